/*
 * Names a route to restore by its route and request ids, with an optional end point.
 */
package uts.sdk.modules.mapPlus

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSObject

open class IRestoreRoute (
	@JsonNotNull
	open var routeId: String,
	@JsonNotNull
	open var requestId: String,
	open var endPoint: UTSArray<Number>? = null,
) : UTSObject() {
}
