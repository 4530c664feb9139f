/*
 * Drives the floating-window module's script entry points and checks the effects in the shadow
 * WindowManager, in started intents and in the WebView. Each case starts with the
 * FloatWindowManager and TopMessageBar singletons cleared and the overlay permission off, so a
 * floating window appears only where the permission is turned on first. windows() lists the views
 * added to the window manager minus the activity's decor view, so only module windows count. The
 * cases cover permission checks, page loading and the bridge, encoded updates, hide and re-show,
 * press-and-hold dragging, returning to the app, and the top bar's lifetime.
 */
package uts.sdk.modules.floatingWindowPlus

import android.content.Context
import android.net.Uri
import android.os.SystemClock
import android.provider.Settings
import android.view.MotionEvent
import android.view.WindowManager
import android.webkit.WebView
import android.widget.FrameLayout
import android.widget.TextView
import io.dcloud.PandoraEntryActivity
import io.dcloud.uts.UTSCallback
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadow.api.Shadow
import org.robolectric.shadows.ShadowSettings
import org.robolectric.shadows.ShadowWindowManagerImpl
import uts.sdk.modules.HostTest
import java.net.URLDecoder

class FloatingWindowTest : HostTest() {
    /**
     * Holds the first argument of each callback call, in the order the calls happen.
     */
    private val events = mutableListOf<Any?>()

    @Before
    fun reset() {
        // Clears each singleton's static field, so no window state or context from an earlier case
        // carries over.
        forget(FloatWindowManager::class.java)
        forget(TopMessageBar::class.java)
        ShadowSettings.setCanDrawOverlays(false)
    }

    private fun windows() = Shadow.extract<ShadowWindowManagerImpl>(app.getSystemService(Context.WINDOW_SERVICE)).views - activity.window.decorView

    /**
     * single() fails unless exactly one window is shown. Its first child is the WebView.
     */
    private fun webView() = ((windows().single() as FrameLayout).getChildAt(0) as WebView)

    private fun showWindow() {
        // The permission has to be on before showing, otherwise no window is added.
        ShadowSettings.setCanDrawOverlays(true)
        showFloatListenWindowByJs(recorder(events))
    }

