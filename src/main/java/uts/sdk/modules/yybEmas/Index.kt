/*
 * Bridges JS calls to the EMAS APM and TLog SDKs. initEmas builds options from a config object and
 * is the only function that calls Apm.preStart and Apm.start. setUserInfo sets the user id and
 * nick, and reportVueException records a JS error as an exception. The five log functions forward
 * to TLogService and fall back to the console. Each ByJs function only forwards its arguments to
 * the function of the same name, and every function except setUserInfo catches Throwable and logs
 * it instead of throwing.
 */
package uts.sdk.modules.yybEmas

import android.app.Application
import com.alibaba.ha.adapter.service.tlog.TLogLevel
import com.alibaba.ha.adapter.service.tlog.TLogService
import com.aliyun.emas.apm.Apm
import com.aliyun.emas.apm.ApmOptions
import com.aliyun.emas.apm.crash.ApmCrashAnalysis
import com.aliyun.emas.apm.crash.ApmCrashAnalysisComponent
import com.aliyun.emas.apm.mem.monitor.ApmMemMonitorComponent
import com.aliyun.emas.apm.performance.ApmPerformanceComponent
import com.aliyun.emas.apm.remote.log.ApmRemoteLogComponent
import com.aliyun.emas.apm.remote.log.RemoteLogOptions
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.UTSJSONObject
import io.dcloud.uts.console

// ============== Emas 初始化与用户设置 ==============

fun initEmas( config: UTSJSONObject) {
  // Every config key is read with an unchecked cast, so a missing key or a wrong type throws
  // inside this block. The error is caught below, and the rest of the setup is skipped.
  try {
    console.log("【Emas】 - 开始初始化SDK");
    // The app context must be an Application. A null or any other context fails the cast and ends
    // up in the catch.
    var application: Application? = UTSAndroid.getAppContext() as Application;
    var apmOptionBuilder = ApmOptions.Builder().setApplication(application!!)
      .setAppKey(config.get("appKey") as String)
      .setAppSecret(config.get("appSecret") as String)
      .setAppRsaSecret(config.get("appRsaSecret") as String)
      .addComponent(ApmCrashAnalysisComponent::class.java)
      .addComponent(ApmMemMonitorComponent::class.java)
      .addComponent(ApmRemoteLogComponent::class.java)
      .addComponent(ApmPerformanceComponent::class.java)
      .setChannel(config.get("channel") as String)
      .openDebug(config.get("debug") as Boolean) // 是否开启调试模式
    // remoteLogMaxSize must arrive as an Int, because the cast does not convert other numeric
    // types such as a Double.
    var remoteLogOption : RemoteLogOptions = RemoteLogOptions.Builder().setRemoteLogFileMaxSize(config.get("remoteLogMaxSize") as Int).build();
    // The remote log options are added to the builder before build(), so they are part of the
    // options handed to preStart.
    val apmOptions = apmOptionBuilder.addProductOptions(remoteLogOption).build()
    // preStart takes the built options and runs before start; this function keeps that order.
    Apm.preStart(apmOptions);
    Apm.start();
    console.log("【Emas】 - 初始化SDK完成");
  } catch (e: Throwable) {
    console.error("【Emas】 - 初始化SDK失败：", e);
  }
}

/**
 * This function has no try/catch. A missing or non-string userId or userNick throws to the caller,
 * and if either read fails, neither Apm setter runs.
 */
fun setUserInfo( userInfo: UTSJSONObject) {
  val userId = userInfo.get("userId") as String
  val userNick = userInfo.get("userNick") as String
  Apm.setUserId(userId);
  Apm.setUserNick(userNick);
}


// ============== 异常上报 ==============

fun reportVueException( errorInfo: UTSJSONObject) {
  try {
    console.log("【Emas】 -  接收到 JS 错误信息：", errorInfo)
    // All three fields must be strings; a missing one throws, is caught below, and nothing is
    // recorded. For example, message "x", stack "s" and vueInfo "v" give an exception message of
    // x, s and v on three lines.
    val message = errorInfo["message"] as String
    val stack = errorInfo["stack"] as String
    val vueInfo = errorInfo["vueInfo"] as String

    // 组装异常描述，上报到阿里云控制台
    val exception = RuntimeException("$message\n$stack\n$vueInfo")

    // 调用阿里云 SDK 接口记录异常
    ApmCrashAnalysis.getInstance().recordException(exception)
    console.log("【Emas】 -  异常上报成功")
  } catch (e: Throwable) {
    console.error("【Emas】 - 上报异常失败: ", e)
  }
}

