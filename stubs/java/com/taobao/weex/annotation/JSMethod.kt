// Stand-in for the weex annotation (com.taobao.weex.annotation) that marks a method callable from the page.
package com.taobao.weex.annotation

annotation class JSMethod(val uiThread: Boolean = true)
