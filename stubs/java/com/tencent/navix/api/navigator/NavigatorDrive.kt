// Stand-in for the Tencent navigation SDK (com.tencent.navix), an engine: the navigator keeps its
// observers, bound view, simulator, voice and route data, and reports them back.
package com.tencent.navix.api.navigator

import android.content.Context
import android.os.Looper
import com.tencent.navix.api.layer.NavigatorLayerRootDrive
import com.tencent.navix.api.location.LocationApi
import com.tencent.navix.api.model.NavDriveDataInfo
import com.tencent.navix.api.observer.NavigatorLogObserver
import com.tencent.navix.api.observer.SimpleNavigatorDriveObserver
import com.tencent.navix.tts.api.TTSPlayer

class NavigatorDrive internal constructor(context: Context) {
    private val locations = LocationApi(context)
    private val simulator = Simulator()
    private var ttsPlayer: TTSPlayer? = null
    var deviceId: String? = null
    var navigating = false
    var routeDataInfo: NavDriveDataInfo? = null
    var boundView: NavigatorLayerRootDrive? = null
        private set
    val driveObservers = mutableListOf<SimpleNavigatorDriveObserver>()
    val logObservers = mutableListOf<NavigatorLogObserver>()

    class Simulator {
        var enabled = false
            private set

        fun setEnable(enable: Boolean) {
            enabled = enable
        }
    }

    fun locationApi() = locations

    fun simulator() = simulator

    fun registerObserver(observer: SimpleNavigatorDriveObserver) {
        driveObservers += observer
    }

    /**
     * The looper is ignored and log observers are only stored, never called, whereas the SDK
     * delivers its log events to them.
     */
    fun registerObserver(observer: NavigatorLogObserver, looper: Looper) {
        logObservers += observer
    }

    fun unregisterObserver(observer: Any?) {
        driveObservers.remove(observer)
        logObservers.remove(observer)
    }

    fun bindView(view: NavigatorLayerRootDrive?) {
        boundView = view
    }

    fun unbindView(view: NavigatorLayerRootDrive?) {
        if (boundView === view) boundView = null
    }

    fun getNavRouteDataInfo() = routeDataInfo

    fun isNavigating() = navigating

    fun stopNavigation() {
        if (!navigating) return
        navigating = false
        driveObservers.toList().forEach { it.onDidStopNavigation() }
    }

    fun getTTSPlayer() = ttsPlayer

    fun setTTSPlayer(player: TTSPlayer?) {
        ttsPlayer = player
    }
}
