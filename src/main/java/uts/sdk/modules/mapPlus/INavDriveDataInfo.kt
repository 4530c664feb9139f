/*
 * Holds progress for one route drive in nullable fields: distance and time already covered and
 * still remaining, plus the route's latitude/longitude points.
 */
package uts.sdk.modules.mapPlus

import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSObject

open class INavDriveDataInfo (
    open var routeId: String? = null,
    open var passedDistance: Number? = null,
    open var passedTime: Number? = null,
    open var remainingDist: Number? = null,
    open var remainingTime: Number? = null,
    open var routePoints: UTSArray<IRoutePoints>? = null,
) : UTSObject() {
}
