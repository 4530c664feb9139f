package uts.sdk.modules.mapPlus

import io.dcloud.uts.UTSObject

/**
 * 地理定位
 */
@Suppress("INTERFACE_WITH_SUPERCLASS", "OVERRIDING_FINAL_MEMBER", "RETURN_TYPE_MISMATCH_ON_OVERRIDE", "CONFLICTING_OVERLOADS")
open class GeoLocationApiOptions (
    /**
     * 监听时间(ms)
     */
    @JsName("intervalTime")
    var intervalTime: Number? = null,

    /**
     * 接口调用成功的回调函数
     */
    @JsName("success")
    var success: ((response: GeoLocationApiResult) -> Unit)? = null,

    /**
     * 接口调用失败的回调函数
     */
    @JsName("fail")
    var fail: ((error: MyApiFail) -> Unit)? = null,

    /**
     * 接口调用结束的回调函数（调用成功、失败都会执行）
     */
    @JsName("complete")
    var complete: ((res: Any) -> Unit)? = null,
) : UTSObject() {
}
