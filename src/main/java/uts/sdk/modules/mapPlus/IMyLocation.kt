package uts.sdk.modules.mapPlus

import io.dcloud.uts.UTSObject

/**
 * 当前位置结构体
 */
open class IMyLocation (
    /**
     * 城市
     */
    @JsName("city")
    var city: ICity? = null,

    /**
     * 订单ID
     */
    @JsName("orderId")
    var orderId: String? = null,

    /**
     * 纬度，范围为-90~90，负数表示南纬
     */
    @JsName("latitude")
    var latitude: Number? = null,

    /**
     * 经度，范围为-180~180，负数表示西经
     */
    @JsName("longitude")
    var longitude: Number? = null,

    /**
     * 海拔
     */
    @JsName("altitude")
    var altitude: Number? = null,

    /**
     * 精度
     */
    @JsName("accuracy")
    var accuracy: Number? = null,

    /**
     * 方向角
     */
    @JsName("bearing")
    var bearing: Number? = null,

    /**
     * 方向角
     */
    @JsName("direction")
    var direction: Number? = null,

    /**
     * 速度
     */
    @JsName("speed")
    var speed: Number? = null,

    /**
     * 获取定位的提供者
     */
    @JsName("provider")
    var provider: String? = null,

    /**
     * 信号强度
     */
    @JsName("rssi")
    var rssi: Number? = null,

    /**
     * 行驶的距离
     */
    @JsName("passedDistance")
    var passedDistance: Number? = null,

    /**
     * 行驶的时间
     */
    @JsName("passedTime")
    var passedTime: Number? = null,

    /**
     * 时间
     */
    @JsName("time")
    var time: Number? = null,

    /**
     * 详细地址
     */
    @JsName("address")
    var address: String? = null,
) : UTSObject() {
}
