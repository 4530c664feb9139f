/*
 * JSON-object form of the message config: a title and an optional duration.
 */
package uts.sdk.modules.floatingWindowPlus

import io.dcloud.uts.UTSJSONObject

open class TopMessageConfigJSONObject : UTSJSONObject() {
	lateinit var title: String
	var duration: Number? = null
}
