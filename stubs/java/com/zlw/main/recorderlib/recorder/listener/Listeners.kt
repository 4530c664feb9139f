// Stand-in for the recorder library's listeners (com.zlw.main.recorderlib), which no registry serves.
package com.zlw.main.recorderlib.recorder.listener

import com.zlw.main.recorderlib.recorder.RecordHelper
import java.io.File

interface RecordStateListener {
    fun onStateChange(state: RecordHelper.RecordState?)
    fun onError(error: String?)
}

interface RecordResultListener {
    fun onResult(result: File?)
}
