// Stand-in for the EMAS crash analysis (com.aliyun.emas.apm.crash), a server that can't be had: a
// recorded exception goes, with the user, to the local log.
package com.aliyun.emas.apm.crash

import android.util.Log
import com.aliyun.emas.apm.Apm

class ApmCrashAnalysisComponent

class ApmCrashAnalysis private constructor() {
    fun recordException(exception: Throwable) {
        Apm.write(Log.ERROR, "exception user=${Apm.userId} nick=${Apm.userNick}: ${exception.message}")
    }

    companion object {
        private val instance = ApmCrashAnalysis()

        fun getInstance() = instance
    }
}
