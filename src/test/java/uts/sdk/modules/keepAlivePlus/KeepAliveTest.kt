/*
 * Checks the keep-alive module. It covers starting and stopping its service, the service's
 * foreground notification, wake lock and worker thread, and the battery-optimisation,
 * notification, background-location and camera permission calls. Each case clears the
 * BatteryOptimizationPermission and NotificationPermission singletons, so they are rebuilt against
 * that case's host. Requests that open system pages or ask for permissions are read from the
 * intents and permission requests recorded on the shadow application or activity. Passing null to
 * UTSAndroid.init covers the paths that have no activity.
 */
package uts.sdk.modules.keepAlivePlus

import android.Manifest
import android.app.NotificationManager
import android.content.Context
import android.content.pm.PackageManager
import android.content.pm.ServiceInfo
import android.os.PowerManager
import android.provider.Settings
import io.dcloud.PandoraEntryActivity
import io.dcloud.uts.UTSAndroid
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowPowerManager
import uts.sdk.modules.HostTest
import uts.sdk.modules.yybPermissions.hasCameraPermissionByJs

class KeepAliveTest : HostTest() {
    @Before
    fun reset() {
        // Clears each singleton's static instance field, so it cannot keep an earlier case's
        // context.
        forget(BatteryOptimizationPermission::class.java)
        forget(NotificationPermission::class.java)
    }

    /**
     * The shadow NotificationManager gives the count of posted notifications and switches
     * notifications on or off for the app.
     */
    private fun notifications() = shadowOf(app.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager)

    @Test
    fun startAndStopReachTheKeepAliveService() {
        // The start and stop calls only send intents for KeepAliveService. The started and stopped
        // services are read back from the shadow application.
        startKeepAliveServiceByJs()
        assertEquals(KeepAliveService::class.java.name, shadowOf(app).nextStartedService.component?.className)
        stopKeepAliveServiceByJs()
        assertEquals(KeepAliveService::class.java.name, shadowOf(app).nextStoppedService.component?.className)
    }

    @Test
    fun theServiceRunsInTheForegroundRepostsItsNotificationAndStopsCleanly() {
        // The service is built from the exact intent the start call sent, so it receives the same
        // extras.
        val intent = shadowOf(app).run { startKeepAliveServiceByJs(); nextStartedService }
        // The service is created and then given one start command, with flags 0 and start ID 1.
        val controller = Robolectric.buildService(KeepAliveService::class.java, intent).create().startCommand(0, 1)
        // The service runs in the foreground with the location type.
        assertEquals(ServiceInfo.FOREGROUND_SERVICE_TYPE_LOCATION, controller.get().foregroundServiceType)
        val service = shadowOf(controller.get())
        val notification = service.lastForegroundNotification
        assertEquals("示例应用服务运行中", notification.extras.getString("android.title"))
        // The small icon is the app's own icon from its application info.
        assertEquals(app.applicationInfo.icon, notification.smallIcon.resId)
        // Tapping the notification opens the launcher activity.
        assertEquals(PandoraEntryActivity::class.java.name, shadowOf(notification.contentIntent).savedIntent.component?.className)
        val wakeLock = ShadowPowerManager.getLatestWakeLock()
        assertTrue(wakeLock.isHeld)
        // A second start command takes a new wake lock and releases the old one. Expecting [false,
        // true] means at most one lock is held at a time.
        controller.startCommand(0, 2)
        val wakeLocks = listOf(wakeLock, ShadowPowerManager.getLatestWakeLock())
        assertEquals(listOf(false, true), wakeLocks.map { it.isHeld })
        // single() fails unless exactly one live CustomThread exists, so two start commands still
        // leave only one worker.
        val worker = Thread.getAllStackTraces().keys.single { it is CustomThread && it.isAlive }
        app.getSystemService(NotificationManager::class.java)!!.cancelAll()
        // After every notification is cancelled, the service posts its notification again within 3
        // s.
        assertTrue(waitUntil(3000) { notifications().size() == 1 })
        // Destroying the service releases both wake locks, and the worker ends within 1 s.
        controller.destroy()
        assertTrue(wakeLocks.none { it.isHeld })
        worker.join(1000)
        assertFalse(worker.isAlive)
    }

