/*
 * Exposes location, navigation, text-to-speech and track-recording calls at package level, plus
 * JS-facing wrappers ending in ByJs. Each ByJs function copies the fields of a JSON options object
 * into the matching Kotlin options type, wraps its nullable callbacks, and hands the result to a
 * plain function or to a function-valued val that delegates to a *Lambda function. State shared
 * between calls lives in package-level vars: one manager created when the package loads, and a
 * locationManager that is only created on the first subscription. Most wrappers catch Throwable,
 * so failures never reach the caller.
 */
package uts.sdk.modules.mapPlus

import android.app.Notification
import android.app.NotificationChannel
import android.app.NotificationManager
import android.app.PendingIntent
import android.content.Context
import android.content.Intent
import android.os.Build

import androidx.core.app.NotificationCompat

import com.tencent.map.geolocation.TencentLocation
import com.tencent.map.geolocation.internal.TencentExtraKeys
import com.tencent.navix.api.location.GeoLocationObserver
import com.tencent.navix.api.location.LocationApi
import com.tencent.trackx.api.TrackerX
import com.tencent.trackx.api.trace.TraceEventCallback
import com.tencent.trackx.api.trace.Tracer

import io.dcloud.PandoraEntryActivity
import io.dcloud.uts.Date
import io.dcloud.uts.Map
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.console
import io.dcloud.uts.utsArrayOf

val UniErrorSubject = "uts-mapPlus-api";

val MyAPIErrors = Map<Number, String>(
    utsArrayOf(
        utsArrayOf<Any?>(90201, "custom error mseeage1"),
        utsArrayOf<Any?>(90202, "custom error mseeage2")
    )
)

/**
 * Built once, with the app context, when the package initialises; requestLocationUpdates and
 * removeLocationUpdates both go through this one instance.
 */
var myTencentLocationManager = MyTencentLocationManager(UTSAndroid.getAppContext());

/**
 * Starts as null, so any reader of these vars (this one through mTraceCallback) must check for
 * null first.
 */
var locationApi: LocationApi? = null

var myLocationObserver: GeoLocationObserver? = null

var mTrackX: TrackerX? = null

var mTracer: Tracer? = null

var mTraceCallback: TraceEventCallback? = null

/**
 * The !! means this throws NullPointerException if the app context is not yet available, rather
 * than returning null.
 */
fun getContext(): Context {
    return UTSAndroid.getAppContext()!!;
}

fun requestLocationUpdates(options: IMyLocationOptions) {
    myTencentLocationManager.requestLocationUpdates(options)
}

fun removeLocationUpdates() {
    myTencentLocationManager.removeLocationUpdates()
}

/**
 * A static call on TencentExtraKeys, so the flag is not tied to either location manager instance
 * held here.
 */
fun enableMockLocationFilter(filter: Boolean) {
    TencentExtraKeys.enableMockLocationFilter(filter)
}

/**
 * Stays null until subscribeTencentLocation runs, so unSubscribeTencentLocation does nothing
 * before the first subscription.
 */
var locationManager: LocationManager? = null

/**
 * These function values only forward to the matching *Lambda functions; the ByJs wrappers below
 * call them through invoke().
 */
val startLocation = fun(options: GeoLocationApiOptions) {
    startLocationLambda(options)
}
val stopLocation = fun() {
    stopLocationLambda()
}
val initNavigation = fun(options: InitNavApiOptions) {
    initNavigationLambda(options)
}

val initTrackerX = fun(options: InitTrackerXApiOptions) {
    initTrackerXLambda(options);
}
val setTracePointSource = fun(source: Number) {
    setTracePointSourceLambda(source);
}

val setTraceConfig = fun(options: TraceConfigApiOptions) {
    setTraceConfigLambda(options);
}
val startTraceService = fun() {
    startTraceServiceLambda();
}

val stopTraceService = fun() {
    stopTraceServiceLambda();
}

val addTraceEventCallback = fun(options: TraceEventCallbackApiOptions) {
    addTraceEventCallbackLambda(options);
}
val removeTraceEventCallback = fun(options: TraceEventCallbackApiOptions) {
    removeTraceEventCallbackLambda(options);
}
val beginTrace = fun(options: BeginTraceApiOptions) {
    beginTraceLambda(options);
}

val endTrace = fun(options: EndTraceApiOptions) {
    endTraceLambda(options);
}

val queryTrace = fun(options: QueryTraceApiOptions) {
    queryTraceLambda(options);
}

