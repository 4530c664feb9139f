/*
 * Observes navigation geo-location updates. Each non-null fix is copied into an IMyLocation and
 * emitted to the stored UTS component as a "geoLocation" event. The component and the base nav
 * view are captured once in init through the protected setters, so subclasses can swap them.
 */
package uts.sdk.modules.mapPlus

import android.os.Looper
import android.widget.FrameLayout

import com.tencent.map.fusionlocation.model.TencentGeoLocation
import com.tencent.map.geolocation.TencentLocation
import com.tencent.navix.api.location.GeoLocationObserver

import io.dcloud.uts.component.UTSComponent

/**
 * The main looper is handed to GeoLocationObserver, so update delivery is tied to the UI thread's
 * looper.
 */
class MyGeoLocationObserver(base: BaseNavView,component: UTSComponent<FrameLayout>?):GeoLocationObserver(Looper.getMainLooper()){

    private var comp:UTSComponent<FrameLayout>? = null;
    private var baseNavView: BaseNavView? = null;

    protected fun getComp():UTSComponent<FrameLayout>?{
        return this.comp;
    }

    protected fun setComp(newComp:UTSComponent<FrameLayout>?)
    {
        this.comp = newComp;
    }

    protected fun getBaseNavView():BaseNavView?{
        return this.baseNavView
    }

    protected fun setBaseNavView(newBaseNavView: BaseNavView?)
    {
        this.baseNavView = newBaseNavView;
    }

    init {
        this.setBaseNavView(base);
        this.setComp(component);
    }

    override fun onGeoLocationChanged(geoLocation: TencentGeoLocation?) {
        if(geoLocation != null ){
            val location: TencentLocation? = geoLocation?.location;
            // Updates whose TencentGeoLocation or inner location is null emit nothing.
            location?.let {
                val latitude = location?.latitude;
                val longitude = location?.longitude;
                val accuracy = location?.accuracy;
                val altitude = location?.altitude;
                val bearing = location?.bearing;
                val gpsRssi = location?.gpsRssi;
                val provider = location?.provider;
                val speed = location?.speed;
                val direction = location?.direction;
                val time = location?.time;
                val address = location?.address;
                // The values are positional and must follow IMyLocation's constructor order. The
                // two leading nulls and the two 0 values are fixed, so those fields never carry
                // data from the fix.
                val loc = IMyLocation(
                    null,
                    null,
                    latitude,
                    longitude,
                    altitude,
                    accuracy,
                    bearing,
                    direction,
                    speed,
                    provider,
                    gpsRssi,
                    0,
                    0,
                    time,
                    address
                );

                // The component must be non-null by the time a fix arrives, or !! throws a
                // NullPointerException inside the observer callback.
                this.getComp()!!.`$emit`("geoLocation",loc)
            }
        }
    }
}
