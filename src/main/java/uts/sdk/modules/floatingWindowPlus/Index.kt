/*
 * Native Android entry points for a floating listen window and a top message bar, with thin ByJs
 * wrappers at the bottom that the JS side calls. Window operations go through the instance
 * returned by FloatWindowManager.getInstance(), and message-bar operations through
 * TopMessageBar.getInstance(), so show, update and hide calls made at different times act on what
 * those instances hold. Showing the window needs overlay permission first. The window is then
 * created with the callback, and only after that given its HTML page. htmlStr holds a page whose
 * script reads type, title, msg, tip and name from the URL query and reports clicks through
 * AndroidBridge.
 */
package uts.sdk.modules.floatingWindowPlus

import android.content.Context
import android.content.Intent

import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSCallback
import io.dcloud.uts.console

/**
 * 原生跳转回到APP
 */
fun backApp() {
  // The !! throws a NullPointerException if the UTS runtime has no app context yet; every function
  // here that reads the context shares this.
  val context: Context = UTSAndroid.getAppContext()!!
  val pkgName = context.packageName
  // Returns null when the package has no launcher activity, and then the function does nothing.
  val intent = context.packageManager.getLaunchIntentForPackage(pkgName)
  if (intent != null) {
    // NEW_TASK is required because an application Context, not an Activity, starts the activity;
    // RESET_TASK_IF_NEEDED puts an existing task into its proper state when it is brought to the
    // front.
    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED)
    context.startActivity(intent)
  }
}

/**
 * APP原生 显示 监听悬浮窗，无悬浮窗权限时先请求授权
 */
fun showFloatListenWindow(callback: ((type: String) -> Unit)) {
  val context: Context = UTSAndroid.getAppContext()!!
  val mgr = FloatWindowManager.getInstance()
  // Without permission the window is not created and the callback is never called: the permission
  // screen is requested and the caller must call again once the user has granted it.
  if (!mgr.hasOverlayPermission(context)) {
    mgr.requestOverlayPermission(context)
    console.warn("【原生】 - 请授权悬浮窗权限后再重试")
    return
  }
  // 把回调设置上去
  mgr.createFloatWindow(context, callback)

  // 加载本地 html
  mgr.loadLocalHtml("float_listen_window.html")
}

/**
 * APP原生 隐藏 监听悬浮窗
 */
fun hideFloatListenWindow() {
  val mgr = FloatWindowManager.getInstance()
  mgr.removeFloatWindow()
}

/**
 * 更新悬浮窗数据
 */
fun updateFloatWindowData(config: UpdateFloatWindowConfig) {
  val mgr = FloatWindowManager.getInstance()
  // The config is passed on unchanged; updateFloatWindowDataByJs builds it from the JS object.
  mgr.updateFloatWindowText(config)
}

/**
 * 检查悬浮窗权限
 */
fun hasOverlayPermission(): Boolean {
  val context: Context = UTSAndroid.getAppContext()!!
  val mgr = FloatWindowManager.getInstance()
  return mgr.hasOverlayPermission(context)
}

/**
 * 请求悬浮窗权限
 */
fun requestOverlayPermission() {
  val context: Context = UTSAndroid.getAppContext()!!
  val mgr = FloatWindowManager.getInstance()
  mgr.requestOverlayPermission(context)
}

/**
 * 显示消息盒子
 */
fun showTopMessageBar(config: TopMessageConfig) {
  // Colours and padding are fixed here; only title and duration come from the caller's config.
  val message = TopMessageBarOptions(
    backgroundColor = "#f8f7f7",
    textColor = "#797979",
    paddingDp = 15
  )

  val topMessageBar = TopMessageBar.getInstance()
  // remove() later acts on the same getInstance() result, so removing needs nothing from this
  // call.
  topMessageBar.show(UTSAndroid.getAppContext()!!, config.title, config.duration, message)
}

/**
 * 移除消息盒子
 */
fun removeTopMessageBar() {
  val topMessageBar = TopMessageBar.getInstance()
  topMessageBar.remove()
}


/******************** 给JS用的包装器 ********************/
fun backAppByJs() {
  backApp()
}

fun showFloatListenWindowByJs(callback: UTSCallback) {
  // Adapts the UTSCallback to the Kotlin lambda; each type string the window reports is passed on
  // unchanged.
  showFloatListenWindow { type ->
    callback.invoke(type)
  }
}

fun hideFloatListenWindowByJs() {
  hideFloatListenWindow()
}

fun updateFloatWindowDataByJs(config: UpdateFloatWindowConfigJSONObject) {
  // Copies the seven fields one to one into UpdateFloatWindowConfig; a field added to either type
  // must be copied here too.
  updateFloatWindowData(
    UpdateFloatWindowConfig(
      type = config.type,
      title = config.title,
      msg = config.msg,
      tip = config.tip,
      name = config.name,
      backgroundColor = config.backgroundColor,
      textColor = config.textColor
    )
  )
}

fun hasOverlayPermissionByJs(): Boolean {
  return hasOverlayPermission()
}

fun requestOverlayPermissionByJs() {
  requestOverlayPermission()
}

fun showTopMessageBarByJs(config: TopMessageConfigJSONObject) {
  // Only title and duration are carried over; styling is fixed inside showTopMessageBar.
  showTopMessageBar(TopMessageConfig(
    title = config.title,
    duration = config.duration
  ))
}

