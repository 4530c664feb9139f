/*
 * JSON-object form of the route-restore request, with an optional Number array as end point.
 */
package uts.sdk.modules.mapPlus

import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject

typealias IRestoreRouteJSONObject_endPoint = Number
open class IRestoreRouteJSONObject : UTSJSONObject() {
	/**
	 * Both ids are lateinit, so reading either before assignment throws.
	 */
	open lateinit var routeId: String
	open lateinit var requestId: String
	open var endPoint: UTSArray<IRestoreRouteJSONObject_endPoint>? = null
}
