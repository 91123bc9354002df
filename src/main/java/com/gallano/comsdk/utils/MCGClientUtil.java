/*
 * Gives a Unity game Android helpers for device, storage, network, package and dialog queries
 * through one lazily created singleton returned by getInstance. init must run before anything that
 * uses the handler or telephony service. It caches the TelephonyManager, creates the Handler that
 * ShowMessage, setNetworkMethod and InstallAPK post to, and registers the receiver that keeps
 * BatteryLevel current. Those posting methods pack their arguments into an AlertVO and send a
 * message whose what code (0, 1 or 2) picks the handler method. startSetAdvertId looks up the
 * advertising ID in the background and caches it in clientAdvertId and shared preferences;
 * getAdverId reads it back, and GetSystemInfo(1) falls back to it when no device ID is available.
 */
package com.gallano.comsdk.utils;

import android.Manifest;
import android.app.ActivityManager;
import android.app.AlarmManager;
import android.app.AlertDialog;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ClipboardManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.provider.Settings;
import android.support.v4.content.ContextCompat;
import android.support.v4.content.FileProvider;
import android.telephony.TelephonyManager;
import android.util.Log;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.igexin.sdk.PushManager;
import com.gallano.comsdk.MainActivity;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.text.DecimalFormat;
import java.util.List;

public class MCGClientUtil {

	/**
	 * Shared instance, created on the first getInstance call; the handler callbacks dispatch
	 * through it rather than through an enclosing reference.
	 */
	private static MCGClientUtil mcUtil = null;
	private Handler mHandler = null;
	private TelephonyManager telephonyManager = null;
	/**
	 * Latest battery percentage written by the battery receiver; it stays 1 until a broadcast with
	 * usable extras arrives.
	 */
	public static int BatteryLevel = 1;
	/**
	 * Name of the private preferences file that holds the cached advertising ID under
	 * SHARE_ADVERT_ID.
	 */
	public static String SHARE_KEY = "MCGClient_SAVE";
	public static String SHARE_ADVERT_ID = "google_advert_id";

	/**
	 * Empty until onPostExecute of startSetAdvertId assigns the lookup result; getAdverId treats
	 * empty as "not looked up yet".
	 */
	private String clientAdvertId = "";
	/**
	 * @return the object of Util
	 */
	public static MCGClientUtil getInstance() {
		if (mcUtil == null) {
			mcUtil = new MCGClientUtil();
		}
		return mcUtil;
	}

	/**
	 * Calling this twice creates a new handler and registers a second battery receiver, because
	 * only the telephony lookup is guarded.
	 */
	public void init() {
		if (telephonyManager == null) {
			try {
				telephonyManager = (TelephonyManager) UnityPlayer.currentActivity
						.getSystemService(Context.TELEPHONY_SERVICE);
			} catch (Exception ex) {
				Log.e("MCGUtil.init-error", ex.getMessage());
			}
		}
		initHandler();
		initBatteryListener();
	}

	public int getBatterLevel() {
		return BatteryLevel;
	}

