/*
 * Optional styling for the text bar: show reads backgroundColor, textColor, fontSizeSp and
 * paddingDp, and uses defaults for any null ones.
 */
package uts.sdk.modules.floatingWindowPlus

import io.dcloud.uts.UTSObject

open class TopMessageBarOptions (
  /**
   * 背景颜色
   */
  var backgroundColor: String? = null,
  /**
   * 字体颜色
   */
  var textColor: String? = null,
  /**
   * 字体大小
   */
  var fontSizeSp: Number? = null,
  /**
   * 圆角
   */
  var borderRadiusDp: Number? = null,
  /**
   * 内边距
   */
  var paddingDp: Number? = null,
  /**
   * 高度
   */
  var customHeightDp: Number? = null
): UTSObject()
