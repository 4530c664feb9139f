/*
 * Runs a loop that sleeps about one second and then calls the optional callback. It stops when
 * stopThread clears the running flag or when the thread is interrupted.
 */
package uts.sdk.modules.keepAlivePlus

import io.dcloud.uts.console

internal open class CustomThread(updateCallback: (() -> Unit)?) : Thread() {

	protected open var updateCallback: (() -> Unit)? = null
	protected open var isRunning: Boolean = true
	
	init {
		if (updateCallback != null) {
			this.updateCallback = updateCallback
		}
	}

	override fun run() {
		while (isRunning) {
			try {
				// 每隔一秒检查一次服务状态
				Thread.sleep(1000)
			} catch (e: Throwable) {
				// 中断时退出
				console.warn("【原生】KeepAlive", "线程中断", e, " at uni_modules/keep-alive-plus/utssdk/app-android/KeepAliveService.uts:32")
				// When stopThread interrupts a sleeping thread, the exception ends the loop here,
				// so the callback does not run again.
				break
			}
			// The callback runs after each sleep, so its first call comes about one second after
			// start.
			if (updateCallback != null) {
				updateCallback?.invoke()
			}
		}
	}

	// 停止线程
	open fun stopThread() {
		isRunning = false
		// 如果线程在 sleep 中，interrupt 会让它立即中断
		interrupt()
	}
}
