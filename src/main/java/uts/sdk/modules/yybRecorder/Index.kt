/*
 * Wraps a recorder library behind one shared recordManager, which initRecorder creates and
 * configures with MP3, 44100 Hz and 16-bit PCM defaults. Every other function reaches it through
 * !!, so calling any of them before initRecorder throws inside its try. That error is only logged,
 * or for the listener setters reported through fail. The expected order is init, then optional
 * format, config and directory changes, listener registration and setSource, then start, pause,
 * resume and stop. The ByJs functions forward to these, turning JSON callback options into typed
 * options first.
 */
package uts.sdk.modules.yybRecorder

import android.app.Application
import android.content.Context
import android.media.AudioFormat
import com.zlw.main.recorderlib.RecordManager
import com.zlw.main.recorderlib.recorder.RecordConfig
import io.dcloud.uts.UTSAndroid
import io.dcloud.uts.console
import java.io.File

// 定义全局的recordManager变量
var recordManager: RecordManager? = null;

// 初始化SDK
fun initRecorder() {
	try {
		var context: Context = UTSAndroid.getAppContext()!!;
		// If the context is null, the line above throws before recordManager is assigned, so it
		// stays null and every later call fails and only logs.
		val application = context.getApplicationContext() as Application;

		// RecordManager是录音SDK的核心管理类，用于录音功能的封装。
		recordManager = RecordManager.getInstance();
		//对SDK进行配置初始化，传入application参数
		recordManager!!.init(application, true);

		// 录音文件格式
		changeFormat();
		// 采样频率，编码
		changeRecordConfig();

		console.log("【录音】 初始化录音成功");
	} catch (e : Throwable) {
		console.error("初始化录音失败", e);
	}
}

/**
 * 设置保存音频格式（默认mp3）
 * @param {String} format - 音频格式（可选值：PCM、WAV、MP3）
 */
fun changeFormat(format : String = "MP3") {
	try {
		// Matching is exact and case-sensitive, so "wav", "mp3" or any other string selects MP3.
		when (format) {
			"WAV" -> recordManager!!.changeFormat(RecordConfig.RecordFormat.WAV);
			"PCM" -> recordManager!!.changeFormat(RecordConfig.RecordFormat.PCM);
			else -> recordManager!!.changeFormat(RecordConfig.RecordFormat.MP3);
		}

		console.log("【录音设置】 音频格式设置成功");
	} catch (e : Throwable) {
		console.error("【录音设置】 音频格式设置失败", e);
	}
}

/**
 * 配置采样率和编码格式（默认44100Hz，16位PCM编码）
 * @param {Number} samplerate - 采样频率
 * @param {String} encodingConfig - 编码设置（可选值：ENCODING_PCM_8BIT、ENCODING_PCM_16BIT、ENCODING_PCM_32BIT）
 */
fun changeRecordConfig(samplerate : Number = 44100, encodingConfig : String = "ENCODING_PCM_16BIT") {
	// Each setting is read from the current config and applied through its own changeRecordConfig
	// call. samplerate.toInt() drops any fraction, so 44100.7 becomes 44100.
	try {
		// 采样率
		recordManager!!.changeRecordConfig(recordManager!!.getRecordConfig().setSampleRate(samplerate.toInt()));

		// 编码配置
		var config = AudioFormat.ENCODING_PCM_16BIT;
		// Each name selects the AudioFormat constant of that name; an unknown name falls back to 16-bit.
		when (encodingConfig) {
			"ENCODING_PCM_16BIT" -> config = AudioFormat.ENCODING_PCM_16BIT;
			"ENCODING_PCM_8BIT" -> config = AudioFormat.ENCODING_PCM_8BIT;
			"ENCODING_PCM_32BIT" -> config = AudioFormat.ENCODING_PCM_32BIT;
			else -> config = AudioFormat.ENCODING_PCM_16BIT;
		}

		recordManager!!.changeRecordConfig(recordManager!!.getRecordConfig().setEncodingConfig(config));

		console.log("【录音设置】 码率配置成功");
	} catch (e : Throwable) {
		console.error("【录音设置】 码率配置失败", e);
	}
}

/**
 * 根据订单ID和序号设置录音保存目录
 * @param {String} orderId - 订单ID
 * @param {Number} count - 序号
 */
