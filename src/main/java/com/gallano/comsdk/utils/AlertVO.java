package com.gallano.comsdk.utils;

/**
 * What MCGClientUtil hands its handler: a dialog's text and the Unity GameObject and method that
 * hear the answer. InstallAPK carries the file path in message.
 */
public class AlertVO {
	public String title;
	public String message;
	public String CallObj;
	public String CallBack;

	public AlertVO(String title, String message, String CallObj, String CallBack) {
		this.title = title;
		this.message = message;
		this.CallObj = CallObj;
		this.CallBack = CallBack;
	}
}
