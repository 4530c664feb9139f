/*
 * Checks and requests ACCESS_BACKGROUND_LOCATION, which only needs asking for on API 29 and above.
 * The request decides between the system dialog and the app settings page. It uses the rationale
 * flag together with a SharedPreferences boolean that records that a request was already made. The
 * boolean is needed because the rationale flag is false both before the first request and after
 * the user picks "don't ask again".
 */
package uts.sdk.modules.keepAlivePlus

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.app.ActivityCompat
import androidx.core.content.ContextCompat
import io.dcloud.uts.UTSAndroid

/**
 * The class holds no state; callers pass the context on each call, and persistent state lives in
 * SharedPreferences.
 */
open class LocationPermission {
	companion object {
		private var instance: LocationPermission? = null
		
		fun getInstance(): LocationPermission {
			if (instance == null) {
				instance = LocationPermission()
			}
			return instance!!
		}

		/**
		 * 用于记录是否首次申请后台定位的 SharedPreferences 名称
		 */
		private const val PREFS_NAME = "location_permission_prefs"

		/**
		 * 用于记录是否首次申请后台定位的键名
		 */
		private const val KEY_REQUESTED_BEFORE = "has_requested_background_location"
	}

	/**
	 * 判断当前应用是否已获得后台定位权限
	 * Android 10 (API 29) 以下无需申请，默认返回 true
	 * @param context 上下文
	 * @return 是否已拥有后台定位权限
	 */
	open fun isBackgroundLocationGranted(context: Context): Boolean {
		return if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
			true
		} else {
			// Only the background permission is checked here; foreground location is not looked
			// at.
			ContextCompat.checkSelfPermission(
				context,
				ACCESS_BACKGROUND_LOCATION
			) == PackageManager.PERMISSION_GRANTED
		}
	}

	/**
	 * 用户首次被拒绝后判断是否还可以再次弹窗
	 * Android 会自动判断，如果用户选了“永不再询问”则返回 false
	 * @param activity 页面实例
	 * @return 是否可以弹窗（原生 API 判断）
	 */
	open fun shouldShowRequestRationale(activity: Activity): Boolean {
		return ActivityCompat.shouldShowRequestPermissionRationale(
			activity,
			ACCESS_BACKGROUND_LOCATION
		)
	}

	/**
	 * 跳转到系统设置页（授权页）
	 * @param context 上下文
	 */
	open fun goToAppSettings(context: Context) {
		val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).apply {
			data = Uri.parse("package:${context.packageName}")
			// Assigning flags replaces any existing flags rather than adding to them, leaving
			// NEW_TASK as the only flag.
			flags = Intent.FLAG_ACTIVITY_NEW_TASK
		}
		context.startActivity(intent)
	}

	/**
	 * 判断之前是否已请求过后台定位权限
	 * @param context 上下文
	 * @return 是否已请求过
	 */
	open fun hasRequestedBefore(context: Context): Boolean {
		val sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
		return sp.getBoolean(KEY_REQUESTED_BEFORE, false)
	}

	/**
	 * 记录已经请求过后台定位权限
	 * @param context 上下文
	 */
	open fun markRequested(context: Context) {
		val sp = context.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)
		// apply writes to disk asynchronously, but a following hasRequestedBefore on the same
		// preferences already sees the new value.
		sp.edit().putBoolean(KEY_REQUESTED_BEFORE, true).apply()
	}

	/**
	 * The decision runs like this: already granted does nothing; rationale true shows the dialog;
	 * rationale false with no earlier request shows the dialog; rationale false after an earlier
	 * request opens settings. For example, a fresh install has rationale false and the flag false,
	 * so the dialog shows. After one denial, rationale is true, so the dialog shows again. After a
	 * permanent denial, rationale is false and the flag is true, so settings open.
	 */
	open fun requestBackgroundLocationPermission() {
		// 低版本无需申请
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) return

		// 获取当前 Activity（uni-app HBuilderX 环境）
		val currentActivity = UTSAndroid.getUniActivity() ?: return
		val context: Context = currentActivity

		// 如果已经有后台定位权限，直接返回
		if (isBackgroundLocationGranted(context)) return

		// 判断是否可以再次弹窗（未勾选“永不再询问”）
		val canRequest = ActivityCompat.shouldShowRequestPermissionRationale(
			currentActivity,
			ACCESS_BACKGROUND_LOCATION
		)

		if (canRequest) {
			// 正常弹窗申请
			ActivityCompat.requestPermissions(
				currentActivity,
				arrayOf(ACCESS_BACKGROUND_LOCATION),
				1002
			)
			// The flag is set when the dialog is launched, not when the user answers it.
			markRequested(context)
		} else if (!hasRequestedBefore(context)) {
			// 首次申请，直接弹窗申请
			ActivityCompat.requestPermissions(
				currentActivity,
				arrayOf(ACCESS_BACKGROUND_LOCATION),
				1002
			)
			markRequested(context)
		} else {
			// 已请求过且不能再弹窗，跳系统设置
			goToAppSettings(context)
		}
	}
}
