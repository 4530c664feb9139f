/*
 * Carries the settings needed to start navigation: start and end coordinates, base and simulator
 * configs, three flags, a scene number, and optional route ids and waypoints.
 */
package uts.sdk.modules.mapPlus

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSObject

/**
 * Only the last four fields are nullable and default to null; the Boolean flags default to false,
 * and the other fields must be passed to the constructor.
 */
open class INavigatorMapConfig (
	@JsonNotNull
	open var startPoint: UTSArray<Double>,
	@JsonNotNull
	open var endPoint: UTSArray<Double>,
	@JsonNotNull
	open var baseNavConfig: IBaseNavConfig,
	@JsonNotNull
	open var simulatorConfig: ISimulatorConfig,
	@JsonNotNull
	open var isInitNavStart: Boolean = false,
	@JsonNotNull
	open var isEnableTtsPlayer: Boolean = false,
	@JsonNotNull
	open var geoLocation: Boolean = false,
	@JsonNotNull
	open var naviScene: Number,
	open var requestId: String? = null,
	open var routeId: String? = null,
	open var wayPoints: UTSArray<IWaypointInfo>? = null,
	open var preLocations: UTSArray<IWaypointInfo>? = null,
) : UTSObject() {
}
