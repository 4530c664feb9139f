// Stand-in for the recorder library (com.zlw.main.recorderlib), which no registry serves: a small
// working recorder on android.media.AudioRecord that writes PCM, WAV or MP3 (MP3 by jump3r).
package com.zlw.main.recorderlib

import android.app.Application
import com.zlw.main.recorderlib.recorder.RecordConfig
import com.zlw.main.recorderlib.recorder.RecordHelper
import com.zlw.main.recorderlib.recorder.listener.RecordResultListener
import com.zlw.main.recorderlib.recorder.listener.RecordStateListener
import java.io.File

class RecordManager private constructor() {
    private var config = RecordConfig()
    private val helper = RecordHelper()

    fun init(application: Application, showLog: Boolean) {
        // showLog is ignored here; the library uses it to switch its logging.
        config.recordDir = File(application.getExternalFilesDir(null), "Record").path
    }

    fun getRecordConfig() = config

    fun changeRecordConfig(recordConfig: RecordConfig) {
        config = recordConfig
    }

    fun changeFormat(format: RecordConfig.RecordFormat) {
        config.format = format
    }

    fun changeRecordDir(dir: String) {
        config.recordDir = dir
    }

    fun setSource(source: Int) {
        config.source = source
    }

    fun setRecordStateListener(listener: RecordStateListener) {
        helper.stateListener = listener
    }

    fun setRecordResultListener(listener: RecordResultListener) {
        helper.resultListener = listener
    }

    /**
     * Records on a helper thread; the library starts its RecordService instead.
     */
    fun start() = helper.start(config)
    fun pause() = helper.pause()
    fun resume() = helper.resume()
    fun stop() = helper.stop()

    companion object {
        private val instance = RecordManager()

        fun getInstance() = instance
    }
}
