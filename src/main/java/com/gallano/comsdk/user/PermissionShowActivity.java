/*
 * Asks the user for storage and camera permissions one at a time, then starts MainActivity.
 * onCreate filters needPermissions down to the queue actCheckPermissions. After 100 ms it runs
 * showPermissions, which requests the head of the queue and is run again from
 * onRequestPermissionsResult, from onResume and from the explanation dialog's button. Storage,
 * listed in needAlwayPermissions, is asked for until it is granted or the user exits: a denial
 * brings an explanation dialog, or a settings dialog once it is denied for good. A denied camera
 * permission is dropped from the queue, and a "don't ask again" denial of it is saved in shared
 * preferences so later launches skip it.
 */
package com.gallano.comsdk.user;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.widget.Toast;

import com.gallano.comsdk.MainActivity;
import com.gallano.comsdk.utils.MCGClientUtil;

import java.util.ArrayList;
import java.util.List;

public class PermissionShowActivity extends Activity  {
    /**缺少必要权限时的提示*/
    private final static String lackClosePermissionsTip = "當前應用缺少必要權限，如缺少【訪問媒體內容和文件權限】，應用將無法加載儲存遊戲資料，無法確保更新資源成功存儲到手機客戶端，無法正常運行應用。";
    /**需要进行检测的权限数组*/
    private final static String[] needPermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.CAMERA
    };
    //*******必须要永久保存的权限数组*********//
    private final static String[] needAlwayPermissions = {
            Manifest.permission.WRITE_EXTERNAL_STORAGE
    };
    protected SharedPreferences actReferences;
    /**
     * Queue of permissions still to ask for; showPermissions works on index 0 only and removes
     * entries once they are granted or skipped.
     */
    protected List<String> actCheckPermissions = new ArrayList<String>();
    /**
     * The permission being asked for now, or "" when none is; "" makes the next showPermissions
     * take a new one from the queue.
     */
    protected String curCheckPermission = "";
    /**
     * isStartCheck stays false until the delayed start, so an earlier onResume does nothing;
     * isFinish stops further prompts once the switch to MainActivity has begun.
     */
    protected boolean isStartCheck = false;
    protected boolean isFinish = false;
    /** The explanation or settings dialog last shown, so that a resume doesn't stack a second one. */
    protected Dialog tipDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        MCGClientUtil.getInstance().startSetAdvertId(this);
        this.isStartCheck = false;
        this.isFinish = false;
        // Every PermissionUtil helper acts through this static field, so it is set before any of
        // them is called below.
        PermissionUtil.context = this;
        super.onCreate(savedInstanceState);
        // Stores 1 for each permission the user denied with "don't ask again". The record survives
        // restarts.
        actReferences = getSharedPreferences("permissionAlwayDenied", MODE_PRIVATE);
        actCheckPermissions.clear();
        //先筛选权限
        for (int i = 0; i < needPermissions.length; i++) {
            String permission = needPermissions[i];
            if (!PermissionUtil.isHadPermission(permission)) {
                // A missing storage permission is always queued; another missing one is queued
                // only if no permanent denial is recorded for it.
                if(isNeedAlwayPermission(permission)){
                    actCheckPermissions.add(permission);
                }else{
                    if(!isRecordAlwayDeniedPermission(permission)){
                        actCheckPermissions.add(permission);
                    }
                }
            }
        }
        if (actCheckPermissions.size() <= 0) {
            // false means nothing was requested in this run, so the overlay check is skipped.
            this.callPermissionOkCallback(false);
        } else {
            setContentView(getResources().getIdentifier("activity_permission_show", "layout", getPackageName()));
            // 延时0.1秒后开始检测
            new Handler().postDelayed(new Runnable() {
                public void run() {
                    onClickCheckPermissions();
                }
            }, 100);
        }
    }

    private void showPermissions(){
        if(!this.isStartCheck){
            return;
        }
        if(this.isFinish){
            return;
        }
        //增加标志位，防止重复执行这段代码
        if(curCheckPermission.equals("")){
            //  设置要申请的权限
            String strNewCheckPermission = "";
            int arrlen = actCheckPermissions.size();
            Log.d("TopGameSDK", "actCheckPermissions--------------" + actCheckPermissions.toString());
            // Drops already granted entries from the front until one is still missing; arrlen
            // bounds the iterations while the queue shrinks.
            for(int i = 0 ; i < arrlen; i++){
                if(actCheckPermissions.size() > 0){
                    Log.d("TopGameSDK", "actCheckPermissions.get(0)--------------" + actCheckPermissions.get(0));
                    if (!PermissionUtil.isHadPermission(actCheckPermissions.get(0))) {
                        strNewCheckPermission = actCheckPermissions.get(0);
                        break;
                    } else {
                        actCheckPermissions.remove(0);
                    }
                }
            }
            if(strNewCheckPermission.equals("")){
                // The queue is empty or every entry in it was already granted, so the switch to
                // MainActivity goes through the overlay check.
                this.callPermissionOkCallback(true);
            }else{
                this.curCheckPermission = strNewCheckPermission;
                PermissionUtil.requestPermission(this.curCheckPermission);
            }
        }else{
            // For example, after a return from the system settings with the permission now
            // granted: clear it and take the next one.
            if (PermissionUtil.isHadPermission(this.curCheckPermission)) {
                this.curCheckPermission = "";
                this.showPermissions();
            }else{
                // The permission result and the resume after it both reach here: one dialog at a time.
                if (tipDialog != null && tipDialog.isShowing()) {
                    return;
                }
                //如果不是需要永久保存的权限，跳过
                if(!isNeedAlwayPermission(this.curCheckPermission)){
                    // Reached for a non-storage permission while its request is still open, for
                    // example from onResume; onRequestPermissionsResult handles its denial.
                    return;
                }
                //只有需要永久保存的权限才需要继续下面的逻辑
                if(PermissionUtil.isAlwayDeniedPermission(this.curCheckPermission)) {
                    // Once "don't ask again" is set, only the system settings can grant it; the
                    // dialog's exit button finishes this activity.
                    tipDialog = PermissionUtil.showRequestSettingDialog(lackClosePermissionsTip);
                    return;
                }else{
                    // After an ordinary denial, the explanation dialog's OK button clears
                    // curCheckPermission, so showPermissions requests storage again.
                    AlertDialog.Builder dialog = PermissionUtil.getDialogBuilder();
                    dialog.setMessage(lackClosePermissionsTip);
                    dialog.setPositiveButton("確定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            curCheckPermission = "";
                            showPermissions();
                        }
                    });
                    tipDialog = dialog.show();
                }
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Re-checks on every return to this activity, for example from the settings screen the
        // dialog opens.
        this.showPermissions();
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResult) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResult);
        if (requestCode == PermissionUtil.PERMISSION_REQUEST_CODE) {
            // Empty result arrays, which come when a request is interrupted, are ignored, and
            // showPermissions is then not re-run.
            if (grantResult.length > 0) {
                for (int i = 0; i < grantResult.length; i++) {
                    String strPermission = permissions[i];
                    Log.d("TopGameSDK", "onRequestPermissionsResult--------------" + strPermission + "  " + grantResult[i]);
                    if (grantResult[i] == PackageManager.PERMISSION_GRANTED) {
                        //如果权限申请成功
                        this.clearRecordAlwayDeniedPermission(strPermission);
                        this.clearRecordPermission(permissions[i]);
                        this.curCheckPermission = "";
                    } else {
                        //如果权限被拒
                        if(PermissionUtil.isAlwayDeniedPermission(strPermission)) {
                            /*** 用户选择了拒绝也不再提示  */
                            this.setRecordAlwayDeniedPermission(strPermission);
                        }

                        //如果不是永久权限，则无论永久拒绝还是普通拒绝都跳过
                        if(!isNeedAlwayPermission(strPermission)){
                            this.clearRecordPermission(permissions[i]);
                            this.curCheckPermission = "";
                            continue;
                        }
                    }
                }
                this.showPermissions();
            }
        }
    }

    /**
     * Removes only the first matching entry, and does nothing if there is none.
     */
    private void clearRecordPermission(String strPermission){
        int count = actCheckPermissions.size();
        for(int i = 0 ; i < count; i++) {
            if (actCheckPermissions.get(i).equals(strPermission)) {
                actCheckPermissions.remove(i);
                break;
            }
        }
    }

    /** 权限是否为不拒绝的权限 */
    public boolean isNeedAlwayPermission(String strPermission) {
        for (int i = 0; i < needAlwayPermissions.length; i++) {
            if (needAlwayPermissions[i].equals(strPermission)) {
                return true;
            }
        }
        return false;
    }

    //判断问题是否是拒绝并不再询问
    public boolean isRecordAlwayDeniedPermission(String strPermission) {
        // A missing key reads as 0, meaning no permanent denial is recorded.
        return actReferences.getInt(strPermission, 0) == 1;
    }

    //保存到磁盘，以便退出也能记录
    public void setRecordAlwayDeniedPermission(String strPermission) {
        if(!this.isRecordAlwayDeniedPermission(strPermission)) {
            // commit writes at once, so the record is kept even if the app is closed right away.
            actReferences.edit().putInt(strPermission, 1).commit();
        }
    }

    //清理磁盘，同时取消标记
    public void clearRecordAlwayDeniedPermission(String strPermission) {
        if(this.isRecordAlwayDeniedPermission(strPermission)) {
            // Stored as 0 rather than removed; isRecordAlwayDeniedPermission reads both the same
            // way.
            actReferences.edit().putInt(strPermission, 0).commit();
        }
    }

    public void onClickCheckPermissions() {
        this.isStartCheck = true;
        this.showPermissions();
    }

    /**
     * tempIsHadPermission is true only when showPermissions finished the queue; then a missing
     * overlay permission shows a toast and delays the switch by 1500 ms so it can be read,
     * otherwise MainActivity starts after a delay of 0.
     */
    private void callPermissionOkCallback(boolean tempIsHadPermission) {
        this.isFinish = true;
        int time = 0;
        //未开启悬浮窗权限时提示，并延时跳转
        if(tempIsHadPermission && !PermissionUtil.isAlertWindowOpen()) {
            String tip = "請開啟懸浮窗權限";
            Toast.makeText(this, tip , Toast.LENGTH_SHORT).show();
            time = 1500;
        }

        new Handler().postDelayed(new Runnable(){
            public void run() {
                Intent intent = new Intent();
                intent.setClass(PermissionShowActivity.this, MainActivity.class);
                PermissionShowActivity.this.startActivity(intent);
                PermissionShowActivity.this.finish();
            }
        }, time);
    }
}
