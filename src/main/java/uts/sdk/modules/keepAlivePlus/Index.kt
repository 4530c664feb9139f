/*
 * Holds the top-level functions the JS layer calls to start or stop KeepAliveService and to check
 * or request the battery-optimization exemption, notification permission and background location.
 * Each ByJs function passes straight through to its plain counterpart. The plain functions fetch
 * the app context from UTSAndroid and use !!, so a null context throws a NullPointerException
 * instead of returning a default.
 */
package uts.sdk.modules.keepAlivePlus

import android.content.Intent
import android.os.Build
import io.dcloud.uts.UTSAndroid

/**
 * 后台定位权限名称
 */
val ACCESS_BACKGROUND_LOCATION = "android.permission.ACCESS_BACKGROUND_LOCATION"

/**
 * 允许发送通知的权限名称
 */
val POST_NOTIFICATIONS = "android.permission.POST_NOTIFICATIONS"

/**
 * 请求通知权限的请求码
 */
val REQUEST_CODE_POST_NOTIFICATIONS = 10010

// 启动后台服务
fun startKeepAliveService() {
	val context = UTSAndroid.getAppContext()
	// The Intent takes its package from the uni activity, but the service is started through the
	// app context.
	val serviceIntent = Intent(UTSAndroid.getUniActivity(), KeepAliveService::class.java)

	// On API 26 and above, startForegroundService requires the service to call startForeground
	// soon after starting. KeepAliveService.onStartCommand makes that call.
	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
		context!!.startForegroundService(serviceIntent)
	} else {
		context!!.startService(serviceIntent)
	}
}

// 停止后台服务
fun stopKeepAliveService() {
	val context = UTSAndroid.getAppContext()
	val serviceIntent = Intent(UTSAndroid.getUniActivity(), KeepAliveService::class.java)
	// Stopping the service triggers its onDestroy, which stops the update thread and releases the
	// wake lock.
	context!!.stopService(serviceIntent)
}

// 是否忽略电池优化
fun isIgnoringBatteryOptimizations(): Boolean {
	val context = UTSAndroid.getAppContext()!!
	return BatteryOptimizationPermission.getInstance(context).isIgnoringBatteryOptimizations()
}

// 忽略电池优化
fun requestIgnoreBatteryOptimizations() {
	val context = UTSAndroid.getAppContext()!!
	BatteryOptimizationPermission.getInstance(context).requestIgnoreBatteryOptimizations()
}

// 是否有通知权限
fun isNotificationPermissionGranted(): Boolean {
	val context = UTSAndroid.getAppContext()!!
	return NotificationPermission.getInstance(context).isNotificationPermissionGranted()
}

// 请求通知权限
fun requestNotificationPermission() {
	val context = UTSAndroid.getAppContext()!!
	NotificationPermission.getInstance(context).requestNotificationPermission()
}

// 是否已授予后台定位权限
fun isBackgroundLocationGranted(): Boolean {
	val context = UTSAndroid.getAppContext()
	// LocationPermission takes the context on each call instead of holding one, so its singleton
	// needs no context here.
	return LocationPermission.getInstance().isBackgroundLocationGranted(context!!)
}

// 请求后台定位权限
fun requestBackgroundLocationPermission() {
	// The request result arrives later through the activity's permission callback. This call
	// returns nothing about what the user chose.
	return LocationPermission.getInstance().requestBackgroundLocationPermission()
}

// ================== DCloud UTS 插件注册层 ==================
// 启动后台服务
fun startKeepAliveServiceByJs() {
	startKeepAliveService()
}

// 停止后台服务
fun stopKeepAliveServiceByJs() {
	stopKeepAliveService()
}

// 是否忽略电池优化
fun isIgnoringBatteryOptimizationsByJs(): Boolean {
	return isIgnoringBatteryOptimizations()
}

// 忽略电池优化
fun requestIgnoreBatteryOptimizationsByJs() {
	requestIgnoreBatteryOptimizations()
}

// 是否有通知权限
fun isNotificationPermissionGrantedByJs(): Boolean {
	return isNotificationPermissionGranted()
}

// 请求通知权限
fun requestNotificationPermissionByJs() {
	requestNotificationPermission()
}

// 是否已授予后台定位权限
fun isBackgroundLocationGrantedByJs(): Boolean {
	return isBackgroundLocationGranted()
}

// 请求后台定位权限
fun requestBackgroundLocationPermissionByJs() {
	return requestBackgroundLocationPermission()
}