fun changeRecordDir(orderId: String, count: Number) {
	try {
		// 获取应用的外部存储目录
		var context : Context = UTSAndroid.getAppContext()!!;
		var appId = UTSAndroid.getAppId();
		// 获取应用外部存储目录的上级目录
		val baseDir = context.getExternalFilesDir(null)!!.getParentFile()!!.getAbsolutePath();
		// The final path is <parent of external files
		// dir>/apps/<appId>/doc/uniapp_save/<orderId>/<count>, with orderId inserted unchanged.
		// count.toString() keeps the Number's own form, so an Int 3 gives folder "3" but a Double
		// 3.0 gives "3.0".
		val rootDir = File(baseDir, "apps/${appId}/doc/uniapp_save/${orderId}");

		// 创建目录（如果不存在）
		if (!rootDir.exists()) {
			// Only the order folder is created here; the per-count folder is handed to
			// recordManager as a path.
			rootDir.mkdirs();
		}

		// 使用File构造函数来合并路径
		val recordDir = File(rootDir, count.toString()).getAbsolutePath();

		// 设置录音文件保存目录
		recordManager!!.changeRecordDir(recordDir);

		console.log("【录音设置】 录音目录配置成功：" + recordDir);
	} catch (e : Throwable) {
		console.error("【录音设置】 录音目录配置失败", e);
	}
}

// 录音状态变化回调，参数为各种状态的回调
fun initRecordStateListener(options: RecordStateListenerApiOptions) {
	try {
		recordManager!!.setRecordStateListener(
			RecordListener(options)
		);
	} catch (e: Throwable) {
		options.fail?.invoke("" + e);
	} finally {
		// Because it sits in finally, complete fires once on both success and failure, right after
		// registration rather than when recording ends.
		options.complete?.invoke("录音完成");
	}
}

// 录音结果回调，参数为result类型回调
fun initRecordResultListener(options: RecordResultListenerApiOptions) {
	try {
		recordManager!!.setRecordResultListener(
			ResultListener(options)
		);

	} catch (e: Throwable) {
		options.fail?.invoke("" + e);
	} finally {
		// As with the state listener, complete fires right after registration, whether or not
		// registration succeeded.
		options.complete?.invoke("录音完成");
	}
}

// 设置录音音频来源：麦克风
fun setSource() {
	// Errors, including an uninitialised recordManager, are only logged, with no callback.
	// Start, pause, resume and stop behave the same way.
	try {
		recordManager!!.setSource(RecordConfig.SOURCE_MIC);
	} catch (e: Throwable) {
		console.error("【录音】 设置音频来源失败", e);
	}
}

// 开启录音
fun startRecorder() {
	try {
		recordManager!!.start();
	} catch (e: Throwable) {
		console.error("【录音】 开启录音失败", e);
	}
}

// 暂停录音
fun pauseRecorder() {
	try {
		recordManager!!.pause();
	} catch (e: Throwable) {
		console.error("【录音】 暂停录音失败", e);
	}
}

// 恢复录音
fun resumeRecorder() {
	try {
		recordManager!!.resume();
	} catch (e: Throwable) {
		console.error("【录音】 恢复录音失败", e);
	}
}

// 停止录音
fun stopRecorder() {
	try {
		recordManager!!.stop();
	} catch (e: Throwable) {
		console.error("【录音】 停止录音失败", e);
	}
}

// Js接口
fun initRecorderByJs() {
	// The ByJs wrappers only forward their arguments and keep the same defaults as the functions
	// they call.
	initRecorder();
}

fun changeFormatByJs(format: String = "MP3") {
	changeFormat(format);
}

fun changeRecordConfigByJs(samplerate: Number = 44100, encodingConfig: String = "ENCODING_PCM_16BIT") {
	changeRecordConfig(samplerate, encodingConfig);
}

fun changeRecordDirByJs(orderId: String, count: Number) {
	changeRecordDir(orderId, count);
}

fun initRecordStateListenerByJs(options: RecordStateListenerApiOptionsJSONObject) {
	// The JSON options are adapted by three lambdas, each forwarding to the matching JSON callback
	// and doing nothing when that callback is absent.
	initRecordStateListener(RecordStateListenerApiOptions(
		{ res: String ->
			options.success?.invoke(res)
		},
		{ err: String ->
			options.fail?.invoke(err)
		},
		{ res: Any ->
			options.complete?.invoke(res)
		}
	))
}

fun initRecordResultListenerByJs(options: RecordResultListenerApiOptionsJSONObject) {
	initRecordResultListener(RecordResultListenerApiOptions(
		{ res: String ->
			options.success?.invoke(res)
		},
		{ err: String ->
			options.fail?.invoke(err)
		},
		{ res: Any ->
			options.complete?.invoke(res)
		}
	))
}

fun setSourceByJs() {
	setSource();
}

fun startRecorderByJs() {
	startRecorder();
}

fun pauseRecorderByJs() {
	pauseRecorder();
}

fun resumeRecorderByJs() {
	resumeRecorder();
}

fun stopRecorderByJs() {
	stopRecorder();
}
