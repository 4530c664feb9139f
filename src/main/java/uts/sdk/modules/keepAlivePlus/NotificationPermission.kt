/*
 * Reports whether the app can show notifications by combining the app-level notification switch
 * with the POST_NOTIFICATIONS runtime permission on API 33 and above. It then guides the user to
 * fix whichever of the two is missing first. One shared instance keeps the context from the first
 * getInstance call. The request path needs the current uni activity. When the switch is off, it
 * opens settings and skips the runtime request for that call; the runtime dialog's result is not
 * read here.
 */
package uts.sdk.modules.keepAlivePlus

import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import androidx.core.app.ActivityCompat
import androidx.core.app.NotificationManagerCompat
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.console

open class NotificationPermission(private val context: Context) {
	companion object {
		private var instance: NotificationPermission? = null
		fun getInstance(context: Context): NotificationPermission {
			if (instance == null) {
				instance = NotificationPermission(context)
			}
			return instance!!
		}
	}

	/**
	 * 检查系统通知总开关是否开启
	 * @return 如果开启返回 true，关闭返回 false
	 */
	open fun isNotificationEnabled(): Boolean {
		return NotificationManagerCompat.from(context).areNotificationsEnabled()
	}

	/**
	 * 检查 POST_NOTIFICATIONS 运行时权限（仅 Android 13+）
	 * @return 如果已授权返回 true，未授权返回 false
	 */
	open fun isNotificationRuntimePermissionGranted(): Boolean {
		// The value starts as true, so below API 33 only the app-level switch decides the combined
		// result.
		var isNotificationRuntimePermissionGranted = true
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) { // Android 13
			isNotificationRuntimePermissionGranted =
			ActivityCompat.checkSelfPermission(context, POST_NOTIFICATIONS) ==
				PackageManager.PERMISSION_GRANTED
		}
		return isNotificationRuntimePermissionGranted
	}

	/**
	 * 一次性判断完整通知权限状态（面向业务层调用）
	 * @return 是否已允许通知
	 */
	open fun isNotificationPermissionGranted(): Boolean {
		// If the switch is off, the runtime permission is not checked at all.
		return isNotificationEnabled() && isNotificationRuntimePermissionGranted()
	}

	/**
	 * 一次性完整申请通知权限流程：
	 * - 通知总开关关闭：跳到系统设置页
	 * - Android 13 及以上且未授予运行时权限：申请运行时权限
	 */
	open fun requestNotificationPermission() {
		val currentActivity = UTSAndroid.getUniActivity()
		if (currentActivity == null) {
			// 获取 activity 失败，无法申请权限
			console.warn("【通知权限】获取 activity 失败，无法请求权限", " at uni_modules/keep-alive-plus/utssdk/app-android/NotificationPermission.uts:67")
			return
		}

		// 如果总开关关闭，直接引导到系统设置页
		if (!isNotificationEnabled()) {
			// 构造跳转到系统通知设置页的 Intent
			val intent = Intent()
			// This action is the one used from API 26; lower versions replace it below with the
			// app details page.
			intent.setAction(Settings.ACTION_APP_NOTIFICATION_SETTINGS)
			
			// 兼容 Android 8.0 以上版本
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
				// EXTRA_APP_PACKAGE tells the settings page which app's notification settings to
				// show.
				intent.putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
			} else {
				// 低版本兼容，跳转到应用详情页
				intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
				intent.data = Uri.parse("package:" + context.packageName)
			}
			currentActivity.startActivity(intent)
			// Returning here means the runtime permission is not requested on this call; the
			// caller must call again after the user turns the switch on.
			return
		}

		// Android 13+ 且未授予运行时权限时，执行申请
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU && // Android 13
		!isNotificationRuntimePermissionGranted()) {
			val shouldShow =
				ActivityCompat.shouldShowRequestPermissionRationale(currentActivity, POST_NOTIFICATIONS)
			ActivityCompat.requestPermissions(
				currentActivity,
				arrayOf(POST_NOTIFICATIONS),
				REQUEST_CODE_POST_NOTIFICATIONS
			)
			// The user's answer is delivered asynchronously to the activity's
			// onRequestPermissionsResult under REQUEST_CODE_POST_NOTIFICATIONS, so this method
			// cannot report it.
			console.warn("【通知权限】已请求，结果请在原生层处理 onRequestPermissionsResult", " at uni_modules/keep-alive-plus/utssdk/app-android/NotificationPermission.uts:91")
		}
	}
}
