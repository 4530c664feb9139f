package uts.sdk.modules.mapPlus

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

/**
 * 地理定位
 */
@Suppress("INTERFACE_WITH_SUPERCLASS", "OVERRIDING_FINAL_MEMBER", "RETURN_TYPE_MISMATCH_ON_OVERRIDE", "CONFLICTING_OVERLOADS")
open class GeoLocationApiResult (
    /**
     * 状态码
     */
    @JsName("code")
    @JsonNotNull
    var code: Number,

    /**
     * 错误信息
     */
    @JsName("message")
    var message: String? = null,

    /**
     * 地理定位结果
     */
    @JsName("data")
    var data: IMyLocation? = null,
) : UTSObject() {
}
