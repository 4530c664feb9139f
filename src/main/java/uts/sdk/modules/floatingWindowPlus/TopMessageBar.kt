/*
 * Shows one overlay bar near the top of the screen through the WindowManager. The bar holds either
 * a styled two-line text message or a WebView that loads asset or inline HTML. Every public method
 * posts its work to a main-looper Handler, so view and window calls run on the UI thread in the
 * order they were posted. The fields windowManager, messageView, webView and removeRunnable
 * describe the single current overlay. show replaces any existing overlay at once and can schedule
 * remove; loadLocalHtml builds the WebView overlay, loadHtml needs that WebView, and remove tears
 * everything down and destroys the WebView.
 */
package uts.sdk.modules.floatingWindowPlus

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.graphics.PixelFormat
import android.graphics.drawable.GradientDrawable
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.view.Gravity
import android.view.WindowManager
import android.webkit.WebView
import android.webkit.WebViewClient
import android.widget.FrameLayout
import android.widget.TextView
import io.dcloud.uts.Math
import io.dcloud.uts.compareTo
import io.dcloud.uts.console
import io.dcloud.uts.minus
import io.dcloud.uts.plus
import io.dcloud.uts.times

/**
 * 顶部提示条管理类，负责在 App 顶层添加/移除弹窗
 */
class TopMessageBar {
    /**
     * Taken from the context each time an overlay is built and cleared on removal; together with a
     * non-null messageView it marks an attached overlay.
     */
    private var windowManager: WindowManager? = null
    private var webView: WebView? = null
    /**
     * Bound to the main looper, so work posted from any thread runs on the UI thread; it also runs
     * the delayed auto-close.
     */
    private var handler: Handler = Handler(Looper.getMainLooper())
    private var removeRunnable: Runnable? = null // 记录延时关闭任务

    /**
     * 单例
     */
    companion object {
        private var instance: TopMessageBar? = null
        /**
         * Creates the instance on the first call, so every caller shares one overlay state.
         */
        fun getInstance(): TopMessageBar {
            if (instance == null) {
                instance = TopMessageBar()
            }
            return instance!!
        }
    }

    /**
     * Root container added to the window; null means no overlay is held.
     */
    private var messageView: FrameLayout? = null

