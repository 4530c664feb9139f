// Stand-in for the Tencent navigation SDK's voice (com.tencent.navix.tts).
package com.tencent.navix.tts.api

interface TTSPlayer {
    fun stop()
}
