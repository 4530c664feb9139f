/*
 * Checks the EMAS bridge functions: init from a JSON config, user info, Vue exception reports, the
 * five log levels, level changes and the size cap on the local log file. Before each test a
 * complete config is applied and the level set to VERBOSE, so every log call writes. log() reads
 * the file Apm writes to, or an empty string if it does not exist, and status messages are checked
 * with logged.
 */
package uts.sdk.modules.yybEmas

import com.alibaba.ha.adapter.service.tlog.TLogLevel
import com.alibaba.ha.adapter.service.tlog.TLogService
import com.aliyun.emas.apm.Apm
import io.dcloud.uts.UTSJSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import uts.sdk.modules.HostTest

class EmasTest : HostTest() {
    private fun json(vararg pairs: Pair<String, Any?>) = UTSJSONObject().apply { pairs.forEach { set(it.first, it.second) } }

    /**
     * The appKey embeds the size, so a test can tell which init is in effect; remoteLogMaxSize is
     * in KB.
     */
    private fun config(maxKb: Int = 64) = json("appKey" to "key-$maxKb", "appSecret" to "secret", "appRsaSecret" to "rsa",
        "channel" to "test", "debug" to true, "remoteLogMaxSize" to maxKb)

    private fun log() = Apm.logFile().let { if (it.exists()) it.readText() else "" }

    @Before
    fun start() {
        initEmasByJs(config())
        updateLogLevelByJs("VERBOSE")
    }

    @Test
    fun initBuildsTheOptionsAndStarts() {
        val options = Apm.options!!
        assertTrue(Apm.started)
        assertEquals(listOf("key-64", "secret", "rsa", "test"), listOf(options.appKey, options.appSecret, options.appRsaSecret, options.channel))
        // Init registers four components.
        assertEquals(4, options.components.size)
        assertEquals(64, options.remoteLog!!.remoteLogFileMaxSize)
        assertTrue(logged("初始化SDK完成"))
    }

    @Test
    fun aConfigMissingAKeyStartsNothing() {
        // This config lacks appRsaSecret and channel, so init fails and the earlier options stay,
        // appKey still key-64.
        initEmasByJs(json("appKey" to "other", "appSecret" to "secret"))
        assertTrue(logged("初始化SDK失败"))
        assertEquals("key-64", Apm.options!!.appKey)
    }

    @Test
    fun recordedExceptionsCarryTheUser() {
        setUserInfoByJs(json("userId" to "u-1", "userNick" to "Nick"))
        reportVueExceptionByJs(json("message" to "boom", "stack" to "at page.vue:3", "vueInfo" to "mounted hook"))
        // A report is written as user=<id> nick=<nick>: message, then the stack and the Vue info
        // on separate lines.
        assertTrue(log().contains("user=u-1 nick=Nick: boom\nat page.vue:3\nmounted hook"))
        // Without userNick the call throws NullPointerException and the stored userId stays u-1.
        assertThrows(NullPointerException::class.java) { setUserInfoByJs(json("userId" to "u-2")) }
        assertEquals("u-1", Apm.userId)
    }

    @Test
    fun anExceptionMissingAFieldRecordsNothing() {
        // vueInfo is missing, so the report fails and the log file stays empty.
        reportVueExceptionByJs(json("message" to "boom", "stack" to "at page.vue:3"))
        assertTrue(logged("上报异常失败"))
        assertEquals("", log())
    }

    @Test
    fun eachLogCallWritesItsLevel() {
        logVByJs("m", "t", "v-line")
        logDByJs("m", "t", "d-line")
        logIByJs("m", "t", "i-line")
        logWByJs("m", "t", "w-line")
        logEByJs("m", "t", "e-line")
        // Each line is the level letter, the first argument in brackets, the second, then the
        // message.
        assertEquals(listOf("V [m] t: v-line", "D [m] t: d-line", "I [m] t: i-line", "W [m] t: w-line", "E [m] t: e-line"), log().lines().filter { it.isNotEmpty() })
    }

    @Test
    fun linesBelowTheLevelAreNotWrittenAndUnknownLevelsChangeNothing() {
        updateLogLevelByJs("WARN")
        // An unknown level name leaves WARN in place, so INFO lines are skipped.
        updateLogLevelByJs("TRACE")
        assertEquals(TLogLevel.WARN, TLogService.level)
        logIByJs("m", "t", "quiet")
        logWByJs("m", "t", "loud")
        assertFalse(log().contains("quiet"))
        assertTrue(log().contains("loud"))
    }

    @Test
    fun theLocalLogIsCappedByRemoteLogMaxSize() {
        initEmasByJs(config(maxKb = 1))
        repeat(40) { logIByJs("m", "t", "x".repeat(40)) }
        // 40 lines of about 50 bytes each (a prefix like "I [m] t: ", 40 characters and a newline)
        // would be about 2000 bytes; the 1 KB cap keeps the file between 900 and 1024 bytes.
        assertTrue(Apm.logFile().length() in 900..1024)
    }
}