fun subscribeTencentLocation(callback: (location: IMyLocation) -> Unit) {
    try {
        // Created on the first subscription and kept for the later ones. Any exception is only
        // logged, so callers get no error.
        if (locationManager == null) locationManager = LocationManager()
        // The listener turns each TencentLocation fix into an IMyLocation before handing it to the
        // caller; it runs once per fix that the manager delivers.
        locationManager?.startLocationUpdates(fun(location: TencentLocation) {
            // City name, city code and address are grouped into ICity, and gpsRssi is passed on as
            // rssi; the other fields are copied one to one.
            val myLocation: IMyLocation = IMyLocation(
                city = ICity(location.city, location.cityCode, location.address),
                latitude = location.latitude,
                longitude = location.longitude,
                accuracy = location.accuracy,
                altitude = location.altitude,
                bearing = location.bearing,
                provider = location.provider,
                speed = location.speed,
                rssi = location.gpsRssi,
                time = location.time,
            )
            callback(myLocation)
        })
    } catch (e: Throwable) {
        console.error("【原生】开启定位失败", e)
    }

}

/**
 * Unlike the subscribe path, any error here is dropped without logging.
 */
fun unSubscribeTencentLocation() {
    try {
        locationManager?.removeLocationUpdates()
    } catch (e: Throwable) {

    }
}

/**
 * Priority defaults to 30 when the caller leaves it out; any exception from the player is
 * swallowed.
 */
fun ttsPlayerPlay(text: String, priority: Number = 30) {
    try {
        MyTTSPlayer.play(text, priority);
    } catch (e: Throwable) {
    }
}

fun ttsPlayerStop() {
    try {
        MyTTSPlayer.stop();
    } catch (e: Throwable) {
    }
}

/**
 * Builds the ongoing notification for the trace service. The channel id "tracer_service_channel"
 * must match the one given to the builder, or the notification has no channel on API 26+.
 */
fun createForegroundNotification():Notification{
    val context = getContext();
    // 创建通知渠道
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        // Channels exist only from API 26. Creating a channel whose id already exists does not
        // change its importance, so calling this again is harmless.
        val notificationManager = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        // On API 26+ the channel's IMPORTANCE_LOW decides how the notification is shown; the
        // builder's PRIORITY_HIGH only applies on older versions.
        var channel = NotificationChannel("tracer_service_channel", "轨迹服务", NotificationManager.IMPORTANCE_LOW)
        notificationManager.createNotificationChannel(channel);
    }

    // 获取应用图标资源 ID
    val notificationIcon = context.applicationInfo.icon
    // 构建通知
    var notificationBuilder = NotificationCompat.Builder(context, "tracer_service_channel")
        .setSmallIcon(notificationIcon)
        .setContentTitle("轨迹记录中")
        .setContentText("正在同步您的位置信息")
        .setWhen(Date.now().toLong())
        .setOngoing(true)
        .setPriority(NotificationCompat.PRIORITY_HIGH)

    // 设置通知点击行为
    val intent = Intent()
    // Tapping the notification opens PandoraEntryActivity through an explicit intent.
    intent.setClass(context, PandoraEntryActivity::class.java)

    // 添加 FLAG_IMMUTABLE 标志
    val pendingIntent = PendingIntent.getActivity(
        context, 1, intent,
        PendingIntent.FLAG_IMMUTABLE
    )
    notificationBuilder.setContentIntent(pendingIntent)

    // 生成通知对象
    return notificationBuilder.build();
}

/**
 * Each JS callback is wrapped so that a null success, fail or complete becomes a no-op instead of
 * throwing.
 */
fun requestLocationUpdatesByJs(options: IMyLocationOptionsJSONObject) {
    requestLocationUpdates(
        IMyLocationOptions(
            config = options.config,
            success = fun(res: Any) { options.success?.invoke(res) },
            fail = fun(res: Any) { options.fail?.invoke(res) },
            complete = fun(res: Any) { options.complete?.invoke(res) }
        )
    )
}

fun removeLocationUpdatesByJs() {
    removeLocationUpdates()
}

fun enableMockLocationFilterByJs(filter: Boolean) {
    enableMockLocationFilter(filter)
}

/**
 * Converts each IMyLocation into a UTSCallback invocation. The callback is kept by the location
 * listener, so it is called many times, once per fix.
 */
fun subscribeTencentLocationByJs(callback: UTSCallback) {
    subscribeTencentLocation(fun(location: IMyLocation) {
        callback.invoke(location)
    })
}
fun unSubscribeTencentLocationByJs() {
    unSubscribeTencentLocation();
}