    @Test
    fun overlayPermissionIsAnsweredAndAskedFor() {
        assertFalse(hasOverlayPermissionByJs())
        ShadowSettings.setCanDrawOverlays(true)
        assertTrue(hasOverlayPermissionByJs())
        // The request opens the system overlay page for this package, recorded on the shadow
        // application.
        requestOverlayPermissionByJs()
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, intent.action)
        assertEquals("package:${app.packageName}", intent.dataString)
    }

    @Test
    fun withoutPermissionNoWindowIsShownAndThePermissionIsAskedFor() {
        // Without the permission, the window is not added, the settings page is opened, and a hint
        // is logged.
        showFloatListenWindowByJs(recorder(events))
        assertTrue(windows().isEmpty())
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(app).nextStartedActivity.action)
        assertTrue(logged("请授权悬浮窗权限后再重试"))
    }

    @Test
    fun theWindowLoadsThePageAndTheBridgeReachesTheCallback() {
        showWindow()
        // Reads the last loadDataWithBaseURL call. The base is the asset page, and the data is
        // htmlStr itself.
        val load = shadowOf(webView()).lastLoadDataWithBaseURL
        assertEquals("file:///android_asset/float_listen_window.html", load.baseUrl)
        assertEquals(htmlStr, load.data)
        // The bridge methods are called directly, as the page would call them through
        // window.AndroidBridge.
        val bridge = shadowOf(webView()).getJavascriptInterface("AndroidBridge") as JsBridge
        bridge.onPageLoaded()
        bridge.onCenterClick()
        bridge.onImageClick()
        // Each bridge method passes its own name to the script callback.
        assertEquals(listOf("onPageLoaded", "onCenterClick", "onImageClick"), events)
        // One of these bridge calls also brought the launcher activity forward.
        assertEquals(PandoraEntryActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }

    @Test
    fun anUpdateReachesThePageUrlEncoded() {
        showWindow()
        // The values include "%", "+", "?", "&", a space and non-ASCII text, each of which would
        // break single encoding.
        updateFloatWindowDataByJs(UpdateFloatWindowConfigJSONObject().apply { type = "1"; title = "满100%减"; msg = "a+b=c?"; name = "点击休息 & 稍后" })
        val url = Uri.parse(shadowOf(webView()).lastLoadDataWithBaseURL.baseUrl)
        // The page decodes with URLSearchParams, then with decodeURIComponent, which throws on a lone "%".
        val page = { key: String -> url.getQueryParameter(key)?.let { URLDecoder.decode(it, "UTF-8") } }
        // tip was never set, so it is missing from the query and comes back null.
        assertEquals(listOf("1", "满100%减", "a+b=c?", "点击休息 & 稍后", null), listOf("type", "title", "msg", "name", "tip").map(page))
    }

    @Test
    fun hidingRemovesTheWindowAndALaterShowBuildsAFreshOne() {
        showWindow()
        val first = windows().single()
        hideFloatListenWindowByJs()
        assertTrue(windows().isEmpty())
        showWindow()
        // Hiding destroys the old view, so showing again builds a new one.
        assertNotSame(first, windows().single())
    }

    @Test
    fun aPressHeldFor500msDragsTheWindow() {
        showWindow()
        val window = windows().single() as InterceptTouchFrameLayout
        val now = SystemClock.uptimeMillis()
        // A fresh press is not intercepted, so taps still reach the page.
        assertFalse(window.onInterceptTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 10f, 10f, 0)))
        // 499 ms is not enough. One more millisecond reaches 500 ms and allows the drag.
        idle(499)
        assertFalse(window.canDrag)
        idle(1)
        assertTrue(window.onInterceptTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 10f, 10f, 0)))
        // The start point is set to (10, 10), so moving to (40, 70) shifts the window by 30 and
        // 60.
        window.lastX = 10f
        window.lastY = 10f
        window.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_MOVE, 40f, 70f, 0))
        val params = window.layoutParams as WindowManager.LayoutParams
        // x and y start at 0, so they end at 30 and 60.
        assertEquals(30, params.x)
        assertEquals(60, params.y)
        window.onTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_UP, 40f, 70f, 0))
        assertFalse(window.canDrag)
    }

    @Test
    fun backAppStartsTheLaunchActivity() {
        // Going back to the app starts the launcher activity.
        backAppByJs()
        assertEquals(PandoraEntryActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
    }

    /**
     * The top bar is a FrameLayout whose first child is the TextView showing the title.
     */
    private fun barText() = ((windows().single() as FrameLayout).getChildAt(0) as TextView)

    @Test
    fun theTopBarShowsReplacesAndGoesAfterItsDuration() {
        // Showing takes effect on the main looper, so each show is followed by idle.
        showTopMessageBarByJs(TopMessageConfigJSONObject().apply { title = "first" })
        idle()
        assertEquals("first", barText().text.toString())
        // The second show replaces the first bar instead of adding one, and sets a duration of
        // 3000 ms.
        showTopMessageBarByJs(TopMessageConfigJSONObject().apply { title = "second"; duration = 3000 })
        idle()
        assertEquals("second", barText().text.toString())
        // Tapping the bar brings the launcher activity forward.
        barText().performClick()
        assertEquals(PandoraEntryActivity::class.java.name, shadowOf(app).nextStartedActivity.component?.className)
        // The bar is still there at 2000 ms and gone at 2000 + 1000 = 3000 ms.
        idle(2000)
        assertEquals(1, windows().size)
        idle(1000)
        assertTrue(windows().isEmpty())
    }

    @Test
    fun theTopBarWithoutDurationStaysUntilRemoved() {
        showTopMessageBarByJs(TopMessageConfigJSONObject().apply { title = "stays" })
        // With no duration set, the bar is still shown after a minute.
        idle(60_000)
        assertEquals(1, windows().size)
        // Removal also goes through the main looper, so idle comes before the check.
        removeTopMessageBarByJs()
        idle()
        assertTrue(windows().isEmpty())
    }
}
