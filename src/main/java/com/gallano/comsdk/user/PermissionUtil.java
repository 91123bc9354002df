/*
 * Static helpers for runtime permissions, each acting on the Activity held in context, which must
 * be set before any of them is called. Each request is saved as a boolean in the
 * "permissionRequested" preferences. isAlwayDeniedPermission combines it with the rationale check
 * to tell a permanent denial from a permission never asked for. getIsCameraOpen and getIsVoiceOpen
 * report whether a permission is granted and, when it isn't, either request it or show a dialog
 * leading to the system settings. Request results reach the context activity's
 * onRequestPermissionsResult.
 */
package com.gallano.comsdk.user;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.PackageManager;
import android.os.Build;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.util.Log;

/**
 * 权限请求工具类
 */
public class PermissionUtil {
    //** 权限请求码  */
    public static final int PERMISSION_REQUEST_CODE = 200;
    /**
     * Dialogs are shown on this activity, and request results go to it;
     * PermissionShowActivity.onCreate sets it.
     */
    public static Activity context;

    /** 返回权限是否被授权 */
    public static boolean isHadPermission(String strPermission) {
        return ContextCompat.checkSelfPermission(PermissionUtil.context, strPermission)
                == PackageManager.PERMISSION_GRANTED;
    }

    /** 返回权限是否被永久拒绝 */
    public static boolean isAlwayDeniedPermission(String strPermission) {
        // The rationale check is also false before the first request ever made, so a permission
        // never requested doesn't count as denied.
        return PermissionUtil.context.getSharedPreferences("permissionRequested", Context.MODE_PRIVATE).getBoolean(strPermission, false)
                && !ActivityCompat.shouldShowRequestPermissionRationale(PermissionUtil.context, strPermission);
    }


    /**
     * Before M an overlay needs no runtime grant, so this returns true; it also returns true if
     * canDrawOverlays throws.
     */
    public static boolean isAlertWindowOpen(){
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            try {
                return Settings.canDrawOverlays(PermissionUtil.context);
            } catch (Exception e) {
                Log.e("TopGameSDK", Log.getStackTraceString(e));
            }
        }
        return true;
    }

    /** 请求权限 */
    public static void requestPermission(String strPermission) {
        String[] arrNeedPermission = {strPermission};
        // Saved before the request so isAlwayDeniedPermission can tell a denial after a request
        // from a permission never requested.
        PermissionUtil.context.getSharedPreferences("permissionRequested", Context.MODE_PRIVATE).edit().putBoolean(strPermission, true).commit();
        ActivityCompat.requestPermissions(
                PermissionUtil.context, arrNeedPermission, PermissionUtil.PERMISSION_REQUEST_CODE);
    }

    /** 创建弹出窗口 */
    public static AlertDialog.Builder getDialogBuilder() {
        // The theme is looked up by name; getIdentifier gives 0 when no such style exists, and the
        // builder then uses the default dialog theme.
        AlertDialog.Builder builder = new AlertDialog.Builder(PermissionUtil.context,
                context.getResources().getIdentifier("MyAlertDialogTheme", "style", context.getPackageName()));
        builder.setTitle("提示");
        // Not cancellable, so back or an outside touch can't dismiss it and the user has to press
        // one of the buttons.
        builder.setCancelable(false);
        return builder;
    }

    /** 跳转到用户设置权限的界面  */
    public static AlertDialog showRequestSettingDialog(String tip) {
        AlertDialog.Builder dialog = getDialogBuilder();
        dialog.setMessage(tip);
        dialog.setPositiveButton("設置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                goSettingView();
            }
        });
        dialog.setNegativeButton("退出", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                PermissionUtil.context.finish();
            }
        });

        // Returns the shown dialog so the caller can check isShowing and not stack a second one.
        return dialog.show();
    }

    /** 跳转到用户设置权限的界面  */
    public static void showRequestSettingDialogNotClose(String tip) {
        AlertDialog.Builder dialog = getDialogBuilder();
        dialog.setMessage(tip);
        dialog.setPositiveButton("設置", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                goSettingView();
            }
        });
        dialog.setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });

        dialog.create().show();
    }

    /** 进入系统设置界面  */
    public static void goSettingView() {
        PermissionGoSetting.start(PermissionUtil.context);
    }

    /** 根据权限返回 是否锁住语音权限button */
    public static String getIsVoiceLock() {
        // "" when granted, "lock" otherwise; calling it has all the side effects of
        // getIsVoiceOpen.
        return PermissionUtil.getIsVoiceOpen() ? "" : "lock";
    }
    /** 根据权限返回 是否允许语音开启 */
    public static boolean getIsVoiceOpen() {
        if(PermissionUtil.isHadPermission(Manifest.permission.RECORD_AUDIO)) {
            return true;
        } else {
            if(PermissionUtil.isAlwayDeniedPermission(Manifest.permission.RECORD_AUDIO)) {
                showRequestSettingDialogNotClose("錄音需要設置語音權限，請前往設置界面設置");
            } else {
                requestPermission(Manifest.permission.RECORD_AUDIO);
            }
        }
        // Returns false even if the request started above is then granted, so the caller has to
        // check again later.
        return false;
    }


    public static String getIsCameraLock() {
        // Same contract as getIsVoiceLock, for the camera permission.
        return PermissionUtil.getIsCameraOpen() ? "" : "lock";
    }

    public static boolean getIsCameraOpen() {
        if(PermissionUtil.isHadPermission(Manifest.permission.CAMERA)) {
            return true;
        } else {
            if(PermissionUtil.isAlwayDeniedPermission(Manifest.permission.CAMERA)) {
                showRequestSettingDialogNotClose("需要相機權限，請前往設置界面設置");
            } else {
                requestPermission(Manifest.permission.CAMERA);
            }
        }
        return false;
    }
}
