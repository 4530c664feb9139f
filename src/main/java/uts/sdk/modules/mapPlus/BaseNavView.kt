/*
 * Hosts a navigation SDK's drive navigator and its map inside an Android FrameLayout owned by a
 * UTS component. The constructor inflates the layout and obtains the navigator and view stub.
 * setupNavigatorView must run next, because it fills layerRootDrive, layerViewDrive and mapApi,
 * which the camera, marker and lifecycle methods reach through null-safe calls that do nothing
 * while those fields are null. Register and unregister pairs build observers from comp, attach
 * them to the navigator or its location API, and keep them in fields for later removal; each pair
 * catches any Throwable and logs it instead of propagating it. destroy undoes whatever was
 * registered, tears down the view layers, stops TTS and navigation, and detaches the view from its
 * parent.
 */
package uts.sdk.modules.mapPlus

import android.content.Context
import android.os.Looper
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.FrameLayout

import com.tencent.navix.api.NavigatorZygote
import com.tencent.navix.api.layer.NavigatorLayerRootDrive
import com.tencent.navix.api.layer.NavigatorViewStub
import com.tencent.navix.api.location.LocationApi
import com.tencent.navix.api.map.MapApi
import com.tencent.navix.api.model.NavRouteReqParam
import com.tencent.navix.api.navigator.NavigatorDrive
import com.tencent.navix.tts.api.TTSPlayer
import com.tencent.navix.ui.NavigatorLayerViewDrive
import com.tencent.navix.ui.api.config.UIComponentConfig
import com.tencent.navix.ui.api.config.ViewMarginConfig
import com.tencent.tencentmap.mapsdk.maps.CameraUpdate
import com.tencent.tencentmap.mapsdk.maps.CameraUpdateFactory
import com.tencent.tencentmap.mapsdk.maps.model.BitmapDescriptorFactory
import com.tencent.tencentmap.mapsdk.maps.model.LatLng
import com.tencent.tencentmap.mapsdk.maps.model.Marker
import com.tencent.tencentmap.mapsdk.maps.model.MarkerOptions

import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSArray
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.component.UTSComponent
import io.dcloud.uts.console

public open class BaseNavView : FrameLayout {

    /**
     * Set once in the constructor and handed to every observer created later.
     */
    protected lateinit var comp: UTSComponent<FrameLayout>
    /**
     * Null until setupNavigatorView runs, like layerViewDrive and mapApi below.
     */
    protected var layerRootDrive: NavigatorLayerRootDrive? = null
    protected var navigatorViewStub: NavigatorViewStub? = null
    protected var layerViewDrive: NavigatorLayerViewDrive? = null
    protected var navigatorDrive: NavigatorDrive? = null
    protected var locationApi: LocationApi? = null
    protected var navigatorEventObserver: NavigatorEventObserver? = null
    protected var navigationEventLogger: NavigationEventLogger? = null
    protected var mapApi: MapApi? = null
    /**
     * Null means no passenger marker is on the map: addCustomerMarker creates it on the first call
     * and moves it afterwards, and removeCustomerMarker sets it back to null.
     */
    protected var customerMarker: Marker? = null
    protected var myGeoLocationObserver: MyGeoLocationObserver? = null

    constructor(context: Context, component: UTSComponent<FrameLayout>) : super(context) {
        comp = component
        // Inflating with attachToRoot true makes the layout's views children of this view, so the
        // findViewById below can find the stub.
        LayoutInflater.from(context).inflate(R.layout.activity_nav, this, true)
        // The navigator comes from the application context, not from the context this view was
        // given.
        navigatorDrive = NavigatorZygote.with(UTSAndroid.getAppContext()).navigator(NavigatorDrive::class.java)
        navigatorViewStub = findViewById(R.id.navigator_view_stub)
    }

