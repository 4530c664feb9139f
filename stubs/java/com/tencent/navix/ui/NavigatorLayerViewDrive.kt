// Stand-in for the Tencent navigation SDK's driving layer (com.tencent.navix.ui), a renderer: it
// keeps its component, margin and callback settings; nothing is drawn.
package com.tencent.navix.ui

import android.content.Context
import android.widget.FrameLayout
import com.tencent.navix.ui.api.NavigatorLayerViewDriveApi
import com.tencent.navix.ui.api.config.UIComponentConfig
import com.tencent.navix.ui.api.config.ViewMarginConfig

class NavigatorLayerViewDrive(context: Context?) : FrameLayout(context!!) {
    private var uiComponentConfig = UIComponentConfig.builder(null).build()
    var viewMarginConfig: ViewMarginConfig? = null
        private set
    /**
     * These callbacks are only kept: this stub never calls them, while the SDK calls them as its
     * enlarged map shows and hides.
     */
    val viewCallbacks = mutableListOf<NavigatorLayerViewDriveApi.ViewCallback>()
    var enlargedMapShown = false
        private set

    fun getUIComponentConfig() = uiComponentConfig

    fun setUIComponentConfig(config: UIComponentConfig) {
        uiComponentConfig = config
    }

    fun setViewMarginConfig(config: ViewMarginConfig) {
        viewMarginConfig = config
        setPadding(paddingLeft, config.extraMarginTop, paddingRight, paddingBottom)
    }

    fun addViewCallback(callback: NavigatorLayerViewDriveApi.ViewCallback) {
        viewCallbacks += callback
    }

    fun closeEnlargedMap() {
        enlargedMapShown = false
    }
}
