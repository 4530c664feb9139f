/*
 * Reports whether the app is exempt from battery optimization and opens the system dialog asking
 * the user to grant that exemption. Both do real work only on API 23 and above. One shared
 * instance keeps the context from the first getInstance call, and every method reads that context.
 */
package uts.sdk.modules.keepAlivePlus

import android.content.Context
import android.content.Intent
import android.net.Uri
import android.os.Build
import android.os.PowerManager
import android.provider.Settings

open class BatteryOptimizationPermission(private val context: Context) {
	companion object {
		private var instance: BatteryOptimizationPermission? = null
		
		fun getInstance(context: Context): BatteryOptimizationPermission {
			if (instance == null) {
				// The context passed here is kept for the life of the process. Later calls get
				// this same instance and their context argument is ignored.
				instance = BatteryOptimizationPermission(context)
			}
			return instance!!
		}
	}
	
	/**
	 * 检查当前应用是否在电池优化白名单中
	 * @return 是否已忽略电池优化
	 */
	open fun isIgnoringBatteryOptimizations(): Boolean {
		// Android 6.0 (API 23) 及以上才有电池优化机制
		return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			val powerManager = context.getSystemService(Context.POWER_SERVICE) as PowerManager
			// The check uses the package name from the stored context, so it answers for this app
			// only.
			powerManager.isIgnoringBatteryOptimizations(context.packageName)
		} else {
			// Android 6.0 以下版本默认不受电池优化影响
			true
		}
	}
	
	/**
	 * 打开系统的忽略电池优化请求界面
	 * 引导用户将当前应用加入电池优化白名单
	 */
	open fun requestIgnoreBatteryOptimizations() {
		// 只在 Android 6.0 及以上版本才需要处理
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
			// 创建指向系统电池优化设置的 Intent
			val intent = Intent(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS).apply {
				// 指定当前应用的包名
				data = Uri.parse("package:${context.packageName}")
				// 添加新任务标志，因为从非 Activity 上下文启动
				addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
			}
			
			// 启动系统设置界面
			context.startActivity(intent)
		}
		// Android 6.0 以下版本无需操作
	}
}
