// Stand-in for the uni-app page instance (io.dcloud.feature.uniapp), which no registry serves: the
// page's context and the listener that hears its components' events.
package io.dcloud.feature.uniapp

import android.content.Context

class UniSDKInstance(val context: Context, val eventListener: (event: String, payload: Any?) -> Unit)
