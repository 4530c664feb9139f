/*
 * Receives the recorder's output file and reports its absolute path to the success callback, or a
 * fixed message to fail when the file is null, then logs the path.
 */
package uts.sdk.modules.yybRecorder

import com.zlw.main.recorderlib.recorder.listener.RecordResultListener
import io.dcloud.uts.console
import java.io.File

open class ResultListener(callback: RecordResultListenerApiOptions) : RecordResultListener {
  protected var callback: RecordResultListenerApiOptions;
  init{
    this.callback = callback
  }


  override fun onResult(result: File?) {
    if (result?.absolutePath == null) {
      callback.fail?.invoke("目录为空")
    } else {
      // 录音结果 , success:String fail:String
      callback.success?.invoke(result.absolutePath)
    }
    console.log("【录音】 录音结果", result?.absolutePath, " at uni_modules/yyb-recorder/utssdk/app-android/index.uts:224")
  }
}
