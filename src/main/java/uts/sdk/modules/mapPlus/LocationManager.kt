/*
 * Wraps the Tencent location manager for continuous position updates. Construction sets GCJ-02
 * coordinates and builds a request for one fix every 1000 ms. startLocationUpdates stores a
 * callback and registers this object as the listener. Successful fixes are forwarded to that
 * callback, failures are only logged, and removeLocationUpdates unregisters the listener.
 */
package uts.sdk.modules.mapPlus

import android.util.Pair

import com.tencent.map.geolocation.TencentLocation
import com.tencent.map.geolocation.TencentLocationListener
import com.tencent.map.geolocation.TencentLocationManager
import com.tencent.map.geolocation.TencentLocationRequest

import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.console

class LocationManager: TencentLocationListener {
    /**
     * This property initializer runs before the init block below, so the manager already exists
     * when initLocation configures it.
     */
    private var locationManager: TencentLocationManager? = TencentLocationManager.getInstance(UTSAndroid.getAppContext(), Pair("anyKey", "anyValue"));
    private var locationRequest: TencentLocationRequest? = null;
    private var callback: ((value: TencentLocation) ->  Unit)? = null;
    init {
        initLocation();
    }

    public fun initLocation():Unit {
        locationManager?.setCoordinateType(TencentLocationManager.COORDINATE_TYPE_GCJ02);
        locationRequest = TencentLocationRequest.create();
        locationRequest?.setInterval(1000);//定位间隔，单位ms
    }

    public fun startLocationUpdates(callback: ((value: TencentLocation) ->  Unit)?):Unit{
        // Each call replaces the previous callback. A null callback keeps updates running but
        // drops every fix.
        this.callback = callback;
        locationManager?.requestLocationUpdates(locationRequest, this, 3);
    }

    public fun removeLocationUpdates():Unit{
        locationManager?.removeUpdates(this);
    }

    //位置变化监听回调
    private var tencentLocation: TencentLocation? = null;
    override fun onLocationChanged(location: TencentLocation, error: Int, reason: String) {
        if (error == TencentLocation.ERROR_OK) {
          // Only fixes with ERROR_OK reach the callback; the caller is never told about failed
          // fixes.
          this.callback?.invoke(location)
        } else {
            console.warn("【原生】定位失败（"+error+"）：" + reason);
        }
    }


    override fun onGnssInfoChanged(info: Any) {
        
    }

    override fun onNmeaMsgChanged(msg: String) {
        
    }

    override fun onStatusUpdate(provider: String, status: Int, description: String) {
        
    }
}