// ============== 日志能力 ==============

fun updateLogLevel( level: String) {
  try {
    // Matching is exact and case-sensitive. Any other string, such as "info", matches no branch
    // and leaves the level unchanged, yet still reaches the log line below.
    when(level){
      "INFO"-> TLogService.updateLogLevel(TLogLevel.INFO);
      "WARN"-> TLogService.updateLogLevel(TLogLevel.WARN);
      "DEBUG"-> TLogService.updateLogLevel(TLogLevel.DEBUG);
      "ERROR"-> TLogService.updateLogLevel(TLogLevel.ERROR);
      "VERBOSE"-> TLogService.updateLogLevel(TLogLevel.VERBOSE);
    }
    console.log("【Emas】", "日志等级设置为：", level);
  } catch (e: Throwable) {
    console.warn("【Emas】", "设置日志等级失败：", e);
  }
}

// 日志模块对外接口
fun logV( module: String,  tag: String,  content: String) {
  try {
    // If TLog throws, the entry is printed locally with console.warn as "[module] content"
    // followed by the error, so the call never throws to its caller.
    TLogService.logv(module, tag, content);
  } catch (e: Throwable) {
    // 本地打印备用
    console.warn(tag,
      "[" + module + "] " + content + " (远程日志打印失败：" + e + ")");
  }
}

fun logD( module: String,  tag: String,  content: String) {
  try {
    // Follows the same pattern as logV at debug level, with the same console fallback.
    TLogService.logd(module, tag, content);
  } catch (e: Throwable) {
    // 本地打印备用
    console.warn(tag,
      "[" + module + "] " + content + " (远程日志打印失败：" + e + ")");
  }
}

fun logI( module: String,  tag: String,  content: String) {
  try {
    TLogService.logi(module, tag, content);
  } catch (e: Throwable) {
    // 本地打印备用
    console.warn(tag,
      "[" + module + "] " + content + " (远程日志打印失败：" + e + ")");
  }
}

fun logW( module: String,  tag: String,  content: String) {
  try {
    TLogService.logw(module, tag, content);
  } catch (e: Throwable) {
    // 本地打印备用
    console.warn(tag,
      "[" + module + "] " + content + " (远程日志打印失败：" + e + ")");
  }
}

fun logE(module: String,  tag: String,  content: String) {
  try {
    // Follows the same pattern at error level; a TLog failure is still printed only as a console
    // warning.
    TLogService.loge(module, tag, content);
  } catch (e: Throwable) {
    // 本地打印备用
    console.warn(tag,
      "[" + module + "] " + content + " (远程日志打印失败：" + e + ")");
  }
}

// ============== 暴露给 JS 的能力 (带 ByJs 后缀) ==============

fun initEmasByJs(config: UTSJSONObject) {
  // Forwards unchanged; all error handling happens inside initEmas.
  initEmas(config);
}

fun setUserInfoByJs(userInfo: UTSJSONObject) {
  // Forwards unchanged, so failures from setUserInfo reach the JS caller.
  setUserInfo(userInfo);
}

fun reportVueExceptionByJs(errorInfo: UTSJSONObject) {
  reportVueException(errorInfo);
}

fun updateLogLevelByJs( level:String ) {
  updateLogLevel(level);
}

fun logVByJs( module:  String,  tag: String, content: String) {
  logV(module, tag, content);
}

fun logDByJs( module:  String,  tag: String, content: String) {

  logD(module, tag, content);
}

fun logIByJs( module:  String,  tag: String, content: String) {

  logI(module, tag, content);
  }
fun logWByJs( module:  String,  tag: String, content: String) {

  logW(module, tag, content);
}

fun logEByJs( module:  String,  tag: String, content: String) {

  logE(module, tag, content);
}
