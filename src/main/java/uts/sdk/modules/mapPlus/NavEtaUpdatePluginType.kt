package uts.sdk.modules.mapPlus

import io.dcloud.uts.UTSObject

//剩余时间与路程回调
open class NavEtaUpdatePluginType(
    passedDistance: Number? = null,
    passedTime: Number? = null,
    remainingTimeInSeconds: Number? = null,
    remainingDist: Number? = null) : UTSObject() {

    //已行驶路程
    var passedDistance: Number? = passedDistance
    //已行驶时间
    var passedTime: Number? = passedTime
    //剩余行驶时间
    var remainingTimeInSeconds: Number? = remainingTimeInSeconds
    //剩余行驶距离
    var remainingDist: Number? = remainingDist

}
