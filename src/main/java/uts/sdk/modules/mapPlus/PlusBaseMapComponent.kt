/*
 * Hosts a BaseMapView as a uni-app component. The view is created when the component loads and
 * kept in a field. The script-callable start method and the lifecycle hooks currently have empty
 * bodies.
 */
package uts.sdk.modules.mapPlus

import com.taobao.weex.annotation.JSMethod

import io.dcloud.feature.uniapp.UniSDKInstance
import io.dcloud.feature.uniapp.ui.action.AbsComponentData
import io.dcloud.feature.uniapp.ui.component.AbsVContainer
import io.dcloud.uts.component.UTSComponent

open class PlusBaseMapComponent : UTSComponent<BaseMapView> {

	constructor(baseInstance: UniSDKInstance, parentView: AbsVContainer<*>, componentData: AbsComponentData<*>) : super(baseInstance, parentView, componentData) {}

	var baseMapView : BaseMapView?= null

	override fun NVLoad(): BaseMapView {
		// Loading requires a non-null Android context. Each load creates a new view and replaces
		// the stored one.
		val context = this.`$androidContext`!!
		baseMapView =  BaseMapView(context) 
		return baseMapView!!
	}

	@JSMethod(uiThread = false)
	fun start() {
	}

	override fun unmounted() {//在uniapp中销毁组件时执行
	}

	override fun NVBeforeUnload() {
	}

	override fun NVUnloaded() {
	}

	override fun NVLayouted() {}
}