    //初始化导航视图
    public fun setupNavigatorView(config: IBaseNavConfig) {
        // 1 视图存根设置出行方式
        navigatorViewStub?.setTravelMode(NavRouteReqParam.TravelMode.valueOf(config.travelMode))
        // The travel mode is set before inflation, and the navigator view is read only after it;
        // config.travelMode must exactly name a TravelMode constant, or valueOf throws, and this
        // method does not catch it.
        navigatorViewStub?.inflate()
        layerRootDrive = navigatorViewStub?.getNavigatorView() as NavigatorLayerRootDrive?
        layerViewDrive = NavigatorLayerViewDrive(UTSAndroid.getAppContext())
        // 3.配置自定义组件
        val uiComponent = config.uiComponent
        // The builder starts from the layer's current config, so components missing from
        // uiComponent keep their existing visibility.
        val builder = UIComponentConfig.builder(layerViewDrive?.getUIComponentConfig())
        // Each key must exactly name a UIComponent constant and map to a Boolean; for example, an
        // entry whose value is false hides that component.
        for (key in uiComponent) {
            val enableStatus: Boolean = uiComponent[key as String] as Boolean
            val enumValue = UIComponentConfig.UIComponent.valueOf(key as String)
            builder.setComponentVisibility(enumValue, enableStatus)
        }
        layerViewDrive?.setUIComponentConfig(builder.build())

        // 3,2设置顶部边距
        val config1 = ViewMarginConfig.Builder()
            .setExtraMarginTop(config.viewMarginConfig.extraMarginTop)
            .build()
         // Only the top margin is configured here.
         layerViewDrive?.setViewMarginConfig(config1)
        // The view layer is added to the root before the navigator binds the root, and mapApi is
        // read only after binding.
        layerRootDrive?.addViewLayer(layerViewDrive)
        navigatorDrive?.bindView(layerRootDrive)
        mapApi = layerRootDrive?.getMapApi()
        layerViewDrive?.addViewCallback(MyViewCallback(layerViewDrive!!))

    }

    //移动摄像机位置
    public fun moveCameraTo(lat: Double, lng: Double, zoom: Float) {
        val latLng: LatLng = LatLng(lat, lng)
        val cameraUpdate: CameraUpdate = CameraUpdateFactory.newLatLngZoom(latLng, zoom)
        // Padding is reapplied after every move, with 300 on the bottom edge and 0 on the others.
        mapApi?.moveCamera(cameraUpdate)
        mapApi?.setPadding(0, 0, 0, 300)
    }


    //注册位置监听器
    public fun registerLocationObserver() {
        try {
            // A null navigator makes this throw; the catch below logs it and leaves the observer
            // unregistered.
            locationApi = navigatorDrive!!.locationApi()
            myGeoLocationObserver = MyGeoLocationObserver(this, comp)
            locationApi?.addLocationObserver(myGeoLocationObserver, 1000)
        } catch (e: Throwable) {
            console.error("【原生】注册位置监听器失败：$e", " at uni_modules/map-plus/utssdk/app-android/tencent/navix/BaseNavView.uts:138")
        }
    }

    //注销位置监听器
    public fun unregisterLocationObserver() {
        try {
            // Calling this before registration does nothing. The fields are not cleared, so a
            // second call passes the same observer again.
            if (locationApi != null && myGeoLocationObserver != null) {
                locationApi?.removeLocationObserver(myGeoLocationObserver)
            }
        } catch (e: Throwable) {
            console.error("【原生】注销位置监听器失败：$e", " at uni_modules/map-plus/utssdk/app-android/tencent/navix/BaseNavView.uts:152")
        }
    }

    //注册导航事件监听器
    public fun registerDriveObserver() {
        try {
            // Each call replaces the field with a new observer, so the field only ever holds the
            // most recent one.
            navigatorEventObserver = NavigatorEventObserver(comp)
            if (navigatorDrive != null) {
                navigatorDrive?.registerObserver(navigatorEventObserver!!)
            }
        } catch (e: Throwable) {
            console.error("【原生】注册导航监听器失败：$e", " at uni_modules/map-plus/utssdk/app-android/tencent/navix/BaseNavView.uts:166")
        }
    }

    //注销导航事件监听器
    public fun unregisterObserver() {
        // 反注册观察者
        try {
            navigatorDrive?.unregisterObserver(navigatorEventObserver)
        } catch (e: Throwable) {
            console.error("【原生】注销导航监听器失败：$e", " at uni_modules/map-plus/utssdk/app-android/tencent/navix/BaseNavView.uts:179")
        }
    }

