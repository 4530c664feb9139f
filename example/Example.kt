// The start: does the uni-app host's part under Robolectric (Android's stand-in here) and no more.
// It starts PandoraEntryActivity, hands the Application and that activity to UTSAndroid, calls one
// entry point of each module, mounts PlusBaseMapComponent and a BaseNavView, and prints what comes back.
// Run: mvn -q test-compile exec:exec
import android.location.Location
import android.location.LocationManager
import android.os.Looper
import android.widget.FrameLayout
import com.aliyun.emas.apm.Apm
import com.aliyun.emas.apm.crash.anr.ApmNativeAnr
import io.dcloud.PandoraEntryActivity
import io.dcloud.feature.uniapp.UniSDKInstance
import io.dcloud.feature.uniapp.ui.action.AbsComponentData
import io.dcloud.feature.uniapp.ui.component.AbsVContainer
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.component.UTSComponent
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowLog
import uts.sdk.modules.floatingWindowPlus.hasOverlayPermissionByJs
import uts.sdk.modules.keepAlivePlus.isIgnoringBatteryOptimizationsByJs
import uts.sdk.modules.mapPlus.BaseNavView
import uts.sdk.modules.mapPlus.IBaseNavConfig
import uts.sdk.modules.mapPlus.IUiComponent
import uts.sdk.modules.mapPlus.IViewMarginConfig
import uts.sdk.modules.mapPlus.InitNavApiOptionsJSONObject
import uts.sdk.modules.mapPlus.PlusBaseMapComponent
import uts.sdk.modules.mapPlus.initNavigationByJs
import uts.sdk.modules.yybEmas.initEmasByJs
import uts.sdk.modules.yybEmas.logIByJs
import uts.sdk.modules.yybPermissions.hasCameraPermissionByJs
import uts.sdk.modules.yybRecorder.initRecorderByJs
import java.io.File
import kotlin.system.exitProcess

/**
 * RobolectricTestRunner runs this class inside Robolectric's Android environment, so framework
 * classes and shadowOf work on the plain JVM.
 */
@RunWith(RobolectricTestRunner::class)
class Example {
    @Test
    fun host() {
        // Sends android.util.Log output to standard output, so module log lines appear among the
        // println results.
        ShadowLog.stream = System.out
        val app = RuntimeEnvironment.getApplication()
        val activity = Robolectric.buildActivity(PandoraEntryActivity::class.java).setup().get()
        // The module calls below take no context argument, so the application and the fully set-up
        // activity are handed to UTSAndroid before any of them runs.
        UTSAndroid.init(app, activity)

        println("floatingWindowPlus.hasOverlayPermissionByJs -> ${hasOverlayPermissionByJs()}")
        println("keepAlivePlus.isIgnoringBatteryOptimizationsByJs -> ${isIgnoringBatteryOptimizationsByJs()}")
        println("yybPermissions.hasCameraPermissionByJs -> ${hasCameraPermissionByJs()}")
        // The callbacks get their arguments as an array, and each lambda prints only the first
        // one.
        initNavigationByJs(InitNavApiOptionsJSONObject().apply {
            deviceId = "example-device"
            success = UTSCallback { println("mapPlus.initNavigationByJs -> success ${it[0]}") }
            fail = UTSCallback { println("mapPlus.initNavigationByJs -> fail ${it[0]}") }
        })
        // EMAS settings are given as keys of a plain UTSJSONObject rather than a typed options
        // class.
        initEmasByJs(UTSJSONObject().apply {
            set("appKey", "example-key"); set("appSecret", "example-secret"); set("appRsaSecret", "example-rsa")
            set("channel", "example"); set("debug", true); set("remoteLogMaxSize", 64)
        })
        logIByJs("example", "host", "hello from the host")
        println("yybEmas local log -> ${Apm.logFile().readText().trim()}")
        initRecorderByJs()
        // initialize returns a result that is printed as-is. The trace path is anr.trace in the
        // app's files directory, the same file the ANR tests use.
        println("ApmNativeAnr.initialize -> ${ApmNativeAnr(app).initialize(File(app.filesDir, "anr.trace").path)}")

        // Every event a component fires reaches this listener and is printed with its payload.
        val instance = UniSDKInstance(activity) { event, payload -> println("component event $event -> $payload") }
        // NVLoad is called directly, with empty container and component data. The next line reads
        // getChildAt(0), so it needs the returned view to have at least one child.
        val mapView = PlusBaseMapComponent(instance, AbsVContainer<Any>(), AbsComponentData<Any>()).NVLoad()
        println("PlusBaseMapComponent.NVLoad -> ${mapView.javaClass.simpleName} holding ${mapView.getChildAt(0).javaClass.simpleName}")
        // An anonymous UTSComponent hosts the nav view, because BaseNavView's constructor needs
        // the activity and a component.
        val host = object : UTSComponent<FrameLayout>(instance, AbsVContainer<Any>(), AbsComponentData<Any>()) {
            override fun NVLoad(): FrameLayout = BaseNavView(activity, this)
        }
        val navView = host.NVLoad() as BaseNavView
        // The config is built positionally: a mode string, an IUiComponent flag and an
        // IViewMarginConfig margin of 24.
        navView.setupNavigatorView(IBaseNavConfig("DRIVING", IUiComponent(true), IViewMarginConfig(24)))
        navView.registerLocationObserver()
        val locationManager = app.getSystemService(LocationManager::class.java)
        // The fix is stamped with the current time and delivered through the shadow
        // LocationManager. Idling the main looper afterwards lets any callbacks posted to it run
        // before the metrics are read.
        shadowOf(locationManager).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply {
            latitude = 38.4875; longitude = 106.2308; time = System.currentTimeMillis()
        })
        shadowOf(Looper.getMainLooper()).idle()
        println("BaseNavView.getBasicNavDriveMetrics -> ${navView.getBasicNavDriveMetrics()}")
        navView.destroy()
    }
}

fun main() {
    // Runs the JUnit class without a build tool's runner. Each failure's trace is printed, then
    // the process exits with 0 on success and 1 on any failure.
    val result = JUnitCore.runClasses(Example::class.java)
    result.failures.forEach { println(it.trace) }
    exitProcess(if (result.wasSuccessful()) 0 else 1)
}
