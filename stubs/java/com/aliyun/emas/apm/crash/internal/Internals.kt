// Stand-in for the EMAS crash analysis internals (com.aliyun.emas.apm.crash.internal) that the ANR
// monitor uses.
package com.aliyun.emas.apm.crash.internal

import android.util.Log

fun interface CrashAnalysisAnrHandler {
    fun onArnDetected(anrTracePath: String?)
}

class Logger private constructor() {
    fun i(message: String) {
        Log.i("EMAS", message)
    }

    companion object {
        private val logger = Logger()

        @JvmStatic
        fun getLogger() = logger
    }
}
