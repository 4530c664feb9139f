package uts.sdk.modules.mapPlus

import com.tencent.trackx.api.model.QueryInfo
import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

/**
 * 查询轨迹
 */
open class QueryTraceApiResult (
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

    /**
     * 查询到的轨迹信息
     */
    @JsName("queryInfo")
    var queryInfo: QueryInfo? = null,
) : UTSObject() {
}
