// Stand-in for the Tencent location SDK (com.tencent.map.geolocation): what a listener asks of the device.
package com.tencent.map.geolocation

class TencentLocationRequest private constructor() {
    @JvmField var interval = 1000L
    @JvmField var requestLevel = 0
    @JvmField var gpsOnly = false
    @JvmField var allowDirection = false
    @JvmField var allowCache = false
    @JvmField var antiMock = false
    @JvmField var background = false
    @JvmField var enhanced = false

    fun setInterval(ms: Long) = apply { interval = ms }

    companion object {
        fun create() = TencentLocationRequest()
    }
}
