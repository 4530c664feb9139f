/*
 * Drive-layer view callback that closes the enlarged junction map as soon as it is shown, so it
 * never stays on screen.
 */
package uts.sdk.modules.mapPlus

import android.graphics.Rect

import com.tencent.navix.ui.NavigatorLayerViewDrive
import com.tencent.navix.ui.api.NavigatorLayerViewDriveApi

//放大地图回调
class MyViewCallback:NavigatorLayerViewDriveApi.ViewCallback{

    private var layerViewDrive: NavigatorLayerViewDrive? = null;

    constructor(layerView: NavigatorLayerViewDrive) {
        this.setLayerViewDrive(layerView)
    }

    protected fun getLayerViewDrive():NavigatorLayerViewDrive?{
        return this.layerViewDrive
    }

    protected fun setLayerViewDrive(value:NavigatorLayerViewDrive?){
        this.layerViewDrive = value
    }

    //放大图显示回调（直接关闭放大图）
    override fun onEnlargedMapUIShow(bounds: Rect) {
        // If the layer view has been set to null, the enlarged map is left open.
        this.getLayerViewDrive()?.closeEnlargedMap()
    }

    //放大图隐藏回调
    override fun onEnlargedMapUIHide() {
    }


}