/**
 * Only intervalTime is copied; the three callbacks are passed by position as success, fail,
 * complete.
 */
fun startLocationByJs(options: GeoLocationApiOptionsJSONObject) {
    startLocation.invoke(GeoLocationApiOptions(options.intervalTime,
        { res -> options.success?.invoke(res) },
        { res -> options.fail?.invoke(res) },
        { res -> options.complete?.invoke(res) })
    )
}

fun stopLocationByJs() {
    stopLocation.invoke()
}

fun initNavigationByJs(options: InitNavApiOptionsJSONObject) {
    initNavigation.invoke(InitNavApiOptions(options.deviceId,
        { res -> options.success?.invoke(res) },
        { res -> options.fail?.invoke(res) },
        { res -> options.complete?.invoke(res) })
    );
}

fun ttsPlayerPlayByJs(text: String, priority: Number = 30) {
    ttsPlayerPlay(text, priority)
}

fun ttsPlayerStopByJs() {
    ttsPlayerStop()
}

/**
 * The arguments are positional, so their order must match the InitTrackerXApiOptions constructor
 * exactly; swapping, for example, traceInterval and packInterval would compile but mix up the two
 * values.
 */
fun initTrackerXByJs(options: InitTrackerXApiOptionsJSONObject) {
    initTrackerX.invoke(InitTrackerXApiOptions(options.appKey, options.deviceId, options.secretKey
        , options.serviceId, options.entityName, options.entityId, options.entityDesc, options.entityFields
        , options.pointSource, options.traceInterval, options.packInterval, options.maxCacheCount, options.debuggable
        , { res -> options.success?.invoke(res) },
        { res -> options.fail?.invoke(res) },
        { res -> options.complete?.invoke(res) })
    )
}
fun setTracePointSourceByJs(source: Number) {
    setTracePointSource.invoke(source);
}
/**
 * Takes the Kotlin type directly, not a JSON object, and builds a new instance from its three
 * interval and cache fields.
 */
fun setTraceConfigByJs(options: TraceConfigApiOptions) {
    setTraceConfig.invoke(TraceConfigApiOptions(options.traceInterval, options.packInterval, options.maxCacheCount));
}
fun startTraceServiceByJs() {
    startTraceService.invoke();
}
fun stopTraceServiceByJs() {
    stopTraceService.invoke();
}
/**
 * Add and remove each build a new options object around fresh lambdas. Any matching of a remove to
 * an earlier add therefore depends on how the *Lambda functions handle them.
 */
fun addTraceEventCallbackByJs(options: TraceEventCallbackApiOptionsJSONObject) {
    addTraceEventCallback.invoke(TraceEventCallbackApiOptions(
        { res -> options.success?.invoke(res) },
        { res -> options.fail?.invoke(res) },
        { res -> options.complete?.invoke(res) }
    ));
}
fun removeTraceEventCallbackByJs(options: TraceEventCallbackApiOptionsJSONObject) {
    removeTraceEventCallback.invoke(TraceEventCallbackApiOptions(
        { res -> options.success?.invoke(res) },
        { res -> options.fail?.invoke(res) },
        { res -> options.complete?.invoke(res) }
    ));
}

fun beginTraceByJs(options: BeginTraceApiOptionsJSONObject) {
    beginTrace.invoke(BeginTraceApiOptions(
        { res -> options.success?.invoke(res) },
        { res -> options.fail?.invoke(res) },
        { res -> options.complete?.invoke(res) }
    ));
}

/**
 * refluxRemainingPoints is passed through unchanged, ahead of the three callbacks.
 */
fun endTraceByJs(options: EndTraceApiOptionsJSONObject) {
    endTrace.invoke(EndTraceApiOptions(
        options.refluxRemainingPoints,
        { res -> options.success?.invoke(res) },
        { res -> options.fail?.invoke(res) },
        { res -> options.complete?.invoke(res) }
    ));
}

/**
 * Eleven query fields are passed by position, from serviceId through accuracy, so their order must
 * match QueryTraceApiOptions.
 */
fun queryTraceByJs(options: QueryTraceApiOptionsJSONObject) {
    queryTrace.invoke(QueryTraceApiOptions(
        options.serviceId,
        options.entityId,
        options.startTimeSec,
        options.endTimeSec,
        options.mode,
        options.optimize,
        options.denoising,
        options.snaptoroads,
        options.supplement,
        options.compression,
        options.accuracy,

        { res -> options.success?.invoke(res) },
        { res -> options.fail?.invoke(res) },
        { res -> options.complete?.invoke(res) }
    ));
}
