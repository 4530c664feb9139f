// Stand-in for the Tencent navigation SDK's voice (com.tencent.navix.tts): it hands each text on to
// Android's TextToSpeech, holding what comes before the engine is ready.
package com.tencent.navix.tts

import android.speech.tts.TextToSpeech
import com.tencent.navix.tts.api.TTSPlayer
import io.dcloud.uts.UTSAndroid

class DefaultTTSPlayer : TTSPlayer, TextToSpeech.OnInitListener {
    private val pending = mutableListOf<Pair<String, Int>>()
    private var ready = false
    private val tts = TextToSpeech(UTSAndroid.getAppContext(), this)

    override fun onInit(status: Int) {
        ready = status == TextToSpeech.SUCCESS
        if (ready) pending.forEach { speak(it.first, it.second) }
        pending.clear()
    }

    fun play(text: String, priority: Int) {
        if (ready) speak(text, priority) else pending += text to priority
    }

    private fun speak(text: String, priority: Int) {
        tts.speak(text, TextToSpeech.QUEUE_ADD, null, "tts-$priority-${text.hashCode()}")
    }

    override fun stop() {
        pending.clear()
        tts.stop()
    }
}
