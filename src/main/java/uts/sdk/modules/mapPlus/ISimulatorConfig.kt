/*
 * Simulator settings: an enable flag and speed defaulting to false and 0, plus a required type
 * string.
 */
package uts.sdk.modules.mapPlus

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class ISimulatorConfig (
	@JsonNotNull
	open var isEnable: Boolean = false,
	@JsonNotNull
	open var type: String,
	@JsonNotNull
	open var speed: Int = 0,
) : UTSObject() {
}
