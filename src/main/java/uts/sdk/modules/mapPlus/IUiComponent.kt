/*
 * UI component toggle holding one flag, BOTTOM_PANEL_VIEW, which defaults to false.
 */
package uts.sdk.modules.mapPlus

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class IUiComponent (
	@JsonNotNull
	open var BOTTOM_PANEL_VIEW: Boolean = false,
) : UTSObject() {
}
