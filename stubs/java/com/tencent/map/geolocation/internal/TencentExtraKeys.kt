// Stand-in for the Tencent location SDK (com.tencent.map.geolocation): the process-wide mock filter.
package com.tencent.map.geolocation.internal

object TencentExtraKeys {
    internal var mockFilter = false

    fun enableMockLocationFilter(filter: Boolean) {
        mockFilter = filter
    }
}
