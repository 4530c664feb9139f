/*
 * Describes a navigation location as a UTS object passed from the native observer to script
 * listeners, where every reading is an optional number except the two coordinates.
 */
package uts.sdk.modules.mapPlus

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

/**
 * Latitude and longitude are the only constructor arguments without defaults and must always be
 * supplied.
 */
open class NavLocationV1013PluginType(
  /**
   * 定位图层的经纬度精度
   */
  var accuracy: Number? = null,
  /**
   * 海拔高度
   */
  var altitude: Number? = null,
  /**
   * 方向：角度值
   */
  var direction: Number? = null,
  /**
   * 用户位置纬度
   */
  @JsonNotNull
  var latitude: Number,
  /**
   * 用户位置经度
   */
  @JsonNotNull
  var longitude: Number,
  /**
   * 手机朝向角-角度值
   */
  var phoneDirection: Number? = null,
  /**
   * 地点提供者
   */
  var provider: Number? = null,
  /**
   * 速度
   */
  var speed: Number? = null,
  /**
   * 时间戳
   */
  var timestamp: Number? = null,
  /**
   * 是否是模拟定位 0 不是 1 是
   */
  var simulated: Number? = null
) : UTSObject()
