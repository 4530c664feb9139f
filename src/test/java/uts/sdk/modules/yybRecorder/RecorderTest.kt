/*
 * Records audio through the recorder bridge while Robolectric's AudioRecord reads from a source
 * that fills every buffer with the current value of sound, so a file's bytes show which stretch of
 * time they came from. Each test clears the shared recordManager first; setUp then inits, picks a
 * format, attaches the state and result listeners and sets the source, in that order. record
 * starts, can pause and resume, stops, and waits until the result listener hands back the file
 * path. Listener output lands in states, results and completes; status messages are checked with
 * logged.
 */
package uts.sdk.modules.yybRecorder

import android.media.AudioFormat
import com.zlw.main.recorderlib.RecordManager
import com.zlw.main.recorderlib.recorder.RecordConfig
import io.dcloud.uts.UTSAndroid
import org.junit.After
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.robolectric.shadows.ShadowAudioRecord
import uts.sdk.modules.HostTest
import java.io.File
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.util.concurrent.CopyOnWriteArrayList

class RecorderTest : HostTest() {
    /**
     * Listeners can append from the recording side while the test thread reads these lists inside
     * waitUntil, so they use a thread-safe list.
     */
    private val states = CopyOnWriteArrayList<Any?>()
    private val results = CopyOnWriteArrayList<Any?>()
    private val completes = mutableListOf<Any?>()

    /** The microphone: each read gives bytes of the current value. */
    @Volatile
    private var sound: Byte = 1

    @Before
    fun microphone() {
        ShadowAudioRecord.setSource(object : ShadowAudioRecord.AudioRecordSource {
            override fun readInByteArray(audioData: ByteArray, offsetInBytes: Int, sizeInBytes: Int, isBlocking: Boolean): Int {
                // Each read takes about 5 ms, so the sleeps in record turn into a bounded amount
                // of data.
                Thread.sleep(5)
                audioData.fill(sound, offsetInBytes, offsetInBytes + sizeInBytes)
                return sizeInBytes
            }
        })
        // recordManager is top-level state, so it is cleared before each test.
        recordManager = null
    }

    /**
     * Removes the source so no later test reads from it.
     */
    @After
    fun quiet() = ShadowAudioRecord.clearSource()

    private fun setUp(format: String) {
        initRecorderByJs()
        changeFormatByJs(format)
        initRecordStateListenerByJs(RecordStateListenerApiOptionsJSONObject().apply { success = recorder(states); complete = recorder(completes) })
        initRecordResultListenerByJs(RecordResultListenerApiOptionsJSONObject().apply { success = recorder(results); complete = recorder(completes) })
        setSourceByJs()
    }

    /**
     * Timeline with pauseToo: 100 ms of 1s, pause, 2s only while paused, then 3s after resuming;
     * any 2 in the file would mean paused audio was kept.
     */
    private fun record(pauseToo: Boolean = false): File {
        startRecorderByJs()
        Thread.sleep(100)
        if (pauseToo) {
            pauseRecorderByJs()
            Thread.sleep(50)
            sound = 2
            Thread.sleep(100)
            sound = 3
            resumeRecorderByJs()
            Thread.sleep(100)
        }
        stopRecorderByJs()
        // Waits for the result listener; single() then also requires exactly one path.
        assertTrue(waitUntil { results.isNotEmpty() })
        return File(results.single() as String)
    }

    @Test
    fun initSetsMp3At44100HzAnd16Bit() {
        initRecorderByJs()
        val config = RecordManager.getInstance().getRecordConfig()
        // Init sets MP3, 44100 Hz and 16-bit PCM.
        assertEquals(listOf(RecordConfig.RecordFormat.MP3, 44100, AudioFormat.ENCODING_PCM_16BIT), listOf(config.format, config.sampleRate, config.encodingConfig))
        assertTrue(logged("初始化录音成功"))
    }

