/*
 * Shows a draggable overlay window that holds a JavaScript-enabled WebView. The WebView loads the
 * htmlStr page against an assets base URL and calls native code through a JsBridge. One shared
 * instance from getInstance keeps the window manager, the view and the web view. createFloatWindow
 * has to run before loadLocalHtml and updateFloatWindowText, because both act on the stored web
 * view and do nothing while it is null. updateFloatWindowText reloads the same HTML with a query
 * string on the remembered base URL. removeFloatWindow takes everything down, and
 * createFloatWindow calls it first, so at most one window exists.
 */
package uts.sdk.modules.floatingWindowPlus

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PixelFormat
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.view.Gravity
import android.view.MotionEvent
import android.view.WindowManager
import android.webkit.WebView
import android.webkit.WebViewClient

/**
 * 监听悬浮窗管理类：一个可拖动的悬浮窗，内含加载本地页面的 WebView，页面通过 window.AndroidBridge
 * 回调原生。The window follows the finger once InterceptTouchFrameLayout.canDrag turns true.
 */
class FloatWindowManager {
  private var windowManager: WindowManager? = null
  private var floatView: InterceptTouchFrameLayout? = null
  private var webView: WebView? = null
  /**
   * Stays empty until loadLocalHtml sets it. An update before that reloads with a base URL that is
   * only "?" plus the query.
   */
  private var pageUrl: String = ""

  companion object {
    private var instance: FloatWindowManager? = null

    /**
     * The instance is created on the first call and returned on every later one, so all callers
     * share one window's state.
     */
    fun getInstance(): FloatWindowManager {
      if (instance == null) {
        instance = FloatWindowManager()
      }
      return instance!!
    }
  }

  fun hasOverlayPermission(context: Context): Boolean {
    // Before API 23 the overlay permission is granted at install, so the answer is true without
    // asking Settings.
    return Build.VERSION.SDK_INT < Build.VERSION_CODES.M || Settings.canDrawOverlays(context)
  }

  /**
   * 打开本应用的悬浮窗授权页
   */
  fun requestOverlayPermission(context: Context) {
    val intent = Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, Uri.parse("package:${context.packageName}"))
    // Without FLAG_ACTIVITY_NEW_TASK, starting an activity from a non-activity context such as the
    // Application throws.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    context.startActivity(intent)
  }

  /**
   * 创建悬浮窗；已有的悬浮窗先移除
   */
  @SuppressLint("SetJavaScriptEnabled", "ClickableViewAccessibility")
  fun createFloatWindow(context: Context, callback: ((type: String) -> Unit)?) {
    // Removing first keeps a single window. Otherwise the old view would stay attached after its
    // reference is overwritten.
    removeFloatWindow()
    windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
    val web = WebView(context)
    web.settings.javaScriptEnabled = true
    web.settings.domStorageEnabled = true
    web.webViewClient = WebViewClient()
    web.setBackgroundColor(Color.TRANSPARENT)
    // The name "AndroidBridge" is what the page calls as window.AndroidBridge.
    web.addJavascriptInterface(JsBridge(context, callback), "AndroidBridge")
    webView = web
    // TYPE_APPLICATION_OVERLAY is required from API 26, and TYPE_PHONE is used before that.
    // FLAG_NOT_FOCUSABLE leaves key input to the app behind, and TRANSLUCENT lets the transparent
    // WebView background show through.
    val layout = WindowManager.LayoutParams(
      WindowManager.LayoutParams.WRAP_CONTENT,
      WindowManager.LayoutParams.WRAP_CONTENT,
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY else WindowManager.LayoutParams.TYPE_PHONE,
      WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE,
      PixelFormat.TRANSLUCENT
    )
    // With TOP|START, x and y are offsets from the top-left corner, so adding the finger's
    // movement moves the window by the same amount.
    layout.gravity = Gravity.TOP or Gravity.START
    val view = object : InterceptTouchFrameLayout(context) {
      // Only reached once the press has become a drag.
      override fun onTouchEvent(event: MotionEvent?): Boolean {
        when (event?.action) {
          MotionEvent.ACTION_MOVE -> {
            // The movement is measured from the previous event, which is why lastX and lastY are
            // updated after each step. For example, lastX 10 and rawX 40 add 30 to x.
            layout.x += (event.rawX - lastX.toFloat()).toInt()
            layout.y += (event.rawY - lastY.toFloat()).toInt()
            lastX = event.rawX
            lastY = event.rawY
            windowManager?.updateViewLayout(this, layout)
          }
          // Ends the drag. canDrag is false afterwards, so the next press has to be held again
          // before it drags.
          MotionEvent.ACTION_UP, MotionEvent.ACTION_CANCEL -> cancelTimeout()
        }
        return true
      }
    }
    view.addView(web)
    floatView = view
    // On API 23 and later, the system refuses to add this overlay without the overlay permission,
    // so callers check hasOverlayPermission first.
    windowManager?.addView(view, layout)
  }

  /**
   * 加载 htmlStr 页面，基准地址为 assets 下的 filename，页面的 js、图片从 assets 读取
   */
  fun loadLocalHtml(filename: String) {
    // A base URL under android_asset lets the relative script and image paths in htmlStr resolve
    // from assets. The file itself is not read.
    pageUrl = "file:///android_asset/$filename"
    webView?.loadDataWithBaseURL(pageUrl, htmlStr, "text/html", "utf-8", null)
  }

  /**
   * 页面从地址参数读取 type、title、msg、tip、name，所以重新加载并带上编码后的参数；
   * 页面先由 URLSearchParams 解码一次，再 decodeURIComponent 一次，所以每个值编码两次
   */
  fun updateFloatWindowText(config: UpdateFloatWindowConfig) {
    // Null fields are dropped, so the page sees them as absent. Each value is encoded twice, for
    // example "a b" becomes "a%20b" and then "a%2520b".
    val query = listOf("type" to config.type, "title" to config.title, "msg" to config.msg, "tip" to config.tip, "name" to config.name)
      .filter { it.second != null }
      .joinToString("&") { "${it.first}=${Uri.encode(Uri.encode(it.second))}" }
    // If every field is null the query is empty and the URL ends in "?".
    webView?.loadDataWithBaseURL("$pageUrl?$query", htmlStr, "text/html", "utf-8", null)
  }

  fun removeFloatWindow() {
    // The drag timeout is cancelled first, so it cannot fire on a view that has been removed.
    floatView?.cancelTimeout()
    if (floatView != null) {
      windowManager?.removeView(floatView)
    }
    // Destroying the WebView and clearing all three references means the next createFloatWindow
    // starts from scratch.
    webView?.destroy()
    floatView = null
    webView = null
    windowManager = null
  }
}
