/*
 * Exposes three methods to the page's JavaScript through @JavascriptInterface. Each one passes its
 * event name to the callback, which may be null. onImageClick also brings the app to the front.
 * WebView runs these methods on its own background thread.
 */
package uts.sdk.modules.floatingWindowPlus

import android.content.Context
import android.content.Intent
import android.webkit.JavascriptInterface

import io.dcloud.uts.console

class JsBridge(ctx: Context, private val callback: ((type: String) -> Unit)?) {
  private val context: Context = ctx

  @JavascriptInterface
  fun onImageClick() {
    // 回调给页面告知事件
    callback?.invoke("onImageClick")
    // 回到 APP
    val pkgName = context.packageName
    val intent = context.packageManager.getLaunchIntentForPackage(pkgName)
    if (intent != null) {
      // Only NEW_TASK here, unlike backApp.
      intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
      context.startActivity(intent)
    }
  }

  @JavascriptInterface
  fun onCenterClick() {
    console.log("【原生悬浮窗】中间部分被点击");
    callback?.invoke("onCenterClick")
  }

  @JavascriptInterface
  fun onPageLoaded() {
    callback?.invoke("onPageLoaded")
  }
}
