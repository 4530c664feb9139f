/*
 * Receives navigator log events for a component and drops them, only keeping the component
 * reference given at construction.
 */
package uts.sdk.modules.mapPlus

import android.widget.FrameLayout

import com.tencent.navix.api.observer.NavigatorLogObserver

import io.dcloud.uts.component.UTSComponent

// 实现 NavigatorLogObserver 接口，日志事件当前不做处理
open class NavigationEventLogger constructor(component: UTSComponent<FrameLayout>?) : NavigatorLogObserver {
    protected var comp: UTSComponent<FrameLayout>?

    init {
        this.comp = component
    }

    // 实现日志回调方法
    override fun onNavLogEvent(level: Int, event: String, msg: String) {}
}
