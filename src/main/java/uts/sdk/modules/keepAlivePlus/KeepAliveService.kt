/*
 * A foreground service that keeps a notification on screen, redraws it about once a second from a
 * CustomThread, and holds a partial wake lock. Each start with a non-null intent runs these steps:
 * create the channel, post the notification, promote the service to foreground (with the location
 * type on API 30 and above), start the thread if none exists, and take a fresh ten-minute wake
 * lock. onDestroy stops the thread and releases the lock. A null intent returns early, so none of
 * this setup runs on that call.
 */
package uts.sdk.modules.keepAlivePlus

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.app.Service
import android.content.Context
import android.content.Intent
import android.content.pm.ServiceInfo
import android.graphics.BitmapFactory
import android.os.Build
import android.os.IBinder
import android.os.PowerManager
import io.dcloud.PandoraEntryActivity
import io.dcloud.uts.inc

internal open class KeepAliveService : Service() {

	private var backgroundThread: CustomThread? = null
	private var notificationManager: NotificationManager? = null
	private var wakeLock: PowerManager.WakeLock? = null
	/**
	 * The same id is used by notify and startForeground, so each update replaces the foreground
	 * notification instead of adding another.
	 */
	private var NOTIFICATION_ID = 1001
	private var CHANNEL_ID = "KeepAliveChannel"

	// 计数器（Number 类型，便于在 UTS 层面传递）
	private var counter: Number = 0

	// 定义前台服务类型常量（与清单中的 location 一致）
	private var FOREGROUND_SERVICE_TYPE_LOCATION= ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION

	override fun onBind(intent: Intent): IBinder? {
		return null
	}

	/**
	 * 构建保活服务通知
	 * @param contentText 通知内容文本
	 */
	open fun buildNotification(contentText: String): Notification {
		val builder: Notification.Builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			Notification.Builder(this, CHANNEL_ID)
		} else {
			Notification.Builder(this)
		}

		// 使用当前应用图标作为大小图标，并根据 dpi 自适应
		val appInfo = getApplicationInfo()
		// The app icon resource is used both as the small icon and, decoded to a bitmap, as the
		// large icon.
		val iconRes = appInfo.icon
		val largeBitmap = BitmapFactory.decodeResource(resources, iconRes)

		// 跳转到 PandoraEntryActivity
		val intent = Intent(this, PandoraEntryActivity::class.java).apply {
			addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
		}

		// Request code 0 with FLAG_UPDATE_CURRENT makes every rebuild reuse and update one
		// PendingIntent instead of creating new ones.
		builder.setContentIntent(
			PendingIntent.getActivity(
				this,
				0,
				intent,
				PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
			)
		)

		builder.setContentTitle("示例应用服务运行中")
			.setContentText(contentText)
			.setSmallIcon(iconRes)
			.setLargeIcon(largeBitmap)
			.setAutoCancel(false)

		return builder.build()

	}

	/**
	 * 创建通知渠道（Android 8.0+）
	 */
	open fun createNotificationChannel() {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
			val channel = NotificationChannel(
				CHANNEL_ID,
				"后台保活服务",
				NotificationManager.IMPORTANCE_LOW)
			// notificationManager is set on both branches, so once this method has run,
			// updateNotification posts through notify.
			notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
			notificationManager?.createNotificationChannel(channel)
		} else {
			// 低版本兼容
			notificationManager = getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
		}
	}

	// 更新通知内容的方法
	open fun updateNotification() {
		// The counter goes up once per update, but the notification text stays fixed.
		counter++
		val newText = "为您后台接单中..."
		val updatedNotification = buildNotification(newText)
		
		// notificationManager is null only if this runs before createNotificationChannel; in that
		// case the notification is posted by promoting the service with startForeground.
		if (notificationManager != null) {
			notificationManager?.notify(NOTIFICATION_ID, updatedNotification)
		} else {
			startForeground(NOTIFICATION_ID, updatedNotification)
		}
	}

	/**
	 * 启动后台任务线程
	 */
	open fun startBackgroundTask() {
		// This guard means repeated onStartCommand calls reuse one thread. updateNotification then
		// runs on that thread, not on the main thread.
		if (backgroundThread == null) {
			backgroundThread = CustomThread( {
				updateNotification()
			})
			backgroundThread?.start()
		}
	}

	/**
	 * 获取电源唤醒锁，防止设备进入休眠状态
	 */
	open fun createWakeLock() {
		// onStartCommand runs on every start: the lock taken before is released, so one is held at a time.
		if (wakeLock != null && wakeLock!!.isHeld) {
			wakeLock?.release()
		}
		val powerManager = getSystemService(Context.POWER_SERVICE) as PowerManager
		// A partial wake lock keeps the CPU running while the screen may turn off. The timeout is
		// 10 * 60 * 1000 = 600000 ms, after which the system releases the lock unless a later
		// start takes a new one.
		wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "RecordService:WakeLock")
		// 获取唤醒锁并设置超时时间（10分钟）
		wakeLock!!.acquire(10 * 60 * 1000L)
	}

	/**
	 * 启动服务命令处理
	 */
	override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
		// 空处理，确保服务意外被杀死时可以重新创建
		if (intent == null) {
			// START_STICKY asks the system to recreate the service after it is killed. A restart
			// of that kind delivers a null intent, which ends up here.
			return START_STICKY
		}
		
		createNotificationChannel()
		
		// 初始化通知
		updateNotification()

		// From API 30 onward the foreground service type is passed explicitly, and it must match
		// the type declared in the manifest.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
			startForeground(
				NOTIFICATION_ID,
				buildNotification("为您后台接单中..."),
				FOREGROUND_SERVICE_TYPE_LOCATION
			)
		} else {
			startForeground(NOTIFICATION_ID, buildNotification("为您后台接单中..."))
		}
		
		// 启动后台任务
		startBackgroundTask()
		
		// 创建唤醒锁
		createWakeLock()
		
		// 当服务被杀死后尝试重启
		return START_STICKY
	}

	/**
	 * 服务销毁时清理资源
	 */
	override fun onDestroy() {
		super.onDestroy()
		
		// 停止后台线程
		if (backgroundThread != null) {
			backgroundThread?.stopThread()
			// Clearing the field lets a later onStartCommand start a new thread instead of being
			// blocked by the guard in startBackgroundTask.
			backgroundThread = null
		}
		
		// 释放唤醒锁
		if (wakeLock != null && wakeLock!!.isHeld) {
			wakeLock?.release()
		}
	}
}
