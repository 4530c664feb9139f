package uts.sdk.modules.mapPlus

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

/**
 * 初始化导航
 */
open class InitNavApiResult (
    /**
     * 状态码
     */
    @JsName("code")
    @JsonNotNull
    var code: Number,

    /**
     * 信息
     */
    @JsName("message")
    var message: String? = null,
) : UTSObject() {
}
