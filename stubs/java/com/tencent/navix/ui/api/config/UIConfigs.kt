// Stand-in for the Tencent navigation SDK's layer settings (com.tencent.navix.ui).
package com.tencent.navix.ui.api.config

class UIComponentConfig private constructor(private val visibility: Map<UIComponent, Boolean>) {
    enum class UIComponent { BOTTOM_PANEL_VIEW }

    fun isVisible(component: UIComponent) = visibility[component] ?: true

    class Builder internal constructor(base: UIComponentConfig?) {
        private val visibility = base?.visibility.orEmpty().toMutableMap()

        fun setComponentVisibility(component: UIComponent, visible: Boolean) = apply { visibility[component] = visible }

        fun build() = UIComponentConfig(visibility)
    }

    companion object {
        fun builder(base: UIComponentConfig?) = Builder(base)
    }
}

class ViewMarginConfig private constructor(val extraMarginTop: Int) {
    class Builder {
        private var extraMarginTop = 0

        fun setExtraMarginTop(px: Int) = apply { extraMarginTop = px }

        fun build() = ViewMarginConfig(extraMarginTop)
    }
}
