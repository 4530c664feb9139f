// Stand-in for the uni-app runtime's native component base (io.dcloud.uts.component), which no
// registry serves: the host creates the component, calls NVLoad for its view and hears its events.
package io.dcloud.uts.component

import android.content.Context
import android.view.View
import io.dcloud.feature.uniapp.UniSDKInstance
import io.dcloud.feature.uniapp.ui.action.AbsComponentData
import io.dcloud.feature.uniapp.ui.component.AbsVContainer

abstract class UTSComponent<T : View>(
    private val instance: UniSDKInstance,
    parentView: AbsVContainer<*>,
    componentData: AbsComponentData<*>
) {
    var `$androidContext`: Context? = instance.context

    abstract fun NVLoad(): T
    open fun NVLayouted() {}
    open fun NVBeforeUnload() {}
    open fun NVUnloaded() {}
    open fun unmounted() {}

    /** Hands the event and its payload to the listener that the host registered on the instance. */
    fun `$emit`(event: String, payload: Any?) {
        instance.eventListener(event, payload)
    }
}
