package uts.sdk.modules.floatingWindowPlus

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

/**
 * 顶部提示条配置参数
 */
open class TopMessageConfig (
  /**
   * 标题
   */
  @JsonNotNull
  var title: String,
  /**
   * 毫秒
   */
  var duration: Number? = null
): UTSObject()
