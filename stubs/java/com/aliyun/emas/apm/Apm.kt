// Stand-in for the EMAS APM service (com.aliyun.emas.apm), a server that can't be had: it keeps the
// options and the user, and writes what the service would receive to the app's local log
// (files/emas/remote.log, at most remoteLogFileMaxSize KB) and to Logcat.
package com.aliyun.emas.apm

import android.app.Application
import android.util.Log
import com.aliyun.emas.apm.remote.log.RemoteLogOptions
import java.io.File

class ApmOptions private constructor(
    val application: Application, val appKey: String, val appSecret: String, val appRsaSecret: String, val channel: String,
    val debug: Boolean, val components: List<Class<*>>, val remoteLog: RemoteLogOptions?
) {
    class Builder {
        private var application: Application? = null
        private var appKey = ""
        private var appSecret = ""
        private var appRsaSecret = ""
        private var channel = ""
        private var debug = false
        private val components = mutableListOf<Class<*>>()
        private var remoteLog: RemoteLogOptions? = null

        fun setApplication(value: Application) = apply { application = value }
        fun setAppKey(value: String) = apply { appKey = value }
        fun setAppSecret(value: String) = apply { appSecret = value }
        fun setAppRsaSecret(value: String) = apply { appRsaSecret = value }
        fun setChannel(value: String) = apply { channel = value }
        fun openDebug(value: Boolean) = apply { debug = value }
        fun addComponent(component: Class<*>) = apply { components += component }
        fun addProductOptions(options: RemoteLogOptions) = apply { remoteLog = options }
        fun build() = ApmOptions(application!!, appKey, appSecret, appRsaSecret, channel, debug, components, remoteLog)
    }
}

object Apm {
    var options: ApmOptions? = null
        private set
    var started = false
        private set
    var userId: String? = null
        private set
    var userNick: String? = null
        private set

    fun preStart(apmOptions: ApmOptions) {
        options = apmOptions
    }

    fun start() {
        checkNotNull(options) { "preStart first" }
        started = true
    }

    fun setUserId(id: String) {
        userId = id
    }

    fun setUserNick(nick: String) {
        userNick = nick
    }

    /** The local log the service's data goes to. */
    fun logFile(): File = File(options!!.application.filesDir, "emas/remote.log")

    internal fun write(priority: Int, line: String) {
        check(started) { "APM is not started" }
        Log.println(priority, "EMAS", line)
        val file = logFile().apply { parentFile?.mkdirs() }
        val bytes = "$line\n".toByteArray()
        if (file.length() + bytes.size <= (options!!.remoteLog?.remoteLogFileMaxSize ?: 0) * 1024L) file.appendBytes(bytes)
    }
}