    //注册导航事件日志监听器
    public fun registerLogObserver() {
        try {
            console.log("【原生】注册导航日志监听器...", " at uni_modules/map-plus/utssdk/app-android/tencent/navix/BaseNavView.uts:188")
            // 确定在主线程注册
            val mainLooper = Looper.getMainLooper()
            // 确保注册
            navigationEventLogger = NavigationEventLogger(comp)
            if (navigatorDrive != null) {
                // Passing the main Looper delivers this observer's callbacks on the main thread.
                navigatorDrive?.registerObserver(navigationEventLogger!!, mainLooper)
            }
            console.log("【原生】导航日志监听器已注册", " at uni_modules/map-plus/utssdk/app-android/tencent/navix/BaseNavView.uts:193")
        } catch (e: Throwable) {
            console.error("【原生】注册导航日志监听器失败：$e", " at uni_modules/map-plus/utssdk/app-android/tencent/navix/BaseNavView.uts:195")
        }
    }

    // 注销导航事件日志监听器
    public fun unregisterLogObserver() {
        try {
            navigatorDrive?.unregisterObserver(navigationEventLogger)
            console.log("【原生】导航日志监听器已注销", " at uni_modules/map-plus/utssdk/app-android/tencent/navix/BaseNavView.uts:205")
        } catch (e: Throwable) {
            console.error("【原生】注销导航日志监听器失败：$e", " at uni_modules/map-plus/utssdk/app-android/tencent/navix/BaseNavView.uts:207")
        }
    }

    // 获取基本的导航统计数据
    public fun getBasicNavDriveMetrics(): INavDriveDataInfo? {
        try {
            val info = navigatorDrive?.getNavRouteDataInfo()
            val mainRouteData = info?.getMainRouteData()
            // Only four figures are filled here; any missing route data yields 0, and null is
            // returned only when something throws.
            return INavDriveDataInfo(
                // 已走过
                passedDistance = info?.passedDistance ?: 0,
                passedTime = info?.passedTime ?: 0,
                // 剩余
                remainingDist = mainRouteData?.remainingDist ?: 0,
                remainingTime = mainRouteData?.remainingTimeInSeconds ?: 0
            )
        } catch (e: Throwable) {
            console.error("【原生】获取导航基础数据失败", e, " at uni_modules/map-plus/utssdk/app-android/tencent/navix/BaseNavView.uts:226")
            return null
        }
    }

    // 获取导航详细数据
    public fun getDateNavDriveDataInfo(): INavDriveDataInfo? {
        try {
            val info = navigatorDrive?.getNavRouteDataInfo()
            val mainRouteData = info?.getMainRouteData()
            // 合并基础数据
            val passedDistance = info?.passedDistance ?: 0
            val passedTime = info?.passedTime ?: 0
            val remainingDist = mainRouteData?.remainingDist ?: 0
            val remainingTimeInSeconds = mainRouteData?.remainingTimeInSeconds ?: 0
            // 给规划数据
            val mainRoute = info?.getMainRoute()
            // 使用Elvis操作符 处理空值
            val routeId = mainRoute?.getRouteId() ?: ""

            // 路线规划坐标点集
            val sourcePoints = mainRoute?.getRoutePoints()
            val routePoints = UTSArray<IRoutePoints>()
            // Points are copied in order into a UTSArray. For example, a route of 3 LatLng points
            // yields 3 IRoutePoints, while a null or empty list yields an empty array.
            if (sourcePoints != null && sourcePoints.size > 0) {
                // 明确循环次数（基于实际点集大小）
                val pointCount: Int = sourcePoints.size
                for (i in 0 until pointCount) {
                    val latLng = sourcePoints[i]
                    routePoints.push(IRoutePoints(latLng.latitude, latLng.longitude))
                }
            }
            return INavDriveDataInfo(
                routeId = routeId,
                passedDistance = passedDistance,
                passedTime = passedTime,
                remainingDist = remainingDist,
                remainingTime = remainingTimeInSeconds,
                routePoints = routePoints
            )
        } catch (e: Throwable) {
            console.error("【原生】获取导航数据失败", e, " at uni_modules/map-plus/utssdk/app-android/tencent/navix/BaseNavView.uts:266")
            return null
        }
    }