fun removeTopMessageBarByJs() {
  removeTopMessageBar()
}

/**
 * In the page script, a missing type becomes -1, which falls to the default branch: there title,
 * msg and tip take built-in fallbacks and name is always the fixed label. Types 1, 2 and 3 set
 * each text only when its parameter is present and colour the centre circle white, #38B7EE or
 * #85EC75. Values are URL-decoded before use. onPageLoaded is sent before any text is filled in,
 * and callAndroidBridge only logs when window.AndroidBridge or the method is missing or throws.
 */
val htmlStr = """<!DOCTYPE html>
<html lang="zh">
<head>
  <meta charset="UTF-8" />
  <meta content="width=device-width, initial-scale=1.0" name="viewport" />
  <title>float_listen_window</title>

  <script src="./js/uno.runtime.global.js"></script>
</head>
<body>
<div class="w-[90px] h-[126px] "
     un-cloak>
  <div
    class="w-[90px] h-[90px] bg-[#F4F0F3] rounded-[50%] pos-absolute top-[28px] flex items-center justify-center flex-col text-[#5491EC]">
    <!-- 点击图片 → 回到 APP -->
    <img
      class="w-[25px] h-[25px] border-solid border-[#F4F0F3] border-5 rounded-[50%] p-[5px] pos-absolute top-[-28px] z-[2] bg-[#5491EC]"
      onclick="callAndroidBridge('onImageClick')" src="./static/logo.png">
    <!-- 点击中间部分 → 回调给页面 -->
    <div
      class="w-[75px] h-[75px] flex items-center justify-center flex-col border-solid border-[#5491EC] bg-white border-3 rounded-[50%] content-bg leading-[1]"
      onclick="callAndroidBridge('onCenterClick')">
      <span class="font-bold text-[1.2rem] title">
      </span>
      <span class="text-[0.8rem] msg mt-[2px]">
      </span>
      <span class="text-[0.7rem] tip mt-[4px]"></span>
    </div>

    <div class="pos-absolute bottom-[-7px] bg-[#5491EC] text-white rounded-5 px-[9px] py-[2px] text-[0.8rem] name">
      神速
    </div>
  </div>
  <!--  <div class="title">休息中</div>-->
  <div class="time"></div>
  <div class="msg"></div>
</div>
</body>
<script>

  // 封装 AndroidBridge 调用
  function callAndroidBridge(method, ...args) {
    if (window.AndroidBridge && typeof window.AndroidBridge[method] === "function") {
      try {
        return window.AndroidBridge[method](...args);
      } catch (e) {
        console.error("调用 AndroidBridge 失败:", e);
      }
    } else {
      console.warn("AndroidBridge 方法不存在:", method);
    }
  }

  document.addEventListener("DOMContentLoaded", () => {
    // 通知页面已准备好
    callAndroidBridge("onPageLoaded");

    // 类型
    const type = getParam("type") ? decodeURIComponent(getParam("type")) : "-1";
    // 标题
    const title = getParam("title");
    // 副标题
    const msg = getParam("msg");
    // 底部名字
    const name = getParam("name");

    const tip = getParam("tip");

    switch (type) {
      case "1":
        // 休息中
        if (title) document.querySelector(".title").textContent = title ? decodeURIComponent(title) : "休息中";
        if (msg) document.querySelector(".msg").textContent = msg ? decodeURIComponent(msg) : "点击接单";
        if (name) document.querySelector(".name").textContent = name ? decodeURIComponent(name) : "神速";
        // 中间圆背景色
        document.querySelector(".content-bg").style.background = "#ffffff";
        break;
      case "2":
        // 听单中
        if (title) document.querySelector(".title").textContent = title ? decodeURIComponent(title) : "听单中";
        if (msg) document.querySelector(".msg").textContent = msg ? decodeURIComponent(msg) : "点击休息";
        if (name) document.querySelector(".name").textContent = name ? decodeURIComponent(name) : "神速";
        // 中间圆背景色
        document.querySelector(".content-bg").style.background = "#38B7EE";
        break;
      case "3":
        // 服务中
        if (title) document.querySelector(".title").textContent = title ? decodeURIComponent(title) : "服务中";
        if (msg) document.querySelector(".msg").textContent = msg ? decodeURIComponent(msg) : "";
        if (name) document.querySelector(".name").textContent = name ? decodeURIComponent(name) : "神速";
        // 中间圆背景色
        document.querySelector(".content-bg").style.background = "#85EC75";
        break;
      default:
        // 默认值
        document.querySelector(".title").textContent = title ? decodeURIComponent(title) : "休息中";
        document.querySelector(".msg").textContent = msg ? decodeURIComponent(msg) : "点击接单";
        document.querySelector(".tip").textContent = tip ? decodeURIComponent(tip) : "长按拖动";
        document.querySelector(".name").textContent = "神速";
        // 中间圆背景色
        document.querySelector(".content-bg").style.background = "#ffffff";
    }

  });

  function getParam(name) {
    const url = new URL(window.location.href);
    return url.searchParams.get(name);
  }
</script>

<style>
    body {
        margin: 0;
        -webkit-user-select: none; /* Safari / Chrome */
        -moz-user-select: none; /* Firefox */
        -ms-user-select: none; /* IE/Edge */
        user-select: none; /* 标准 */
    }

    [un-cloak] {
        display: none;
    }
</style>
</html>
"""
