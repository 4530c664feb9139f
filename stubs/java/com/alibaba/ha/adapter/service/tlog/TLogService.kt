// Stand-in for the EMAS remote log service (com.alibaba.ha.adapter.service.tlog), a server that
// can't be had: lines at or above the level set go to the APM's local log; before the APM has
// started it throws.
package com.alibaba.ha.adapter.service.tlog

import android.util.Log
import com.aliyun.emas.apm.Apm

enum class TLogLevel(val priority: Int) { VERBOSE(Log.VERBOSE), DEBUG(Log.DEBUG), INFO(Log.INFO), WARN(Log.WARN), ERROR(Log.ERROR) }

object TLogService {
    var level = TLogLevel.INFO
        private set

    fun updateLogLevel(logLevel: TLogLevel) {
        level = logLevel
    }

    fun logv(module: String, tag: String, content: String) = log(TLogLevel.VERBOSE, module, tag, content)
    fun logd(module: String, tag: String, content: String) = log(TLogLevel.DEBUG, module, tag, content)
    fun logi(module: String, tag: String, content: String) = log(TLogLevel.INFO, module, tag, content)
    fun logw(module: String, tag: String, content: String) = log(TLogLevel.WARN, module, tag, content)
    fun loge(module: String, tag: String, content: String) = log(TLogLevel.ERROR, module, tag, content)

    private fun log(lineLevel: TLogLevel, module: String, tag: String, content: String) {
        if (lineLevel >= level) Apm.write(lineLevel.priority, "${lineLevel.name[0]} [$module] $tag: $content")
    }
}