    /**
     * duration is in milliseconds; null or a value of 0 or less keeps the bar up until remove or
     * the next show. A null options gives white text, 14sp and 15dp padding.
     */
    fun show(context: Context, message: String, duration: Number?, options: TopMessageBarOptions?) {
        handler.post {
            // 移除已存在的弹窗
            if (messageView != null) {
                // Uses removeNow, not remove: remove would post a task that runs after this one
                // and tear down the bar about to be added.
                removeNow()
            }
            if (removeRunnable != null) {
                handler.removeCallbacks(removeRunnable!!) // 取消上一次的定时
                removeRunnable = null
            }
            windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager

            // 创建 FrameLayout，便于拦截触摸
            messageView = FrameLayout(context)
            // 创建 TextView 作为提示内容
            val textView = TextView(context).apply {
                text = message
                // Color.parseColor throws IllegalArgumentException for a string it cannot parse;
                // #RRGGBB and #AARRGGBB forms are accepted.
                setTextColor(Color.parseColor(options?.textColor ?: "#FFFFFF"))
                textSize = (options?.fontSizeSp ?: 14).toFloat()
                // Fixes the height to exactly two lines; longer text is cut with an ellipsis at
                // the end.
                setLines(2)
                ellipsize = TextUtils.TruncateAt.END // 三点省略
                gravity = Gravity.CENTER_VERTICAL // 文字垂直居中
                // 设置内边距
                val paddingPx = (options?.paddingDp ?: 15)
                // The same value is used on all four sides; for example, 15dp at density 3 gives
                // floor(45 + 0.5) = 45px.
                val padding = dp2px(context, paddingPx)
                setPadding(padding.toInt(), padding.toInt(), padding.toInt(), padding.toInt())
                // 设置圆角背景（半透明）
                val drawable = GradientDrawable().apply {
                    cornerRadius = dp2px(context, 12).toFloat()
                    // 使用带透明度的灰色背景
                    setColor(Color.parseColor(options?.backgroundColor ?: "#CC333333")) // CC = 80% 透明度
                }
                background = drawable
                // Needed so that the click listener set below receives taps.
                isClickable = true // 保证可拦截点击
            }

            // 设置 FrameLayout 的内容
            messageView?.addView(textView)

            // 设置弹窗参数
            val params = WindowManager.LayoutParams()
            // 计算屏幕宽度
            val metrics = context.getResources().getDisplayMetrics()
            val screenWidth = metrics.widthPixels
            // 左右各缩进 20dp
            val widthPx = screenWidth - dp2px(context, 20) * 2
            params.width = widthPx.toInt() // 宽度为屏幕减少左右各20dp
            params.height = WindowManager.LayoutParams.WRAP_CONTENT // 高度自适应，可显示两行
            params.gravity =
                Gravity.TOP or Gravity.CENTER_HORIZONTAL // 固定在顶部居中，避免跳动

            // 通知栏高度，适配多设备
            var statusBarHeight = 0
            // getIdentifier returns 0 when the system dimen is not found, and then a 25dp fallback
            // is used.
            val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
            if (resourceId > 0) {
                statusBarHeight = context.resources.getDimensionPixelSize(resourceId)
            } else {
                statusBarHeight = dp2px(context, 25).toInt()
            }
            // 向下移动5dp
            params.y = (statusBarHeight + dp2px(context, 5)).toInt()
            // NOT_FOCUSABLE leaves key input and focus with the window underneath.
            // LAYOUT_IN_SCREEN and LAYOUT_NO_LIMITS let the window be placed in full-screen
            // coordinates.
            params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or
                WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or
                WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
            params.format = PixelFormat.TRANSLUCENT
            // From API 26, apps must use TYPE_APPLICATION_OVERLAY instead of TYPE_PHONE; both
            // types need the overlay (SYSTEM_ALERT_WINDOW) permission.
            params.type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
            } else {
                WindowManager.LayoutParams.TYPE_PHONE
            }

            try {
                // addView throws when the overlay permission is denied, for example; the error is
                // logged, and no animation or timer is set up.
                this.windowManager?.addView(this.messageView, params)
            } catch (e: Throwable) {
                console.error("添加顶部弹窗失败：", e)
                return@post
            }
            // 设置初始状态和进入动画
            textView.translationY = -200f // 初始位置在屏幕上方
            textView.animate()
                .translationY(0f)
                .setDuration(300)
                .start()

            // 关闭时机够后移除弹窗
            if (duration != null && duration > 0) {
                // The runnable calls remove, which posts the actual teardown. The runnable is
                // cancelled if the bar is replaced or removed first.
                removeRunnable = Runnable {
                    remove()
                    removeRunnable = null
                }
                handler.postDelayed(removeRunnable!!, duration.toLong())
            }

            // A tap opens the app's launch activity; FLAG_ACTIVITY_NEW_TASK is required because
            // the context may not be an Activity.
            textView.setOnClickListener {
                // 点击事件：打开App主界面
                try {
                    val packageName = context.packageName
                    val intent =
                        context.packageManager.getLaunchIntentForPackage(packageName)
                    // getLaunchIntentForPackage returns null when the package has no launcher
                    // activity, and then the tap does nothing.
                    if (intent != null) {
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                        context.startActivity(intent)
                    }
                } catch (e: Throwable) {
                    console.error("启动App失败", e)
                }
            }
        }
    }

    /**
     * 加载本地 HTML 文件（assets）
     * @param context 上下文
     * @param filename HTML 文件在 assets 目录下的文件名
     */
    fun loadLocalHtml(context: Context, filename: String) {
        // The window and WebView are built only when no overlay is held; later calls reuse the
        // existing WebView and only load a new file.
        handler.post {
            if (messageView == null) {
                windowManager = context.getSystemService(Context.WINDOW_SERVICE) as WindowManager
                messageView = FrameLayout(context)
                webView = WebView(context)
                // Turns on JavaScript and DOM storage so that pages using scripts or localStorage
                // work.
                webView!!.settings.javaScriptEnabled = true
                webView!!.settings.domStorageEnabled = true
                // A plain WebViewClient keeps link navigation inside this WebView instead of
                // handing it to a browser.
                webView!!.webViewClient = WebViewClient()
                // A transparent background and a software layer let the page's transparent areas
                // show what is behind the overlay.
                webView!!.setBackgroundColor(Color.TRANSPARENT)
                webView!!.setLayerType(WebView.LAYER_TYPE_SOFTWARE, null)
                if (messageView != null) {
                    messageView!!.addView(
                        webView,
                        FrameLayout.LayoutParams(
                            FrameLayout.LayoutParams.MATCH_PARENT,
                            FrameLayout.LayoutParams.WRAP_CONTENT
                        )
                    )
                }
                // 设置弹窗参数
                val params = WindowManager.LayoutParams()
                val metrics = context.resources.displayMetrics
                val screenWidth = metrics.widthPixels
                val widthPx = screenWidth - dp2px(context, 20) * 2
                params.width = widthPx.toInt()
                params.height = WindowManager.LayoutParams.WRAP_CONTENT
                params.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
                // If the resource is missing, this returns 0, so y is only the 5dp offset.
                var statusBarHeight = getStatusBarHeight(context)
                params.y = (statusBarHeight + dp2px(context, 5)).toInt()
                params.flags =
                    WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE or WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN or WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS
                params.format = PixelFormat.TRANSLUCENT
                params.type = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    WindowManager.LayoutParams.TYPE_APPLICATION_OVERLAY
                } else {
                    WindowManager.LayoutParams.TYPE_PHONE
                }
                // 使用FrameLayout容器添加WebView
                try {
                    this.windowManager?.addView(this.messageView, params)
                } catch (e: Throwable) {
                    console.error("添加顶部弹窗失败：", e)
                    return@post
                }
            }

            // 加载本地文件（assets开头）
            val url = "file:///android_asset/$filename"
            webView?.loadUrl(url)
        }
    }

    /**
     * 加载 HTML 内容到 WebView
     * @param html 要显示的 HTML 字符串
     */
    fun loadHtml(html: String) {
        handler.post {
            // Only loadLocalHtml creates the WebView, so it must run first.
            if (webView == null) {
                console.warn("请先调用 loadLocalHtml 或 show 初始化悬浮窗")
                return@post
            }
            // 设置基准URL
            val baseUrl = "about:blank"
            // With about:blank as the base, relative URLs inside html have no file or asset
            // location to resolve against.
            webView?.loadDataWithBaseURL(baseUrl, html, "text/html", "utf-8", null)
        }
    }

    /**
     * 移除顶部弹窗及 WebView
     */
    fun remove() {
        // Posted, so it runs after any tasks already queued, including a pending show.
        handler.post {
            if (removeRunnable != null) {
                handler.removeCallbacks(removeRunnable!!)
                removeRunnable = null
            }
            if (this.windowManager != null && this.messageView != null) {
                try {
                    // Errors from removeView, such as a view that is not attached, are logged, and
                    // the fields are still cleared below.
                    this.windowManager?.removeView(this.messageView)
                } catch (e: Throwable) {
                    console.warn("移除顶部提示出错", e)
                }
            }
            this.messageView = null
            this.windowManager = null
            // A destroyed WebView cannot be used again, so the field is also cleared.
            this.webView?.destroy()
            this.webView = null
        }
    }

    /**
     * Same teardown as remove, but it runs inline and is called only from inside a posted task.
     * removeViewImmediate detaches synchronously, so a new view can be added right after it.
     */
    private fun removeNow() {
        if (removeRunnable != null) {
            handler.removeCallbacks(removeRunnable!!)
            removeRunnable = null
        }
        if (this.windowManager != null && this.messageView != null) {
            try {
                this.windowManager?.removeViewImmediate(this.messageView)
            } catch (e: Throwable) {
                console.warn("移除顶部提示出错", e)
            }
        }
        this.messageView = null
        this.windowManager = null
        this.webView?.destroy()
        this.webView = null
    }

    /**
     * dp 单位转 px
     */
    private fun dp2px(context: Context, dp: Number): Number {
        val scale = context.resources.displayMetrics.density
        // Rounds to the nearest pixel by adding 0.5 and flooring; for example, 20dp at density
        // 2.75 gives floor(55.5) = 55.
        return Math.floor(dp * scale + 0.5)
    }

    /**
     * 获取状态栏高度
     */
    private fun getStatusBarHeight(context: Context): Number {
        // Stays 0 when the system resource is not found.
        var result = 0
        val resourceId = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        if (resourceId > 0) {
            result = context.resources.getDimensionPixelSize(resourceId)
        }
        return result
    }
}
