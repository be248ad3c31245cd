/*
 * Process-wide uncaught exception handler that saves a crash report and relaunches the login
 * screen. It builds one text block from the stack trace, the user id and mobile number from
 * Values, the device's Build fields and the app version. That text is stored under
 * "error_report_data" in the "error_report" preferences, and then LoginActivity is started and the
 * process is killed.
 */
package com.qualelix.raltevia.Services;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.util.Log;

import com.qualelix.raltevia.Activities.LoginActivity;
import com.qualelix.raltevia.Utilities.Model;
import com.qualelix.raltevia.Utilities.Values;

public class ExceptionHandler implements Thread.UncaughtExceptionHandler{

	Context mContext;

	public ExceptionHandler(Context mContext) {
		this.mContext=mContext;
	}

	@Override
	public void uncaughtException(Thread thread, Throwable ex) {
		String stacktrace=Log.getStackTraceString(ex);
		ex.printStackTrace();
		SharedPreferences prefs;
		SharedPreferences.Editor editor;
		String device_information;
		String app_version= Model.getAppVersion(mContext);

		device_information="CAUSE OF ERROR\n"+stacktrace+"\n\n\n" +
				"LDC : "+Values.getUserId(mContext)+"@L#**2020NSOU\n"+
				"Login User  : @L#**"+Values.getMobileNumber(mContext)+"\n"+
				"DEVICE INFORMATION\n" +
				"Brand: " + Build.BRAND + "\n" +
				"Device: " + Build.DEVICE + "\n" +
				"Model: " + Build.MODEL + "\n" +
				"Product: " + Build.PRODUCT + "\n"
				+ "FIRMWARE\n" + "SDK: "
				+ Build.VERSION.SDK_INT + "\n" + "Release: "
				+ Build.VERSION.RELEASE+"\n App Version : "+app_version;
		prefs=mContext.getSharedPreferences("error_report",Context.MODE_PRIVATE);
        editor=prefs.edit();
        editor.putString("error_report_data",device_information);
        // commit writes synchronously, so the report is on disk before the process is killed
        // below; apply would only queue the write.
        editor.commit();

		Intent intent=new Intent(mContext,LoginActivity.class);
		mContext.startActivity(intent);
		// The process is ended right after LoginActivity is requested, so the app comes back up in
		// a fresh process at the login screen.
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(10);

	}
}
