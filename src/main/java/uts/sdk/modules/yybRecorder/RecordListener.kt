/*
 * Adapts the recorder's callbacks to script options: every state change goes to success and every
 * error goes to fail, both as strings.
 */
package uts.sdk.modules.yybRecorder

import com.zlw.main.recorderlib.recorder.RecordHelper
import com.zlw.main.recorderlib.recorder.listener.RecordStateListener

open class RecordListener constructor(callback: RecordStateListenerApiOptions) : RecordStateListener {
	protected open var callback: RecordStateListenerApiOptions = callback;
	/**
	 * A null state or error arrives as the text "null".
	 */
	override fun onStateChange(state: RecordHelper.RecordState?) {
		this.callback.success?.invoke(state.toString());
	}

	override fun onError(error: String?) {
		this.callback.fail?.invoke(error.toString());
	}
}
