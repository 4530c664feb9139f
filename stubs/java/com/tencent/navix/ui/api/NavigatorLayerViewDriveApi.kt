// Stand-in for the Tencent navigation SDK's driving layer (com.tencent.navix.ui).
package com.tencent.navix.ui.api

import android.graphics.Rect

interface NavigatorLayerViewDriveApi {
    interface ViewCallback {
        fun onEnlargedMapUIShow(bounds: Rect)
        fun onEnlargedMapUIHide()
    }
}
