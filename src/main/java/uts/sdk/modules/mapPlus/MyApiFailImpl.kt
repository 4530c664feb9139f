/*
 * Builds MyApiFail errors whose message is looked up by code in MyAPIErrors, and reports thrown
 * exceptions through the fail and then complete callbacks.
 */
package uts.sdk.modules.mapPlus

import io.dcloud.uniapp.UniError
import io.dcloud.uts.console

class MyApiFailImpl : UniError, MyApiFail {
    constructor(
        errCode: Number
    ):super(){
        this.errSubject = UniErrorSubject
        this.errCode = errCode
        // A code missing from MyAPIErrors gets an empty message, not null.
        this.errMsg = MyAPIErrors[errCode] ?: ""
    }
}

/**
 * Answers a thrown error as 90201 to fail, then complete, and logs it.
 */
fun apiFail(e: Throwable, fail: ((MyApiFail) -> Unit)?, complete: ((Any) -> Unit)?, log: String) {
    val result = MyApiFailImpl(90201)
    result.errMsg = e.message ?: "发生未知异常"
    fail?.invoke(result)
    complete?.invoke(result)
    console.error(log, e)
}
