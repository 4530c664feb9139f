package uts.sdk.modules.mapPlus

import io.dcloud.uniapp.UniError

class MyApiFailImpl : UniError, MyApiFail {
    constructor(
        errCode: Number
    ):super(){
        this.errSubject = UniErrorSubject
        this.errCode = errCode
        // An errCode with no entry in MyAPIErrors gives an empty message, not null.
        this.errMsg = MyAPIErrors[errCode] ?: ""
    }
}
