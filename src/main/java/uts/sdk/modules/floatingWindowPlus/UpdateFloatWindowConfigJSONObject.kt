/*
 * Has the same seven optional string fields as UpdateFloatWindowConfig, each null by default, as a
 * UTSJSONObject subclass.
 */
package uts.sdk.modules.floatingWindowPlus

import io.dcloud.uts.UTSJSONObject

open class UpdateFloatWindowConfigJSONObject : UTSJSONObject() {
	var type: String? = null
	var title: String? = null
	var msg: String? = null
	var tip: String? = null
	var name: String? = null
	var backgroundColor: String? = null
	var textColor: String? = null
}
