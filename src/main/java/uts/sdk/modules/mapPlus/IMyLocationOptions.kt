/*
 * Pairs a required IMyLocationConfig, JsonNotNull with no default, with optional success, fail and
 * complete callbacks that take Any rather than a typed result.
 */
package uts.sdk.modules.mapPlus

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class IMyLocationOptions (
    /**
     * 定位配置
     */
    @JsName("config")
    @JsonNotNull
    var config: IMyLocationConfig,

    /**
     * 接口调用成功的回调函数
     */
    @JsName("success")
    var success: ((res: Any) -> Unit)? = null,

    /**
     * 接口调用失败的回调函数
     */
    @JsName("fail")
    var fail: ((res: Any) -> Unit)? = null,

    /**
     * 接口调用结束的回调函数（调用成功、失败都会执行）
     */
    @JsName("complete")
    var complete: ((res: Any) -> Unit)? = null,
) : UTSObject() {
}
