/*
 * Mirrors the navigator map config as a UTSJSONObject subclass, with mutable properties in place
 * of constructor parameters.
 */
package uts.sdk.modules.mapPlus

import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject

/**
 * Element types of the two coordinate arrays, named per field; both resolve to Double.
 */
typealias INavigatorMapConfigJSONObject_startPoint = Double
typealias INavigatorMapConfigJSONObject_endPoint = Double
open class INavigatorMapConfigJSONObject : UTSJSONObject() {
	/**
	 * Reading any lateinit property before it is assigned throws
	 * UninitializedPropertyAccessException, so startPoint, endPoint, baseNavConfig,
	 * simulatorConfig and naviScene must be set first.
	 */
	open lateinit var startPoint: UTSArray<INavigatorMapConfigJSONObject_startPoint>
	open lateinit var endPoint: UTSArray<INavigatorMapConfigJSONObject_endPoint>
	open lateinit var baseNavConfig: IBaseNavConfig
	open lateinit var simulatorConfig: ISimulatorConfig
	open var isInitNavStart: Boolean = false
	open var isEnableTtsPlayer: Boolean = false
	open var geoLocation: Boolean = false
	open lateinit var naviScene: Number
	open var requestId: String? = null
	open var routeId: String? = null
	open var wayPoints: UTSArray<IWaypointInfo>? = null
	open var preLocations: UTSArray<IWaypointInfo>? = null
}
