/*
 * Bridges UTSCallback holders to ResultListener by wrapping each callback in a typed lambda, and
 * onResultByJs lets callers push a file through the same success or fail routing.
 */
package uts.sdk.modules.yybRecorder

import java.io.File

/**
 * 该类的作用
 * 添加一层，方便在应用层使用
 * 显式声明一个参数的具体类型，并使用callback
 */
open class ResultListenerByJs(callback: RecordResultListenerApiOptionsJSONObject) : ResultListener(
  RecordResultListenerApiOptions(
    success = { res -> callback.success?.invoke(res) },
    fail = { res -> callback.fail?.invoke(res) },
    complete = { res -> callback.complete?.invoke(res) }
  )
) {
  fun onResultByJs(result: File?){
    onResult(result)
  }
}
