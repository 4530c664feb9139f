// Stand-in for the Tencent trace cloud (com.tencent.trackx), a server that can't be had: a small
// working replacement in this process. Init answers from the config it gets; traces are kept in
// TraceStore, and queries answer from there.
package com.tencent.trackx.api

import android.content.Context
import com.tencent.trackx.api.model.NetworkStatus
import com.tencent.trackx.api.query.Querier
import com.tencent.trackx.api.trace.TerminalOptions
import com.tencent.trackx.api.trace.Tracer
import java.util.UUID

class TrackerXCreator private constructor(private val context: Context) {
    fun newTrackX() = TrackerX(context)

    companion object {
        private var privacyAgreed = false

        fun setUserAgreePrivacy(agreed: Boolean) {
            privacyAgreed = agreed
        }

        fun instance(context: Context): TrackerXCreator {
            check(privacyAgreed) { "the user has not agreed to the privacy policy" }
            return TrackerXCreator(context.applicationContext)
        }
    }
}

class InitConfig private constructor() {
    internal var appKey = ""
    internal var deviceId = ""
    internal var secretKey = ""
    internal var debuggable = false

    fun appKey(value: String) = apply { appKey = value }
    fun deviceId(value: String) = apply { deviceId = value }
    fun secretKey(value: String) = apply { secretKey = value }
    fun debuggable(value: Boolean) = apply { debuggable = value }
    fun build() = this

    companion object {
        fun newBuilder() = InitConfig()
    }
}

class InitResult(val code: Int, val message: String, val suid: String)

fun interface InitCallback {
    fun onInitResult(p0: InitResult?)
}

class TrackerX internal constructor(private val context: Context) {
    private var config: InitConfig? = null

    /** Refuses a config without app key, secret key or device id; answers at once. */
    fun init(config: InitConfig, callback: InitCallback) {
        val missing = listOf("appKey" to config.appKey, "secretKey" to config.secretKey, "deviceId" to config.deviceId)
            .filter { it.second.isBlank() }.map { it.first }
        if (missing.isEmpty()) this.config = config
        val status = if (missing.isEmpty()) NetworkStatus.OK else NetworkStatus.AUTH_FAILED
        callback.onInitResult(InitResult(status.code, if (missing.isEmpty()) "ok" else "missing $missing", UUID.randomUUID().toString()))
    }

    fun tracer(options: TerminalOptions): Tracer {
        checkNotNull(config) { "TrackerX is not initialised" }
        return Tracer(context, options)
    }

    fun querier() = Querier()
}
