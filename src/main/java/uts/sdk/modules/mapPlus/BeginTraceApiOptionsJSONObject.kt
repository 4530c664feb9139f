/*
 * Holds three UTSCallback fields under the JS names success, fail and complete; each is nullable
 * and starts null, so must be checked before calling.
 */
package uts.sdk.modules.mapPlus

import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject

open class BeginTraceApiOptionsJSONObject : UTSJSONObject() {
    /**
     * 接口调用成功的回调函数
     */
    @JsName("success")
    var success: UTSCallback? = null

    /**
     * 接口调用失败的回调函数
     */
    @JsName("fail")
    var fail: UTSCallback? = null

    /**
     * 接口调用结束的回调函数（调用成功、失败都会执行）
     */
    @JsName("complete")
    var complete: UTSCallback? = null
}
