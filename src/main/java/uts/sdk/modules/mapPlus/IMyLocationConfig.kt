/*
 * Collects positioning options as a UTSObject: a once flag, interval and requestLevel numbers, and
 * switches for GPS, direction, anti-mock, background, enhanced mode and cached fixes.
 */
package uts.sdk.modules.mapPlus

import io.dcloud.uts.UTSObject

/**
 * Every field defaults to null, so an unset option stays distinct from false or zero.
 */
open class IMyLocationConfig (
    /**
     * 是否只获取一次
     */
    @JsName("once")
    var once: Boolean? = null,

    /**
     * 定位时间间隔
     */
    @JsName("interval")
    var interval: Number? = null,

    /**
     * 定位返回地址信息的级别
     */
    @JsName("requestLevel")
    var requestLevel: Number? = null,

    /**
     * 强制使用GPS定位
     */
    @JsName("useGPS")
    var useGPS: Boolean? = null,

    /**
     * 返回方向
     */
    @JsName("direction")
    var direction: Boolean? = null,

    /**
     * 是否打开防作弊功能
     */
    @JsName("antiMock")
    var antiMock: Boolean? = null,

    /**
     * 是否后台定位
     */
    @JsName("background")
    var background: Boolean? = null,

    /**
     * 是否使用增强功能
     */
    @JsName("enhanced")
    var enhanced: Boolean? = null,

    /**
     * 是否允许接收缓存位置信息
     */
    @JsName("allowCache")
    var allowCache: Boolean? = null,
) : UTSObject() {
}
