// Stand-in for the Tencent location SDK (com.tencent.map.geolocation), a device: fixes come from
// android.location.LocationManager. Java, as callers override it with either nullability.
package com.tencent.map.geolocation;

public interface TencentLocationListener {
    void onLocationChanged(TencentLocation location, int error, String reason);

    default void onStatusUpdate(String provider, int status, String description) {}

    default void onNmeaMsgChanged(String msg) {}

    default void onGnssInfoChanged(Object info) {}
}