	private void initBatteryListener() {

		// ACTION_BATTERY_CHANGED is a sticky broadcast, so registering also delivers the current
		// battery state, not only later changes.
		BroadcastReceiver batteryReceiver = new BroadcastReceiver() {
			@Override
			public void onReceive(Context context, Intent intent) {

				// 当前电量
				int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, -1);
				// 总电量
				int scale = intent.getIntExtra(BatteryManager.EXTRA_SCALE, -1);

				// Missing extras default to -1 and are skipped, as is a zero scale, which would
				// divide by zero; for example, level 3 with scale 4 gives 300 / 4 = 75.
				if (level >= 0 && scale > 0) {
					BatteryLevel = (level * 100) / scale;
				}
			}
		};
		IntentFilter batteryFilter = new IntentFilter(Intent.ACTION_BATTERY_CHANGED);
		UnityPlayer.currentActivity.registerReceiver(batteryReceiver, batteryFilter);
	}

	private void initHandler() {

		// The no-argument Handler binds to the Looper of the thread that called init, so dialog
		// and install work runs there whichever thread posts the message.
		mHandler = new Handler() {

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				// Codes match the senders: 0 from ShowMessage, 1 from setNetworkMethod, 2 from
				// InstallAPK; any other code is ignored.
				switch (msg.what) {
				case 0:
					mcUtil.handleShowMessage(msg);
					break;
				case 1:
					mcUtil.handleSetWorkNet();
					break;
				case 2:
					mcUtil.handle_install(msg);
					break;
				default:
					break;
				}
			}
		};

	}

	private void handleShowMessage(Message msg) {
		final AlertVO vo = (AlertVO) msg.obj;

		// Only the two buttons report back to Unity, sending "CANCEL" or "OK" to method
		// vo.CallBack on object vo.CallObj; closing the dialog any other way, such as with the
		// back key, sends nothing.
		AlertDialog.Builder alertDialog = new AlertDialog.Builder(UnityPlayer.currentActivity).setTitle(vo.title)
				.setMessage(vo.message).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						UnityPlayer.UnitySendMessage(vo.CallObj, vo.CallBack, "CANCEL");
					}
				}).setNeutralButton("确定", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						UnityPlayer.UnitySendMessage(vo.CallObj, vo.CallBack, "OK");
					}
				});
		alertDialog.create().show();
	}

	public void handleSetWorkNet() {
		new AlertDialog.Builder(UnityPlayer.currentActivity).setTitle("网络设置提示")
				.setMessage("网络连接不可用,是否进行设置?").setPositiveButton("设置", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						Intent intent = null;
						// Above API 10 the public wireless settings action is used; on older
						// versions the wireless settings activity is addressed directly by
						// component name.
						if (Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1) {
							intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
						} else {
							intent = new Intent();
							ComponentName component = new ComponentName("com.android.settings",
									"com.android.settings.WirelessSettings");
							intent.setComponent(component);
							intent.setAction("android.intent.action.VIEW");
						}
						UnityPlayer.currentActivity.startActivity(intent);
					}
				}).setNegativeButton("取消", new DialogInterface.OnClickListener() {

					public void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
					}
				}).show();
	}

	//安装APK
	public void handle_install(Message msg) {

		// InstallAPK leaves the other AlertVO fields empty; only message carries the APK file
		// path.
		AlertVO vo = (AlertVO) msg.obj;

		File file = new File(vo.message);

		// A missing file returns quietly, and the process is not killed.
		if (!file.exists()) {
			return;
		}

		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		intent.setDataAndType(Uri.parse("file://" + file.toString()), "application/vnd.android.package-archive");
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
			intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			Uri contentUri = FileProvider.getUriForFile(UnityPlayer.currentActivity,
					UnityPlayer.currentActivity.getBaseContext().getPackageName() + ".fileProvider", file);
			intent.setDataAndType(contentUri, "application/vnd.android.package-archive");
		} else {
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setDataAndType(Uri.parse("file://" + file.toString()), "application/vnd.android.package-archive");
		}
		UnityPlayer.currentActivity.startActivity(intent);
		// Ends this app's process right after the installer intent is handed to the system.
		android.os.Process.killProcess(android.os.Process.myPid());
	}
	//重启应用
	public void restartApp2() {
		// Brings the launch activity forward with CLEAR_TOP inside the running process; nothing is
		// killed or exited here.
		Intent intent = UnityPlayer.currentActivity.getBaseContext().getPackageManager()
				.getLaunchIntentForPackage(UnityPlayer.currentActivity.getBaseContext().getPackageName());
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		UnityPlayer.currentActivity.startActivity(intent);
	}

	// 重新启动软件
	public void restartApp() {
		Intent intent = UnityPlayer.currentActivity.getBaseContext().getPackageManager()
				.getLaunchIntentForPackage(UnityPlayer.currentActivity.getBaseContext().getPackageName());
		// The alarm holds a one-shot PendingIntent that survives System.exit, so the launcher
		// activity starts about 1000 ms after the process ends.
		PendingIntent restartIntent = PendingIntent.getActivity(UnityPlayer.currentActivity.getApplicationContext(), 0,
				intent, PendingIntent.FLAG_ONE_SHOT);
		AlarmManager mgr = (AlarmManager) UnityPlayer.currentActivity.getSystemService(Context.ALARM_SERVICE);
		mgr.set(AlarmManager.RTC, System.currentTimeMillis() + 1000, restartIntent); // 1秒钟后重启应用
		System.exit(0);
	}

	// 关闭Web 视图
	public void closeWebView() {
	}

	/**
	 * @param url // 网络地址
	 */
	public boolean openWebView(String url) {
		// No web view is implemented here; this always reports false, and hasWebView does the
		// same.
		return false;
	}
	/**
	 * @return 判断是否打开WEB视图
	 */
	public boolean hasWebView() {
		return false;
	}

	//外部打印
	public void shoss(String txt) {
		// Logs the given text together with the APK code path, resource path and internal and
		// external cache directories.
		Log.e("error", txt);
		Log.e("path1", UnityPlayer.currentActivity.getPackageCodePath());
		Log.e("path2", UnityPlayer.currentActivity.getPackageResourcePath());
		Log.e("path311", UnityPlayer.currentActivity.getCacheDir().toString());
		Log.e("path312", UnityPlayer.currentActivity.getExternalCacheDir().toString());

	}

	public String GetApkDbPath() {
		// Takes the app data directory as the parent of the cache directory and appends "/lib/";
		// for example, a cache dir of /data/data/pkg/cache gives /data/data/pkg/lib/.
		return UnityPlayer.currentActivity.getCacheDir().getParentFile().toString() + "/lib/";
	}

	//安装APK
	public void InstallAPK(String filePath) {

		// Only posts the path; the file check and install happen in handle_install on the
		// handler's thread.
		Message msg = mHandler.obtainMessage(2);
		msg.obj = new AlertVO("", filePath, "", "");
		mHandler.sendMessage(msg);
	}

	/**
	 * 显示对话框
	 * 
	 * @param title
	 *            the title of dialog
	 * @param msg
	 *            the content of dialog
	 * @param callObj
	 *            the name of gameobject
	 * @param callBack
	 *            the name of method
	 */
	public void ShowMessage(String title, String msg, String callObj, String callBack) {
		// callObj and callBack name the Unity object and method that later receive "OK" or
		// "CANCEL".
		Message modMessage = mHandler.obtainMessage(0);
		modMessage.obj = new AlertVO(title, msg, callObj, callBack);
		mHandler.sendMessage(modMessage);
	}

	/**
	 * 设置网络设置
	 */
	public void setNetworkMethod() {
		Message modMessage = mHandler.obtainMessage(1);
		modMessage.obj = null;
		mHandler.sendMessage(modMessage);
	}


	/**
	 * Flag 1 gives the device ID or, failing that, the advertising ID; 2 gives the device model; 3
	 * gives the OS release string; any other flag gives "".
	 */
	public String GetSystemInfo(int indexFlag) {
		String returnStr = "";
		switch (indexFlag) {
		case 1:
			// 获取通信设备码(IMEI)
			try {
				// The device ID is read only when READ_PHONE_STATE is granted; getDeviceId may
				// return null or throw, and both cases fall through to the advertising ID below.
				if (ContextCompat.checkSelfPermission(UnityPlayer.currentActivity,
						Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED) {
					Log.d("MCSDK", "GetSystemInfo telephonyManager.getDeviceId()");
					try {
						returnStr = telephonyManager.getDeviceId();
					} catch (Exception e) {
						e.printStackTrace();
						returnStr = "";
					}
				}

				// The fallback can itself be "" if the advertising lookup has not finished and
				// nothing was cached earlier.
				if (returnStr == null || returnStr.isEmpty()) {
					returnStr = getAdverId();
					Log.d("MCSDK", "GetSystemInfo getAdverId： " + returnStr);
				}
			} catch (Exception ex) {
				Log.e("GetSystemInfo-error", ex.getMessage());
			}
			break;

		case 2:
			// 返回移动设备的型号
			try {
				returnStr = Build.MODEL;
			} catch (Exception ex) {
				Log.e("GetSystemInfo-error", ex.getMessage());
			}
			break;

		case 3:
			// 返回当前移动设备知道的OS版本
			try {
				returnStr = Build.VERSION.RELEASE;
			} catch (Exception ex) {
				Log.e("GetSystemInfo-error", ex.getMessage());
			}
			break;

		default:
			break;
		}
		return returnStr;
	}

	public boolean externalMemoryAvailable() {
		return Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED);
	}

	/**
	 * Free space in bytes is available blocks times block size as a long, for example 1,000,000 ×
	 * 4096 = 4,096,000,000; failures return 0.
	 */
	public long getAvailableInternalMemorySize() {
		long internalSize = 0;
		try {
			File path = Environment.getDataDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long availableBlocks = stat.getAvailableBlocks();
			internalSize = availableBlocks * blockSize;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return internalSize;
	}

	public void copyStr(String str1) {
		{
			try {
				ClipboardManager clip = (ClipboardManager) UnityPlayer.currentActivity.getSystemService(Context.CLIPBOARD_SERVICE);
				clip.setText(str1);
			} catch (Exception e) {

				e.printStackTrace();
			}

		}
	}

	public long getTotalInternalMemorySize() {
		long internalSize = 0;
		try {
			File path = Environment.getDataDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			long totalBlocks = stat.getBlockCount();
			internalSize = totalBlocks * blockSize;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return internalSize;
	}

	/**
	 * Returns -1 when external storage is not mounted and 0 when the query throws, so callers can
	 * tell the two apart.
	 */
	public long getAvailableExternalMemorySize() {
		try {
			if (externalMemoryAvailable()) {
				File path = Environment.getExternalStorageDirectory();
				StatFs stat = new StatFs(path.getPath());
				long blockSize = stat.getBlockSize();
				long availableBlocks = stat.getAvailableBlocks();
				return availableBlocks * blockSize;
			} else {
				return -1;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return 0;
	}

	/**
	 * Returns the SIM operator code (MCC followed by MNC) as reported, or "0" only when it is
	 * null.
	 */
	public String CheckSIM() {
		TelephonyManager telephonyManager = ((TelephonyManager) UnityPlayer.currentActivity
				.getSystemService(Context.TELEPHONY_SERVICE));
		// 当前手机的运营商
		String simOperator = telephonyManager.getSimOperator();
		// 返回一个字符串的mcc and mnc 在GSM网络
		if (simOperator != null) {
			return simOperator;
		} else {
			return "0";
		}
	}

	/**
	 * Returns 0 for no usable network, 1 for Wi-Fi, and 2, 3 or 4 for the mobile generation; Wi-Fi
	 * is checked first, so it wins when both are up.
	 */
	public int GetNetworkState() {
		// 获取网络连接管理
		ConnectivityManager connectivityManager = (ConnectivityManager) UnityPlayer.currentActivity
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		if (connectivityManager == null) {
			return 0;
		}
		// 获取当前网络
		NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
		if (activeNetInfo == null || !activeNetInfo.isAvailable()) {
			return 0;
		}
		// 获取Wifi
		NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		if (wifiInfo != null) {
			NetworkInfo.State state = wifiInfo.getState();
			if (state != null) {
				if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
					return 1;
				}
			}
		}
		// 获取移动数据连接的信息
		NetworkInfo networkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		if (networkInfo != null) {
			NetworkInfo.State state = networkInfo.getState();
			String strSubTypeName = networkInfo.getSubtypeName();
			if (state != null) {
				if (state == NetworkInfo.State.CONNECTED || state == NetworkInfo.State.CONNECTING) {
					// The generation comes from the active network's subtype, not from the mobile
					// NetworkInfo fetched above; for example, an LTE subtype gives 4.
					switch (activeNetInfo.getSubtype()) {
					case TelephonyManager.NETWORK_TYPE_GPRS:

					case TelephonyManager.NETWORK_TYPE_CDMA:/* 电信的2g */
					case TelephonyManager.NETWORK_TYPE_EDGE:
					case TelephonyManager.NETWORK_TYPE_1xRTT:
					case TelephonyManager.NETWORK_TYPE_IDEN:/* 集群网络（2.5G） */
						return 2;
					case TelephonyManager.NETWORK_TYPE_UMTS:
					case TelephonyManager.NETWORK_TYPE_HSDPA:
					case TelephonyManager.NETWORK_TYPE_HSPA:
					case TelephonyManager.NETWORK_TYPE_EVDO_0:
					case TelephonyManager.NETWORK_TYPE_EVDO_A:
					case TelephonyManager.NETWORK_TYPE_EVDO_B:
					case TelephonyManager.NETWORK_TYPE_EHRPD:
					case TelephonyManager.NETWORK_TYPE_HSUPA:/* 高速上行链路分组接入（3.5G） */
					case TelephonyManager.NETWORK_TYPE_HSPAP:/* 3G */
						return 3;
					case TelephonyManager.NETWORK_TYPE_LTE:/* 4G */
						return 4;
					default:
						// Subtypes not listed above count as 3G only when their subtype name is
						// one of these three; anything else gives 0.
						if (strSubTypeName.equalsIgnoreCase("TD-SCDMA") || strSubTypeName.equalsIgnoreCase("WCDMA")
								|| strSubTypeName.equalsIgnoreCase("CDMA2000")) {
							return 3;
						} else {
							return 0;
						}
					}
				}
			}
		}

		return 0;
	}

	/**
	 * Reads the first line of /proc/meminfo, expected to look like "MemTotal: 3823456 kB", removes
	 * all non-digits, and converts kB to bytes: 3823456 × 1024 = 3,915,218,944.
	 */
	public long getTotalMemorySize() {
		String path = "/proc/meminfo";// 系统内存信息文件
		String firstLine; // 读到的第一行
		int totalRam = 0; // 系统内存大小

		try {
			FileReader fileReader = new FileReader(path);
			BufferedReader br = new BufferedReader(fileReader, 2048);
			firstLine = br.readLine();
			// If the line lacks "MemTotal:", indexOf returns -1 and substring throws, which lands
			// in the catch and returns 0; a kB figure too large for an int also ends there.
			int start = firstLine.indexOf("MemTotal:");

			firstLine = firstLine.substring(start);
			br.close();

			firstLine = firstLine.replaceAll("\\D+", "");// 偷点小懒，直接用正则去掉所有非数字的部分
			totalRam = Integer.parseInt(firstLine);
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
		// The 1024L literal makes the multiplication long, so large kB counts do not wrap at int
		// range.
		return totalRam * 1024L;
	}

	/**
	 * Available system RAM in bytes as reported by ActivityManager, or 0 if the query throws.
	 */
	public long getAvailableMemory() {
		try {
			ActivityManager am = (ActivityManager) UnityPlayer.currentActivity
					.getSystemService(Context.ACTIVITY_SERVICE);
			ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
			am.getMemoryInfo(mi);
			return mi.availMem;
		} catch (Exception e) {
			e.printStackTrace();
		}

		return 0;
	}

	/** 以最大单位显示文件大小 **/
	private static DecimalFormat fileIntegerFormat = new DecimalFormat("#0");
	/**
	 * Integer mode prints no decimals, and the other mode prints at most one decimal place.
	 */
	private static DecimalFormat fileDecimalFormat = new DecimalFormat("#0.#");

	/**
	 * Picks the largest unit below which the size fits: 1536 gives "1.5K" in decimal mode and "2K"
	 * in integer mode, since DecimalFormat rounds half-even; 0 and negative sizes skip the byte
	 * branch and end in the K branch, so 0 gives "0K".
	 */
	public String formatFileSize(long size, boolean isInteger) {
		DecimalFormat df = isInteger ? fileIntegerFormat : fileDecimalFormat;
		String fileSizeString = "0KB";
		if (size < 1024 && size > 0)
			fileSizeString = df.format((double) size) + "B";
		else if (size < 1048576)
			fileSizeString = df.format((double) size / 1024) + "K";
		else if (size < 1073741824)
			fileSizeString = df.format((double) size / 1048576) + "M";
		else
			fileSizeString = df.format((double) size / 1073741824) + "G";
		return fileSizeString;
	}

	/**
	 * Unlike the other methods, this reads from MainActivity.m_Context; it returns
	 * "availableMiB;lowFlag;thresholdMiB", where >> 20 turns bytes into MiB, so 1,610,612,736
	 * bytes gives 1536; a failure returns "".
	 */
	public static String getSystemMemory() // 获取系统内存
	{
		String strReturn = "";
		try {
			ActivityManager am = (ActivityManager) MainActivity.m_Context
					.getSystemService(Context.ACTIVITY_SERVICE);
			ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
			am.getMemoryInfo(mi);
			strReturn = String.valueOf(mi.availMem >> 20);
			if (mi.lowMemory) {
				strReturn += ";1";
			} else {
				strReturn += ";0";
			}
			strReturn += ";" + String.valueOf(mi.threshold >> 20);
		} catch (Exception ex) {
			Log.e("MCGClient GetSystemMemory", ex.toString());
		}
		return strReturn;
	}

	// 返回CID
	public String getClientId() {
		try {
			// Asks the push SDK's PushManager for this app's client ID, and returns "" if the call
			// throws.
			return PushManager.getInstance().getClientid(UnityPlayer.currentActivity.getApplicationContext());
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	// 返回手机型号
	public String getPhoneModel() {
		// Same value as GetSystemInfo(2); getOSVersion below likewise matches GetSystemInfo(3).
		try {
			return Build.MODEL;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	// 返回系统版本
	public String getOSVersion() {
		try {
			return Build.VERSION.RELEASE;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	// 返回图片字节码
	public byte[] getImage(String path) {
		// Decodes the asset into a Bitmap and re-encodes it as PNG, which is lossless, so the
		// quality argument 100 has no effect; an IOException yields an empty array.
		AssetManager am = UnityPlayer.currentActivity.getResources().getAssets();
		byte[] imageByte = null;
		try {
			InputStream in = am.open(path);
			Bitmap bitmap = BitmapFactory.decodeStream(in);
			in.close();
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
			imageByte = baos.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
			imageByte = new byte[0];
		}

		return imageByte;
	}

	// 返回应用的包名
	public String getAppPackageName() {
		try {
			return UnityPlayer.currentActivity.getBaseContext().getPackageManager()
					.getPackageInfo(UnityPlayer.currentActivity.getBaseContext().getPackageName(), 0).packageName;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	// 返回应用的名称
	public String getAppName() {
		try {
			// Resolves the label resource ID through resources; an app whose label has no resource
			// ID gets 0 here, and getString throws, which returns "".
			int labelRes = UnityPlayer.currentActivity.getBaseContext().getPackageManager()
					.getPackageInfo(UnityPlayer.currentActivity.getBaseContext().getPackageName(), 0).applicationInfo.labelRes;
			return UnityPlayer.currentActivity.getBaseContext().getResources().getString(labelRes);
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}

	// 版本名
	public String getVersionName() {
		try {
			return UnityPlayer.currentActivity.getBaseContext().getPackageManager()
					.getPackageInfo(UnityPlayer.currentActivity.getBaseContext().getPackageName(), 0).versionName;
		} catch (Exception e) {
			e.printStackTrace();
		}
		// Unlike the neighbouring getters, failure here returns null instead of "".
		return null;
	}

	// 获取版本号(内部识别号)
	public int getVersionCode() {
		try {
			return UnityPlayer.currentActivity.getBaseContext().getPackageManager()
					.getPackageInfo(UnityPlayer.currentActivity.getBaseContext().getPackageName(), 0).versionCode;
		} catch (Exception e) {
			e.printStackTrace();
			return 0;
		}
	}

	/**
	 * A background thread relaunches the app and kills the process while the calling thread
	 * finishes the current activity.
	 */
	public void restartApplication() {
		try {
			Log.d("MCSDK", "-============Reboot");
			new Thread() {
				@Override
				public void run() {
					Intent i2 = UnityPlayer.currentActivity.getBaseContext().getPackageManager()
							.getLaunchIntentForPackage(UnityPlayer.currentActivity.getBaseContext().getPackageName());
					i2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
					UnityPlayer.currentActivity.startActivity(i2);
					android.os.Process.killProcess(android.os.Process.myPid());
				};
			}.start();
			UnityPlayer.currentActivity.finish();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Builds one record per installed package as
	 * "label,packageName,firstInstallTime,lastUpdateTime,apkBytes,versionName,versionCode|"; the
	 * times are epoch milliseconds, and an exception part way through returns the records built so
	 * far.
	 */
	public String getAllAppInfo() {
		String retStr = "";
		try {
			PackageManager pm = UnityPlayer.currentActivity.getPackageManager();
			List<PackageInfo> packages = pm.getInstalledPackages(0);
			for (int i = 0; i < packages.size(); i++) {
				PackageInfo pi = packages.get(i);
				String srcPath = pi.applicationInfo.sourceDir;
				File apkFile = new File(srcPath);
				// File.length gives the APK size in bytes, or 0 if the source path cannot be read.
				long length = apkFile.length();

				retStr += (String) pm.getApplicationLabel(pi.applicationInfo) + ",";
				retStr += pi.applicationInfo.packageName + ",";
				retStr += pi.firstInstallTime + ",";
				retStr += pi.lastUpdateTime + ",";
				retStr += length + ",";
				retStr += pi.versionName + ",";
				retStr += pi.versionCode;
				retStr += "|";
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return retStr;
	}

	/**
	 * The preference value is used only while no lookup result is in memory; once clientAdvertId
	 * is set, it is returned instead.
	 */
	public String getAdverId() {
		Context c = UnityPlayer.currentActivity.getApplicationContext();
		SharedPreferences shared = c.getSharedPreferences(SHARE_KEY, Context.MODE_PRIVATE);
		String logAdvertId = shared.getString(SHARE_ADVERT_ID, "");
		Log.d("MCSDK", "getAdverId------------perfer log advertId" + logAdvertId);
		// For example, if the lookup returned "" but an earlier run stored an ID, the stored ID is
		// returned; if both are empty, "" is returned.
		if(clientAdvertId.isEmpty() && !logAdvertId.isEmpty()){
			Log.d("MCSDK", "getAdverId------------return log advertId " + logAdvertId);
			return logAdvertId;
		}else{
			Log.d("MCSDK", "getAdverId------------return get advertId " + clientAdvertId);
			return clientAdvertId;
		}
	}

	/**
	 * AdvertisingIdClient blocks and must not run on the main thread, so the lookup runs in
	 * doInBackground, and its result is applied in onPostExecute on the UI thread.
	 */
	public void startSetAdvertId(Context c) {

		Log.d("MCSDK", "startSetAdvertId-------------------");
		final Context appContext = c.getApplicationContext();
		new AsyncTask<Void, Void, String>() {

			@Override
			protected String doInBackground(Void... Params) {
				Log.d("MCSDK", "startSetAdvertId doInBackground -------------------");

				String advertId = "";
				AdvertisingIdClient.Info idInfo = null;
				try {
					idInfo = AdvertisingIdClient.getAdvertisingIdInfo(appContext);
					// On any caught Play Services or IO failure, advertId stays "", which
					// onPostExecute treats as no result.
					advertId = idInfo.getId();
				} catch (GooglePlayServicesNotAvailableException e) {
					e.printStackTrace();
				} catch (GooglePlayServicesRepairableException e) {
					e.printStackTrace();
				} catch (IOException e) {
					e.printStackTrace();
				}
				Log.d("MCSDK", "startSetAdvertId doInBackground -------------------advertId：" + advertId);
				return advertId;
			}

			@Override
			protected void onPostExecute(String advertId) {
				clientAdvertId = advertId;
				Log.d("MCSDK", "onPostExecute------------advertId" + advertId);
				// Only a non-empty ID is stored, so a failed lookup never overwrites a cached ID.
				if(!clientAdvertId.isEmpty()){
					SharedPreferences shared = appContext.getSharedPreferences(SHARE_KEY, Context.MODE_PRIVATE);
					SharedPreferences.Editor editor = shared.edit();
					String logAdvertId = shared.getString(SHARE_ADVERT_ID, "");
					Log.d("MCSDK", "onPostExecute------------perfer log advertId" + logAdvertId);
					// The preference is written only when the ID differs from the stored one;
					// apply commits to disk asynchronously.
					if(!clientAdvertId.equals(logAdvertId)){
						Log.d("MCSDK", "onPostExecute------------log advertId" + clientAdvertId);
						editor.putString(SHARE_ADVERT_ID, clientAdvertId);
						editor.apply();
					}
				}

			}
		}.execute();
	}
}
