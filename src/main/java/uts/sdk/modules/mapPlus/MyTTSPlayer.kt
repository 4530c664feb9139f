/*
 * Process-wide text-to-speech helper held in a companion object. The player is created lazily on
 * the first play. stop does nothing until a player exists. Every failure is logged rather than
 * thrown.
 */
package uts.sdk.modules.mapPlus

import com.tencent.navix.tts.DefaultTTSPlayer
import com.tencent.navix.tts.api.TTSPlayer

import io.dcloud.uts.console

class MyTTSPlayer {


    companion object{

        private var ttsPlayer: TTSPlayer? = null;

        /**
         * Repeated calls do nothing once a player exists. If construction throws, ttsPlayer stays
         * null, so the next play retries.
         */
        private fun init():Unit{
            if(ttsPlayer != null){
                return ;
            }else{
                try{
                    ttsPlayer = DefaultTTSPlayer()
                    console.log("[MyTTSPlayer] TTS 初始化成功")
                }catch(e:Throwable){
                    console.error("[MyTTSPlayer] 初始化失败：",e)
                }
            }
        }

        public fun play(text:String,priority:Number = 30):Unit{
            // 初始化TTS播报
            this.init();
            // If creation failed, the text is skipped silently.
            if(ttsPlayer == null){
                return;
            }else{
                try{
                    (ttsPlayer as DefaultTTSPlayer).play(text,priority.toInt());
                    console.log("[MyTTSPlayer] 播报内容: \""+text+"\" (优先级="+priority+")")
                }catch(e:Throwable){
                    console.error("[MyTTSPlayer] 播放失败：",e)
                }
            }
        }

        public fun stop():Unit{
            if(ttsPlayer == null){
                return;
            }else{
                try{
                    ttsPlayer?.stop();
                    console.log("[MyTTSPlayer] 播报已停止")
                } catch (e: Throwable) {
                    console.error("[MyTTSPlayer] 停止失败：", e)
                }
            }
        }

    }
 

   

}
