// Stand-in for the Tencent navigation SDK's observers (com.tencent.navix): what the navigator reports.
package com.tencent.navix.api.observer

import com.tencent.navix.api.model.NavDriveDataInfo
import com.tencent.navix.api.model.NavDriveRoutePlan
import com.tencent.navix.api.model.NavGpsStatusInfo
import com.tencent.navix.api.model.NavLocationInfo
import com.tencent.navix.api.model.NavNavigationStartFail

interface NavigatorLogObserver {
    fun onNavLogEvent(level: Int, event: String, msg: String)
}

/**
 * Apart from onDidStopNavigation, which stopNavigation sends, this stub never calls these; the
 * SDK's engine reports its navigation events through them.
 */
open class SimpleNavigatorDriveObserver {
    open fun onDidStartNavigation() {}
    open fun onDidStartNavigationFail(routeId: String, fail: NavNavigationStartFail) {}
    open fun onDidStopNavigation() {}
    open fun onWillArriveDestination() {}
    open fun onNavDataInfoUpdate(navDriveDataInfo: NavDriveDataInfo?) {}
    open fun onNavLocationInfoUpdate(navLocationInfo: NavLocationInfo?) {}
    open fun onMainRouteDidChange(routeId: String, reason: Int) {}
    open fun onRerouteDidSucceed(reason: Int, navRoutePlan: NavDriveRoutePlan?) {}
    open fun onRouteRequestDidSucceed(navRoutePlan: NavDriveRoutePlan?) {}
    open fun onStartRerouting(reason: Int) {}
    open fun onGPSStatusChanged(navGpsStatusInfo: NavGpsStatusInfo?) {}
}
