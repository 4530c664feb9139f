// Stand-in for the Tencent fusion location model (com.tencent.map.fusionlocation): one device fix.
package com.tencent.map.fusionlocation.model

import com.tencent.map.geolocation.TencentLocation

class TencentGeoLocation(val location: TencentLocation?)
