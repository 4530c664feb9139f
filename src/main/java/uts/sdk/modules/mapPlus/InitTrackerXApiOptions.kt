package uts.sdk.modules.mapPlus

import io.dcloud.uts.UTSObject

/**
 * Every option is nullable and defaults to null, so this class enforces none of the fields marked
 * as required below. Whatever consumes the options must check them. Callbacks follow the
 * success/fail/complete pattern.
 */
open class InitTrackerXApiOptions (
    appKey: String? = null,
    deviceId: String? = null,
    secretKey: String? = null,
    serviceId: String? = null,
    entityName: String? = null,
    entityId: String? = null,
    entityDesc: String? = null,
    entityFields:String? = null,
    pointSource: Number? = null,
    traceInterval: Number? = null,
    packInterval: Number? = null,
    maxCacheCount: Number? = null,
    debuggable: Boolean? = null,
    success: ((res: InitTrackerXApiResult) -> Unit)? = null,
    fail: ((err: MyApiFail) -> Unit)? = null,
    complete: ((res: Any) -> Unit)? = null,
):UTSObject() {

    // 腾讯云鹰眼账号 Key（必须）
    var appKey: String? = appKey

    // 设备 ID（通常为 IMEI 或其他全局唯一 ID，必须）
    var deviceId: String? = deviceId

    // 签名密钥（如果有）
    var secretKey: String? = secretKey

    // 腾讯云鹰眼服务 ID（必须）
    var serviceId: String? = serviceId

    // 轨迹对象名称（必须，可以是手机、车牌、手环等）
    var entityName: String? = entityName

    // 轨迹对象 ID（必须，要求唯一，可以是手机号、车牌等）
    var entityId: String? = entityId

    // 轨迹对象描述（可选，展示在在线轨迹）
    var entityDesc: String? = entityDesc

    // 轨迹对象自定义字段（可选，格式需满足 Key=Value，多个 Key=Value 间需使用|分隔，key 只能包含字母与下划线，value 必须是可以转为 Number/String 的类型，如 Int/Long/Float/Double/String，否则服务器不支持存储，如 a=123.4|b_c=abc123|c5=456），value 的长度不能超过200个字节（使用 UTF-8 编码）。</br></br>由于字符 “|” 有特殊作用，如果 value 字段原本就有 “|” 字符，需要先把 “|” 转义成字符 “\|”，而如果 value 字段原本存在字符 “\”，由于字符 “\”有特殊作用的字符，需要把字符 “\” 转义成 “\\”。总的原则就是转义字符 “|” 加 “\”。</br></br>需要转成 UTF-8
    var entityFields:  String? = entityFields

    // 轨迹点来源（可选，如 GPS 表示通过 GPS 采集，MANUAL 表示人工采集，OTHER 表示其他方式采集）
    var pointSource: Number? = pointSource

    // 获取坐标时间间隔（可选，单位为秒）
    var traceInterval: Number? = traceInterval

    // 上传位置的时间间隔（可选，单位为秒）
    var packInterval: Number? = packInterval

    // 最多缓存点个数（可选）
    var maxCacheCount: Number? = maxCacheCount

    // 是否打印 trackerX-SDK 日志（建议开发期间打开，正式上线时建议关闭）
    var debuggable: Boolean? = debuggable


    /**
     * Called with the result when initialisation succeeds. A null value means no success
     * notification is sent.
     */
    var success: ((res: InitTrackerXApiResult) -> Unit)? = success

    // 操作失败
    var fail: ((err: MyApiFail) -> Unit)? = fail

    // 操作完成
    var complete: ((res: Any) -> Unit)? = complete
}
