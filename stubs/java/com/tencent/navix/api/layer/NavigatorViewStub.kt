// Stand-in for the Tencent navigation SDK's views (com.tencent.navix), a renderer: the stub inflates
// into a root view that keeps its layers, map and lifecycle state; nothing is drawn.
package com.tencent.navix.api.layer

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout
import com.tencent.navix.api.map.MapApi
import com.tencent.navix.api.model.NavRouteReqParam
import com.tencent.navix.ui.NavigatorLayerViewDrive

class NavigatorViewStub(context: Context, attrs: AttributeSet?) : FrameLayout(context, attrs) {
    var travelMode: NavRouteReqParam.TravelMode? = null
        private set
    private var navigatorView: NavigatorLayerRootDrive? = null

    fun setTravelMode(mode: NavRouteReqParam.TravelMode) {
        travelMode = mode
    }

    fun inflate() {
        if (navigatorView == null) navigatorView = NavigatorLayerRootDrive(context).also { addView(it) }
    }

    fun getNavigatorView(): View? = navigatorView
}

class NavigatorLayerRootDrive(context: Context) : FrameLayout(context) {
    private val mapApi = MapApi()
    var lifecycle = "created"
        private set

    fun getMapApi() = mapApi

    fun addViewLayer(layer: NavigatorLayerViewDrive?) = addView(layer)

    fun removeViewLayer(layer: NavigatorLayerViewDrive?) = removeView(layer)

    fun onStart() { lifecycle = "started" }
    fun onRestart() { lifecycle = "restarted" }
    fun onResume() { lifecycle = "resumed" }
    fun onPause() { lifecycle = "paused" }
    fun onStop() { lifecycle = "stopped" }
    fun onDestroy() { lifecycle = "destroyed" }
}
