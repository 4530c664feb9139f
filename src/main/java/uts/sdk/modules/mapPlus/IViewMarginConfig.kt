/*
 * View margin settings holding one integer, extraMarginTop, which defaults to 0.
 */
package uts.sdk.modules.mapPlus

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class IViewMarginConfig (
	@JsonNotNull
	open var extraMarginTop: Int = 0,
) : UTSObject() {
}
