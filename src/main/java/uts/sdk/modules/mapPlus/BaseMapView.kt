/*
 * Hosts a map inside a FrameLayout: the constructor inflates activity_map into this view, then
 * stores its TextureMapView in mapView for subclasses, leaving null if no view has that id.
 */
package uts.sdk.modules.mapPlus

import android.content.Context
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.tencent.tencentmap.mapsdk.maps.TextureMapView

open class BaseMapView : FrameLayout {
    
    /**
     * 地图组件
     */
    protected var mapView: TextureMapView? = null

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.activity_map, this, true);
        this.mapView = findViewById(R.id.navigator_view_stub);
    }
}
