// Stand-in for the Tencent trace cloud's navigation point source (com.tencent.trackx): the latest
// fix of the navigator's location (com.tencent.navix) as a trace point.
package com.tencent.trackx.support.nav.loc

import android.content.Context
import android.os.Looper
import com.tencent.map.fusionlocation.model.TencentGeoLocation
import com.tencent.navix.api.NavigatorZygote
import com.tencent.navix.api.location.GeoLocationObserver
import com.tencent.navix.api.navigator.NavigatorDrive
import com.tencent.trackx.api.trace.TracePoint
import com.tencent.trackx.api.trace.TracePointSource

object TrackerXNavLocation {
    fun create(context: Context): TracePointSource {
        var latest: TracePoint? = null
        val observer = object : GeoLocationObserver(Looper.getMainLooper()) {
            override fun onGeoLocationChanged(geoLocation: TencentGeoLocation?) {
                val fix = geoLocation?.location ?: return
                latest = TracePoint(fix.latitude, fix.longitude, fix.time / 1000)
            }
        }
        NavigatorZygote.with(context).navigator(NavigatorDrive::class.java).locationApi().addLocationObserver(observer, 1000)
        return TracePointSource { latest }
    }
}
