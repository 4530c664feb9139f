// Stand-in for the uni-app UTS runtime (io.dcloud.uts), which no registry serves: only the members
// that the plug-ins call, each doing the real work on Android.
package io.dcloud.uts

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Handler
import android.os.Looper
import android.util.Log

/** What the host hands in: the Application, the current activity and the app's id. */
object UTSAndroid {
    private var application: Application? = null
    private var activity: Activity? = null

    fun init(app: Application, current: Activity?) {
        application = app
        activity = current
    }

    fun getAppContext(): Context? = application

    fun getUniActivity(): Activity? = activity

    fun getAppId(): String = application!!.packageName
}

/** The script's console, written to Logcat under the tag "console". */
object console {
    private fun line(args: Array<out Any?>) = args.joinToString(" ")
    fun log(vararg args: Any?) { Log.i("console", line(args)) }
    fun warn(vararg args: Any?) { Log.w("console", line(args)) }
    fun error(vararg args: Any?) { Log.e("console", line(args)) }
}

/** An object whose properties, declared or added, are read and iterated by name. */
open class UTSObject : Iterable<String> {
    private val added = LinkedHashMap<String, Any?>()

    private fun fields() = generateSequence<Class<*>>(javaClass) { it.superclass }
        .takeWhile { it != UTSObject::class.java }
        .flatMap { it.declaredFields.asSequence() }
        .filter { !it.isSynthetic && !java.lang.reflect.Modifier.isStatic(it.modifiers) }

    open operator fun get(key: String): Any? {
        val field = fields().firstOrNull { it.name == key } ?: return added[key]
        field.isAccessible = true
        return field.get(this)
    }

    open operator fun set(key: String, value: Any?) {
        val field = fields().firstOrNull { it.name == key }
        if (field == null) added[key] = value else { field.isAccessible = true; field.set(this, value) }
    }

    override fun iterator(): Iterator<String> = (fields().map { it.name } + added.keys.asSequence()).iterator()

    override fun toString(): String = joinToString(",", "{", "}") { "$it:${get(it)}" }
}

open class UTSJSONObject : UTSObject()

open class UTSArray<T> : ArrayList<T>() {
    fun push(vararg items: T): Number {
        addAll(items)
        return size
    }
}

fun <T> utsArrayOf(vararg items: T): UTSArray<T> = UTSArray<T>().apply { addAll(items) }

/** A map built, as in the script, from [key, value] pairs. */
class Map<K, V>(entries: UTSArray<UTSArray<Any?>>) : LinkedHashMap<K, V>() {
    init {
        @Suppress("UNCHECKED_CAST")
        entries.forEach { put(it[0] as K, it[1] as V) }
    }
}

object Date {
    fun now(): Number = System.currentTimeMillis()
}

object Math {
    fun floor(x: Number): Number = kotlin.math.floor(x.toDouble())
}

/** A script function handed to native code. */
open class UTSCallback(private val body: (Array<out Any?>) -> Any?) {
    open fun invoke(vararg args: Any?): Any? = body(args)
}

@Target(AnnotationTarget.PROPERTY, AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FIELD)
annotation class JsonNotNull

@Target(AnnotationTarget.PROPERTY, AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.FUNCTION, AnnotationTarget.CLASS)
annotation class JsName(val name: String)

interface UTSEnumInt {
    val value: Int
}

private val timers = HashMap<Number, Runnable>()
private var lastTimer = 0
private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

/** Runs the callback once on the main looper after the timeout (ms); answers the timer's id. */
fun setTimeout(callback: () -> Unit, timeout: Number): Number {
    val id = ++lastTimer
    val task = Runnable { timers.remove(id); callback() }
    timers[id] = task
    mainHandler.postDelayed(task, timeout.toLong())
    return id
}

fun clearTimeout(id: Number?) {
    timers.remove(id)?.let { mainHandler.removeCallbacks(it) }
}

private fun Number.integral() = this is Int || this is Long || this is Short || this is Byte

private fun num(value: Double, integral: Boolean): Number =
    if (integral && value >= Int.MIN_VALUE && value <= Int.MAX_VALUE) value.toInt() else value

operator fun Number.plus(other: Number): Number = num(toDouble() + other.toDouble(), integral() && other.integral())
operator fun Number.minus(other: Number): Number = num(toDouble() - other.toDouble(), integral() && other.integral())
operator fun Number.times(other: Number): Number = num(toDouble() * other.toDouble(), integral() && other.integral())
operator fun Number.compareTo(other: Number): Int = toDouble().compareTo(other.toDouble())
operator fun Number.inc(): Number = this + 1
