/*
 * Turns navigator drive callbacks into script events emitted on the held component. Simple
 * milestones share the "navObserver" event and differ only by a code value. Data updates emit
 * their own events with converted payloads: ETA, location, rerouting, main route change and GPS
 * status. Failures, and the GPS callback itself, are only logged. The component must be set before
 * any callback fires, since each emit goes through a non-null assertion.
 */
package uts.sdk.modules.mapPlus

import android.widget.FrameLayout

import com.tencent.navix.api.model.NavDriveDataInfo
import com.tencent.navix.api.model.NavDriveRoutePlan
import com.tencent.navix.api.model.NavGpsStatusInfo
import com.tencent.navix.api.model.NavLocationInfo
import com.tencent.navix.api.model.NavNavigationStartFail
import com.tencent.navix.api.observer.SimpleNavigatorDriveObserver
import com.tencent.tencentmap.mapsdk.maps.model.LatLng

import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.component.UTSComponent
import io.dcloud.uts.console

open class NavigatorEventObserver constructor(protected var comp: UTSComponent<FrameLayout>?) : SimpleNavigatorDriveObserver() {

	override fun onDidStartNavigation() {
		// Every milestone payload holds only a code and no other field.
		this.comp!!.`$emit`("navObserver", object : UTSJSONObject() {
			var code = NavEventCodePluginEnum.START_NAVIGATION.value
		})
	}

	override fun onDidStartNavigationFail(routeId: String, fail: NavNavigationStartFail) {
		console.warn("【原生】开始导航失败", routeId, fail, " at uni_modules/map-plus/utssdk/app-android/tencent/navix/observer/NavigatorEventObserver.uts:36")
	}

	override fun onDidStopNavigation() {
		this.comp!!.`$emit`("navObserver", object : UTSJSONObject() {
			var code = NavEventCodePluginEnum.STOP_NAVIGATION.value
		})
	}

	override fun onWillArriveDestination() {
		this.comp!!.`$emit`("navObserver", object : UTSJSONObject() {
			var code = NavEventCodePluginEnum.WILL_ARRIVE_DESTINATION.value
		})
	}

	override fun onNavDataInfoUpdate(navDriveDataInfo: NavDriveDataInfo?) {
		if (navDriveDataInfo == null) {
			return
		}
		// The arguments are, in order, passed distance, passed time, remaining seconds and
		// remaining distance. Without main route data, both remaining values become 0.
		this.comp!!.`$emit`("navEtaUpdate", NavEtaUpdatePluginType(navDriveDataInfo.passedDistance, navDriveDataInfo.passedTime, navDriveDataInfo.mainRouteData?.remainingTimeInSeconds ?: 0, navDriveDataInfo.mainRouteData?.remainingDist ?: 0))
	}

	override fun onNavLocationInfoUpdate(navLocationInfo: NavLocationInfo?) {
		if (navLocationInfo == null) {
			return
		}
		val adsorbLocation = navLocationInfo?.mainRouteLocation?.adsorbLocation
		// Without an adsorbed location or its coordinates nothing is emitted. Simulated is sent as
		// 1 or 0.
		val latLng = adsorbLocation?.latLng ?: return
		// Missing readings default to 0, except provider, which defaults to -1. For example, an
		// adsorbed point that has coordinates but a null isSimulated is sent with simulated 0.
		val location = NavLocationV1013PluginType(adsorbLocation?.accuracy ?: 0, adsorbLocation?.altitude ?: 0, adsorbLocation?.direction ?: 0, latLng.latitude, latLng.longitude, adsorbLocation?.phoneDirection ?: 0, adsorbLocation?.provider ?: -1, adsorbLocation?.speed ?: 0, adsorbLocation?.timestamp ?: 0, if ((adsorbLocation?.isSimulated ?: false) == true) {
			1
		} else {
			0
		})
		this.comp!!.`$emit`("navLocationUpdate", location)
	}

	override fun onMainRouteDidChange(routeId: String, reason: Int) {
		// Any throwable from the emit is caught and logged as a warning, so it never reaches the
		// navigator.
		try {
			console.log("【原生】触发主路线改变", routeId, reason, " at uni_modules/map-plus/utssdk/app-android/tencent/navix/observer/NavigatorEventObserver.uts:110")
			this.comp!!.`$emit`("mainRouteDidChange", object : UTSJSONObject() {
				var routeId = routeId
				var reason = reason
			})
		} catch (e: Throwable) {
			console.warn("【原生】主路线变更异常", e, " at uni_modules/map-plus/utssdk/app-android/tencent/navix/observer/NavigatorEventObserver.uts:117")
		}
	}

	override fun onRerouteDidSucceed(reason: Int, navRoutePlan: NavDriveRoutePlan?) {
		try {
			// A null plan is logged and returns before anything is emitted.
			if (navRoutePlan == null) {
				console.warn("【原生】重新算路成功返回数据为空", " at uni_modules/map-plus/utssdk/app-android/tencent/navix/observer/NavigatorEventObserver.uts:129")
				return
			}
			var routes = navRoutePlan.getRoutes()
			// Only the first route is sent. With an empty or null route list nothing is emitted,
			// but the success log still runs.
			if (routes != null && routes.size > 0) {
				this.comp!!.`$emit`("rerouteDidSucceed", object : UTSJSONObject() {
					var reason = reason
					var routePoints: List<LatLng>? = routes[0].getRoutePoints()
					var distance = routes[0].getDistance()
					var time = routes[0].getTime()
				})
			}
			console.log("【原生】重新算路成功", reason, " at uni_modules/map-plus/utssdk/app-android/tencent/navix/observer/NavigatorEventObserver.uts:143")
		} catch (e: Throwable) {
			console.error("【原生】重新算路成功异常", e, " at uni_modules/map-plus/utssdk/app-android/tencent/navix/observer/NavigatorEventObserver.uts:145")
		}
	}

	override fun onRouteRequestDidSucceed(navRoutePlan: NavDriveRoutePlan?) {
		this.comp!!.`$emit`("navObserver", object : UTSJSONObject() {
			var code = NavEventCodePluginEnum.INITIAL_ROUTE_SUCCESS.value
		})
	}

	override fun onStartRerouting(reason: Int) {
		this.comp!!.`$emit`("navObserver", object : UTSJSONObject() {
			var code = NavEventCodePluginEnum.START_REROUTING.value
		})
	}

	override fun onGPSStatusChanged(navGpsStatusInfo: NavGpsStatusInfo?) {
		// Every GPS change is logged, including null ones, before the null check.
		console.warn("【原生】GPS信号变化监听", navGpsStatusInfo, " at uni_modules/map-plus/utssdk/app-android/tencent/navix/observer/NavigatorEventObserver.uts:168")
		if (navGpsStatusInfo == null) {
			console.warn("【原生】GPS信号变化返回数据为空", " at uni_modules/map-plus/utssdk/app-android/tencent/navix/observer/NavigatorEventObserver.uts:170")
			return
		}
		this.comp!!.`$emit`("gpsStatusChanged", object : UTSJSONObject() {
			// A missing status becomes -1 and missing tips become an empty string.
			var changeStatus = navGpsStatusInfo.changeStatus ?: -1
			var tips = navGpsStatusInfo.tips ?: ""
		});
	}
}