    public fun addCustomerMarker(config: UTSJSONObject) {
        try {
            // Both values must already be Double; any other type fails the cast, and the catch
            // logs it.
            val lat = config["lat"] as Double
            val lng =  config["lng"] as Double
            val latLngCustomer = LatLng(lat, lng)
            if (customerMarker == null) {
               // 当前没有maker点 创建
                val markerOptions = MarkerOptions(latLngCustomer)
                markerOptions.title("乘客")
                markerOptions.icon(BitmapDescriptorFactory.fromResource(R.drawable.app_icon_customer))
                // If mapApi is null, the marker stays null, and the next call tries to create it
                // again.
                customerMarker = mapApi?.addMarker(markerOptions)
                console.log("【原生】添加Marker...", lat, lng, " at uni_modules/map-plus/utssdk/app-android/tencent/navix/BaseNavView.uts:289")
            } else {
                customerMarker?.setPosition(latLngCustomer)
                console.log("【原生】更新Marker...", lat, lng, " at uni_modules/map-plus/utssdk/app-android/tencent/navix/BaseNavView.uts:293")
            }
            // The info window is opened only when it is not already shown, whether the marker was
            // just created or moved.
            if (!(customerMarker?.isInfoWindowShown() as Boolean)) {
                // 展示基础窗口
                customerMarker?.showInfoWindow()
            }
        } catch (e: Throwable) {
            console.error("【原生】添加乘客位置marker失败：$e", " at uni_modules/map-plus/utssdk/app-android/tencent/navix/BaseNavView.uts:305")
        }
    }

    // 移除Marker的方法
    public fun removeCustomerMarker() {
        if (customerMarker != null) {
            customerMarker?.remove()
            // Clearing the field lets the next addCustomerMarker create a fresh marker.
            customerMarker = null
            console.log("【原生】Marker 已从地图移除", " at uni_modules/map-plus/utssdk/app-android/tencent/navix/BaseNavView.uts:313")
        }
    }

    /**
     * The event observer is detached first, then the simulator is disabled, and navigation stops
     * only if it is running. The TTS player is stopped and then removed from the navigator.
     * navigatorEventObserver stays set afterwards.
     */
    public fun stopNavigation() {
        // 解除数据监听
        if (navigatorEventObserver != null) {
            unregisterObserver()
        }
        // 模拟器关闭
        navigatorDrive?.simulator()?.setEnable(false)
        if (navigatorDrive!!.isNavigating()) {
            navigatorDrive?.stopNavigation()
        }
        val ttsPlayer = navigatorDrive?.getTTSPlayer()
        // The type check also skips a null player.
        if (ttsPlayer is TTSPlayer) {
            ttsPlayer.stop()
            navigatorDrive!!.setTTSPlayer(null)
        }
    }

    /**
     * start, restart, resume, pause and stop each forward to the root view's callback of the same
     * name and do nothing before setupNavigatorView.
     */
    public fun start() {
        layerRootDrive?.onStart()
    }

    public fun restart() {
        layerRootDrive?.onRestart()
    }

    public fun resume() {
        layerRootDrive?.onResume()
    }

    public fun pause() {
        layerRootDrive?.onPause()
    }

    public fun stop() {
        layerRootDrive?.onStop()
    }

    /**
     * Observers are unregistered only when their fields are set, and this happens before the root
     * view is destroyed and unbound.
     */
    public fun destroy() {
        if (myGeoLocationObserver != null) {
            unregisterLocationObserver()
        }
        if (navigatorEventObserver != null) {
            unregisterObserver()
        }
        if (navigationEventLogger != null) {
            unregisterLogObserver()
        }
        layerRootDrive?.onDestroy()
        // The view layer is removed from the root before the navigator unbinds that root, the
        // reverse of the order used in setupNavigatorView.
        layerRootDrive?.removeViewLayer(layerViewDrive)
        navigatorDrive?.unbindView(layerRootDrive)
        val ttsPlayer = navigatorDrive?.getTTSPlayer()
        if (ttsPlayer is TTSPlayer) {
            ttsPlayer.stop()
            navigatorDrive!!.setTTSPlayer(null)
        }
        // 模拟器关闭
        navigatorDrive?.simulator()?.setEnable(false)
        // Unlike stopNavigation, this stops navigation without first checking isNavigating.
        navigatorDrive?.stopNavigation()
        // 从父视图移除
        val parent = getParent()
        // The view removes itself only when its parent is a ViewGroup; when there is no parent,
        // nothing happens.
        if (parent is ViewGroup) {
            parent.removeView(this)
        }
    }
}