    @Test
    fun formatsAndEncodingsAreChosenByName() {
        initRecorderByJs()
        val config = { RecordManager.getInstance().getRecordConfig() }
        changeFormatByJs("WAV")
        assertEquals(RecordConfig.RecordFormat.WAV, config().format)
        changeFormatByJs("PCM")
        assertEquals(RecordConfig.RecordFormat.PCM, config().format)
        // Names are case-sensitive: "wav" is not recognized and gives MP3.
        changeFormatByJs("wav")
        assertEquals(RecordConfig.RecordFormat.MP3, config().format)
        changeRecordConfigByJs(16000, "ENCODING_PCM_8BIT")
        assertEquals(listOf(16000, AudioFormat.ENCODING_PCM_8BIT), listOf(config().sampleRate, config().encodingConfig))
        changeRecordConfigByJs(8000, "ENCODING_PCM_32BIT")
        assertEquals(AudioFormat.ENCODING_PCM_32BIT, config().encodingConfig)
        // An unknown encoding falls back to 16-bit while the sample rate still changes.
        changeRecordConfigByJs(8000, "OTHER")
        assertEquals(listOf(8000, AudioFormat.ENCODING_PCM_16BIT), listOf(config().sampleRate, config().encodingConfig))
    }

    @Test
    fun aWavRecordingGoesToTheOrdersDirWithHeaderSizesMatchingTheData() {
        setUp("WAV")
        // One complete from each listener's init.
        assertEquals(2, completes.size)
        changeRecordDirByJs("A1", 3)
        val file = record()
        // The file goes to apps/<appId>/doc/uniapp_save/<dir>/<number> under the parent of the
        // app's external files directory.
        assertEquals(File(app.getExternalFilesDir(null)!!.parentFile, "apps/${UTSAndroid.getAppId()}/doc/uniapp_save/A1/3"), file.parentFile)
        assertTrue(file.name.endsWith(".wav"))
        // Reads the 44-byte little-endian WAV header: offset 4 holds the file length minus 8, 24
        // the sample rate, 34 the bits per sample, 40 the data length; a 1044-byte file gives 1036
        // and 1000.
        val header = ByteBuffer.wrap(file.readBytes(), 0, 44).order(ByteOrder.LITTLE_ENDIAN)
        assertEquals(file.length() - 8, header.getInt(4).toLong())
        assertEquals(44100, header.getInt(24))
        assertEquals(16, header.getShort(34).toInt())
        assertEquals(file.length() - 44, header.getInt(40).toLong())
        assertTrue(file.length() > 44)
        assertEquals(listOf("RECORDING", "STOP", "FINISH"), states.toList())
    }

    @Test
    fun aPauseLeavesItsAudioOut() {
        setUp("PCM")
        val bytes = record(pauseToo = true).readBytes()
        assertTrue(bytes.contains(1) && bytes.contains(3))
        assertFalse(bytes.contains(2))
        assertEquals(listOf("RECORDING", "PAUSE", "RECORDING", "STOP", "FINISH"), states.toList())
    }

    @Test
    fun anUnknownFormatGivesAnMp3() {
        setUp("OGG")
        // An MP3 either opens with an ID3 tag or with a frame sync, 0xFF followed by a byte whose
        // top three bits are set.
        val isMp3 = { file: File ->
            val head = file.readBytes().take(3).toByteArray()
            file.name.endsWith(".mp3") && (head.contentEquals("ID3".toByteArray()) || (head[0] == 0xFF.toByte() && head[1].toInt() and 0xE0 == 0xE0))
        }
        assertTrue(isMp3(record()))
        // 8-bit audio is unsigned: it reaches the encoder as signed 16-bit.
        results.clear()
        changeRecordConfigByJs(16000, "ENCODING_PCM_8BIT")
        assertTrue(isMp3(record()))
    }

    @Test
    fun callsBeforeInitChangeNothing() {
        // Before init, each call logs a failure and changes nothing.
        changeFormatByJs("WAV")
        changeRecordConfigByJs(8000, "ENCODING_PCM_8BIT")
        startRecorderByJs()
        initRecordStateListenerByJs(RecordStateListenerApiOptionsJSONObject().apply { fail = recorder(results); complete = recorder(completes) })
        assertTrue(logged("音频格式设置失败"))
        assertTrue(logged("码率配置失败"))
        assertTrue(logged("开启录音失败"))
        // The state listener's fail and complete are each called once, and no state is ever
        // reported.
        assertEquals(1, results.size)
        assertEquals(1, completes.size)
        assertArrayEquals(arrayOf<Any?>(), states.toArray())
    }
}
