package uts.sdk.modules.floatingWindowPlus

import io.dcloud.uts.UTSObject

/**
 * 悬浮窗数据。The page reads type, title, msg, tip and name; every field is optional.
 */
open class UpdateFloatWindowConfig (
  /**
   * 类型："1" 休息中，"2" 听单中，"3" 服务中
   */
  var type: String? = null,
  /**
   * 标题
   */
  var title: String? = null,
  /**
   * 副标题
   */
  var msg: String? = null,
  /**
   * 提示
   */
  var tip: String? = null,
  /**
   * 底部名字
   */
  var name: String? = null,
  /**
   * 背景颜色
   */
  var backgroundColor: String? = null,
  /**
   * 字体颜色
   */
  var textColor: String? = null
): UTSObject()
