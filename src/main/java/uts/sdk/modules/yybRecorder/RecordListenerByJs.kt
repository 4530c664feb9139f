/*
 * Adapts a UTSCallback holder into RecordListener options by wrapping each callback in a lambda,
 * then re-exposes the inherited state and error handlers under new names.
 */
package uts.sdk.modules.yybRecorder

import com.zlw.main.recorderlib.recorder.RecordHelper

/**
 * 该类的作用
 * 添加一层，方便在应用层使用
 */
open class RecordListenerByJs(callback: RecordStateListenerApiOptionsJSONObject) : RecordListener(
  RecordStateListenerApiOptions(
    success = { res -> callback.success?.invoke(res) },
    fail = { res -> callback.fail?.invoke(res) },
    complete = { res -> callback.complete?.invoke(res) }
  )
) {
  // Callbacks left unset on the holder are skipped through safe calls.
  fun onStateChangeByJs(state: RecordHelper.RecordState) {
    onStateChange(state)
  }
  
  fun onErrorByJs(error: String) {
    onError(error)
  }
}
