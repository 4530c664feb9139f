/*
 * Groups three required settings, a travelMode string, a uiComponent and a viewMarginConfig, into
 * one UTSObject; each is JsonNotNull with no default, so constructing one needs all three.
 */
package uts.sdk.modules.mapPlus

import io.dcloud.uts.JsonNotNull
import io.dcloud.uts.UTSObject

open class IBaseNavConfig (
    /**
     * 出行方式
     */
    @JsName("travelMode")
    @JsonNotNull
    var travelMode: String,

    /**
     * ui配置项
     */
    @JsName("uiComponent")
    @JsonNotNull
    var uiComponent: IUiComponent,

    /**
     * 地图边距
     */
    @JsName("viewMarginConfig")
    @JsonNotNull
    var viewMarginConfig: IViewMarginConfig,
) : UTSObject() {
}
