/*
 * Exposes the navigation SDK's location API and initialization as lambdas for script calls. Start
 * registers one main-looper observer that turns each fix into a code-200 result passed to success
 * and then complete. Stop removes that observer, and init hands the device ID to the SDK.
 * locationApi and myLocationObserver are shared across these lambdas, so stop has an effect only
 * after start has set them. Anything thrown in start or init goes to apiFail along with the fail
 * and complete callbacks.
 */
package uts.sdk.modules.mapPlus

import android.os.Looper

import com.tencent.map.fusionlocation.model.TencentGeoLocation
import com.tencent.navix.api.NavigatorZygote
import com.tencent.navix.api.location.GeoLocationObserver
import com.tencent.navix.api.navigator.NavigatorDrive

// 监听导航定位：每 intervalTime 毫秒一次，每个定位交给 success
val startLocationLambda: (GeoLocationApiOptions) -> Unit = { options: GeoLocationApiOptions ->
    try {
        // locationApi is looked up again on every start, so it always comes from the current
        // context.
        locationApi = NavigatorZygote.with(getContext()).navigator(NavigatorDrive::class.java).locationApi()
        // A second start replaces the observer of the first.
        locationApi?.removeLocationObserver(myLocationObserver)
        myLocationObserver = object : GeoLocationObserver(Looper.getMainLooper()) {
            override fun onGeoLocationChanged(geoLocation: TencentGeoLocation?) {
                // A report without a location is dropped, and no callback runs.
                val location = geoLocation?.location ?: return
                val result = GeoLocationApiResult(200, "ok", toMyLocation(location))
                options.success?.invoke(result)
                options.complete?.invoke(result)
            }
        }
        // With no intervalTime the interval is 1000 ms. A fractional value is cut by toInt, so
        // 1500.7 becomes 1500.
        locationApi?.addLocationObserver(myLocationObserver, (options.intervalTime ?: 1000).toInt())
    } catch (e: Throwable) {
        apiFail(e, options.fail, options.complete, "【原生】定位监听失败...")
    }
}

// 停止监听导航定位
val stopLocationLambda: () -> Unit = {
    locationApi?.removeLocationObserver(myLocationObserver)
    myLocationObserver = null
}

// 初始化导航：设置设备ID
val initNavigationLambda: (InitNavApiOptions) -> Unit = { options: InitNavApiOptions ->
    try {
        NavigatorZygote.with(getContext()).init(options.deviceId)
        val result = InitNavApiResult(200, "初始化导航成功")
        options.success?.invoke(result)
        options.complete?.invoke(result)
    } catch (e: Throwable) {
        apiFail(e, options.fail, options.complete, "【原生】导航初始化失败...")
    }
}
