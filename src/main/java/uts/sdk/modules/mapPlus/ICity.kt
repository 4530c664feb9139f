package uts.sdk.modules.mapPlus

import io.dcloud.uts.UTSObject

/**
 * 城市信息
 */
open class ICity (
    /**
     * 城市
     */
    @JsName("city")
    var city: String? = null,

    /**
     * 城市编码
     */
    @JsName("cityCode")
    var cityCode: String? = null,

    /**
     * 详细地址
     */
    @JsName("address")
    var address: String? = null,
) : UTSObject() {
}
