// Stand-in for the recorder library's engine (com.zlw.main.recorderlib), which no registry serves:
// AudioRecord is read on a thread while recording, stopped while paused, and on stop the audio is
// written as one file in the configured format and dir.
package com.zlw.main.recorderlib.recorder

import android.media.AudioFormat
import android.media.AudioRecord
import android.media.MediaRecorder
import com.zlw.main.recorderlib.recorder.listener.RecordResultListener
import com.zlw.main.recorderlib.recorder.listener.RecordStateListener
import de.sciss.jump3r.lowlevel.LameEncoder
import java.io.ByteArrayOutputStream
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import kotlin.concurrent.thread

class RecordConfig {
    enum class RecordFormat(val extension: String) { MP3(".mp3"), WAV(".wav"), PCM(".pcm") }

    @JvmField var format = RecordFormat.WAV
    @JvmField var sampleRate = 16000
    @JvmField var encodingConfig = AudioFormat.ENCODING_PCM_16BIT
    @JvmField var source = SOURCE_MIC
    @JvmField var recordDir = ""

    fun setSampleRate(rate: Int) = apply { sampleRate = rate }

    fun setEncodingConfig(encoding: Int) = apply { encodingConfig = encoding }

    val bits get() = when (encodingConfig) { AudioFormat.ENCODING_PCM_8BIT -> 8; AudioFormat.ENCODING_PCM_16BIT -> 16; else -> 32 }

    companion object {
        const val SOURCE_MIC = MediaRecorder.AudioSource.MIC
    }
}

class RecordHelper internal constructor() {
    enum class RecordState { IDLE, RECORDING, PAUSE, STOP, FINISH }

    internal var stateListener: RecordStateListener? = null
    internal var resultListener: RecordResultListener? = null
    @Volatile
    var state = RecordState.IDLE
        private set

    private fun moveTo(next: RecordState) {
        state = next
        stateListener?.onStateChange(next)
    }

    internal fun start(config: RecordConfig) {
        if (state == RecordState.RECORDING || state == RecordState.PAUSE || state == RecordState.STOP) return
        val size = maxOf(AudioRecord.getMinBufferSize(config.sampleRate, AudioFormat.CHANNEL_IN_MONO, config.encodingConfig), 2048)
        val record = try {
            AudioRecord(config.source, config.sampleRate, AudioFormat.CHANNEL_IN_MONO, config.encodingConfig, size)
        } catch (e: Exception) {
            stateListener?.onError("AudioRecord: ${e.message}")
            return
        }
        if (record.state != AudioRecord.STATE_INITIALIZED) {
            record.release()
            stateListener?.onError("AudioRecord could not be initialised")
            return
        }
        moveTo(RecordState.RECORDING)
        thread(name = "recorder") {
            // The whole recording is held in memory until stop, unlike the library, which writes
            // it to temporary files while recording.
            val pcm = ByteArrayOutputStream()
            val buffer = ByteArray(size)
            var running = false
            loop@ while (true) {
                when (state) {
                    RecordState.RECORDING -> {
                        if (!running) record.startRecording().also { running = true }
                        val read = record.read(buffer, 0, buffer.size)
                        if (read > 0) pcm.write(buffer, 0, read)
                    }
                    RecordState.PAUSE -> {
                        if (running) record.stop().also { running = false }
                        Thread.sleep(10)
                    }
                    else -> break@loop
                }
            }
            if (running) record.stop()
            record.release()
            try {
                val file = write(config, pcm.toByteArray())
                moveTo(RecordState.FINISH)
                resultListener?.onResult(file)
            } catch (e: Exception) {
                stateListener?.onError("writing the recording failed: $e")
                moveTo(RecordState.IDLE)
            }
        }
    }

    internal fun pause() {
        if (state == RecordState.RECORDING) moveTo(RecordState.PAUSE)
    }

    internal fun resume() {
        if (state == RecordState.PAUSE) moveTo(RecordState.RECORDING)
    }

    internal fun stop() {
        if (state == RecordState.RECORDING || state == RecordState.PAUSE) moveTo(RecordState.STOP)
    }

    private fun write(config: RecordConfig, pcm: ByteArray): File {
        val dir = File(config.recordDir).apply { mkdirs() }
        val name = "record_" + SimpleDateFormat("yyyyMMdd_HHmmss_SSS", Locale.US).format(Date()) + config.format.extension
        return File(dir, name).apply {
            writeBytes(when (config.format) {
                RecordConfig.RecordFormat.PCM -> pcm
                RecordConfig.RecordFormat.WAV -> wavHeader(config, pcm.size) + pcm
                RecordConfig.RecordFormat.MP3 -> mp3(config, pcm)
            })
        }
    }

    private fun wavHeader(config: RecordConfig, dataSize: Int): ByteArray {
        val blockAlign = config.bits / 8
        return ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN)
            .put("RIFF".toByteArray()).putInt(36 + dataSize).put("WAVE".toByteArray())
            .put("fmt ".toByteArray()).putInt(16).putShort(1).putShort(1).putInt(config.sampleRate)
            .putInt(config.sampleRate * blockAlign).putShort(blockAlign.toShort()).putShort(config.bits.toShort())
            .put("data".toByteArray()).putInt(dataSize).array()
    }

    private fun mp3(config: RecordConfig, recorded: ByteArray): ByteArray {
        // Android's 8-bit PCM is unsigned and jump3r reads 8-bit as signed: it gets 8-bit audio
        // centred and widened to signed 16-bit (the sample in the high byte).
        val pcm = if (config.bits != 8) recorded else ByteArray(recorded.size * 2) { if (it % 2 == 0) 0 else (recorded[it / 2].toInt() xor 0x80).toByte() }
        val source = javax.sound.sampled.AudioFormat(config.sampleRate.toFloat(), maxOf(config.bits, 16), 1, true, false)
        val encoder = LameEncoder(source, 128, LameEncoder.CHANNEL_MODE_MONO, LameEncoder.QUALITY_MIDDLE, false)
        val out = ByteArrayOutputStream()
        val buffer = ByteArray(encoder.getMP3BufferSize())
        var offset = 0
        while (offset < pcm.size) {
            val length = minOf(encoder.getPCMBufferSize(), pcm.size - offset)
            out.write(buffer, 0, encoder.encodeBuffer(pcm, offset, length, buffer))
            offset += length
        }
        out.write(buffer, 0, encoder.encodeFinish(buffer))
        encoder.close()
        return out.toByteArray()
    }
}
