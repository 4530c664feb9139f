/*
 * Tells taps from long-press drags: ACTION_DOWN records the raw press point and starts a 500 ms
 * timer. Once the timer fires, canDrag turns true, so later events are taken from the children.
 * cancelTimeout returns the layout to tap mode.
 */
package uts.sdk.modules.floatingWindowPlus

import android.content.Context
import android.view.MotionEvent
import android.widget.FrameLayout

import io.dcloud.uts.clearTimeout
import io.dcloud.uts.setTimeout

open class InterceptTouchFrameLayout(context: Context) : FrameLayout(context) {
  /**
   * -1 means no timer is pending.
   */
  private var dragTimer: Number = -1;
  var canDrag: Boolean = false; // 是否可拖动
  var lastX: Number = 0
  var lastY: Number = 0
  var downX: Number = 0
    get() {
      return field
    }
    private set(value) {
      field = value
    }
  var downY: Number = 0
    get() {
      return field
    }
    private set(value) {
      field = value
    }

  override fun onInterceptTouchEvent(ev: MotionEvent?): Boolean {
    if (ev == null) {
      return false;
    } else if (ev.action == MotionEvent.ACTION_DOWN) {
      lastX = ev.rawX
      lastY = ev.rawY
      downX = ev.rawX
      downY = ev.rawY
      // Clears any earlier timer first, so only one is ever pending.
      cancelTimeout();
      this.dragTimer = setTimeout(fun() {
        this.canDrag = true; // 500ms 之后变为 true，可拖动
        this.dragTimer = -1;
        // Moving lastX and lastY to the press point makes the first drag step start from where the
        // finger went down.
        lastX = downX
        lastY = downY
      }, 500);
    }
    // False before the 500 ms pass, so taps still reach the children.
    return this.canDrag;
  }

  fun cancelTimeout() {
    clearTimeout(this.dragTimer);
    this.canDrag = false; // false 表示点击
  }
}