    @Test
    fun batteryOptimisationIsPowerManagersAnswerAndItsRequestOpensTheSystemPage() {
        // The answer comes from PowerManager's per-package state, which starts as false.
        assertFalse(isIgnoringBatteryOptimizationsByJs())
        shadowOf(app.getSystemService(PowerManager::class.java)!!).setIgnoringBatteryOptimizations(app.packageName, true)
        assertTrue(isIgnoringBatteryOptimizationsByJs())
        // The request opens the system page for ignoring battery optimisations, addressed to this
        // package.
        requestIgnoreBatteryOptimizationsByJs()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, intent.action)
        assertEquals("package:${app.packageName}", intent.dataString)
    }

    @Test
    fun notificationsNeedTheSwitchAndThePermission() {
        // Notifications count as allowed only when the app's switch is on and POST_NOTIFICATIONS
        // is granted. The grant alone is true because the switch starts on, and turning the switch
        // off makes the answer false again.
        assertFalse(isNotificationPermissionGrantedByJs())
        shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
        assertTrue(isNotificationPermissionGrantedByJs())
        notifications().setNotificationsEnabled(false)
        assertFalse(isNotificationPermissionGrantedByJs())
    }

    @Test
    fun theNotificationRequestOpensSettingsWhenSwitchedOffElseAsksForThePermission() {
        // With the switch off, the request opens the app's notification settings through the
        // activity and asks for no permission.
        notifications().setNotificationsEnabled(false)
        requestNotificationPermissionByJs()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_APP_NOTIFICATION_SETTINGS, intent.action)
        assertEquals(app.packageName, intent.getStringExtra(Settings.EXTRA_APP_PACKAGE))
        assertNull(shadowOf(activity).lastRequestedPermission)

        // With the switch on, the request asks for POST_NOTIFICATIONS instead.
        notifications().setNotificationsEnabled(true)
        requestNotificationPermissionByJs()
        assertEquals(listOf(Manifest.permission.POST_NOTIFICATIONS), shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())
    }

    @Test
    fun theNotificationRequestWithoutActivityOnlyWarns() {
        // With no activity, the request only logs a warning and starts nothing.
        UTSAndroid.init(app, null)
        requestNotificationPermissionByJs()
        assertTrue(logged("获取 activity 失败"))
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun backgroundLocationIsThePermissionsState() {
        // The answer is the grant state of ACCESS_BACKGROUND_LOCATION.
        assertFalse(isBackgroundLocationGrantedByJs())
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_BACKGROUND_LOCATION)
        assertTrue(isBackgroundLocationGrantedByJs())
    }

    @Test
    fun backgroundLocationIsAskedForTheFirstTimeThenTheSettingsOpen() {
        // The first call asks for the permission.
        requestBackgroundLocationPermissionByJs()
        assertEquals(listOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION), shadowOf(activity).lastRequestedPermission.requestedPermissions.toList())
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(activity).nextStartedActivity.action)

        // The second call, with the rationale flag still off, opens this app's details page
        // instead.
        requestBackgroundLocationPermissionByJs()
        val intent = shadowOf(activity).nextStartedActivity
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, intent.action)
        assertEquals("package:${app.packageName}", intent.dataString)
    }

    @Test
    fun backgroundLocationIsAskedAgainWhileTheRationaleShows() {
        requestBackgroundLocationPermissionByJs()
        // The rationale flag is set on the package manager shadow.
        shadowOf(app.packageManager).setShouldShowRequestPermissionRationale(Manifest.permission.ACCESS_BACKGROUND_LOCATION, true)
        // A new activity is handed to UTSAndroid, so its recorded requests are separate from the
        // first activity's.
        val next = Robolectric.buildActivity(PandoraEntryActivity::class.java).setup().get()
        UTSAndroid.init(app, next)
        requestBackgroundLocationPermissionByJs()
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(next).nextStartedActivity.action)
        assertEquals(listOf(Manifest.permission.ACCESS_BACKGROUND_LOCATION), shadowOf(next).lastRequestedPermission.requestedPermissions.toList())
    }

    @Test
    fun theCameraPermissionIsLoggedFromEasyPermissions() {
        // Each check logs its result as well as returning it.
        assertFalse(hasCameraPermissionByJs())
        assertTrue(logged("检查相机权限结果：false"))
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        assertTrue(hasCameraPermissionByJs())
        assertTrue(logged("检查相机权限结果：true"))
        // With no activity, the check returns false and logs an error.
        UTSAndroid.init(app, null)
        assertFalse(hasCameraPermissionByJs())
        assertTrue(logged("检查相机权限错误"))
    }
}
