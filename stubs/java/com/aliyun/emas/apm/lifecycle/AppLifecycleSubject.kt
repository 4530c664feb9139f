// Stand-in for the EMAS app lifecycle (com.aliyun.emas.apm.lifecycle): whether this process is in
// the background, as Android rates it.
package com.aliyun.emas.apm.lifecycle

import android.app.ActivityManager

class AppLifecycleSubject private constructor() {
    fun isBackground(): Boolean {
        val state = ActivityManager.RunningAppProcessInfo()
        ActivityManager.getMyMemoryState(state)
        return state.importance > ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND
    }

    companion object {
        private val subject = AppLifecycleSubject()

        @JvmStatic
        fun getInstance() = subject
    }
}
