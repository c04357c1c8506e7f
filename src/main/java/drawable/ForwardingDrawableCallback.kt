package drawable

import android.graphics.drawable.Drawable
import android.os.Handler

/**
 * Drawable callback whose behaviour depends on [mode]: 0 forwards to another
 * [Drawable.Callback] held in [target], 1 forwards to an [h0.e] drawable, and any other
 * value updates an [l0.b_2] and schedules through the shared handler.
 */
class ForwardingDrawableCallback(@JvmField var target: Any?, @JvmField val mode: Int) : Drawable.Callback {

    constructor() : this(null, 0)

    private fun releaseDrawable(candidate: Drawable) {}

    override fun invalidateDrawable(who: Drawable) {
        when (mode) {
            // Mode 0 ignores invalidation; only scheduling is forwarded, and a null target makes
            // those calls no-ops.
            0 -> {}
            1 -> (target as h0.e).invalidateSelf()
            else -> {
                val painter = target as l0.b_2
                val tick = painter.k
                // Bumping the counter gives every invalidation a new value, e.g. 3 becomes 4.
                tick.value = (tick.value as Number).toInt() + 1
                val intrinsicSize = l0.d_2.a(painter.j)
                painter.l.value = intrinsicSize
            }
        }
    }

    override fun scheduleDrawable(who: Drawable, what: Runnable, `when`: Long) {
        // Modes other than 0 and 1 post on the shared handler at the absolute uptime `when`, not
        // after a delay.
        when (mode) {
            0 -> (target as Drawable.Callback?)?.scheduleDrawable(who, what, `when`)
            1 -> (target as h0.e).scheduleSelf(what, `when`)
            else -> ((l0.d_2.a_3 as A1.g_2<*>).value as Handler).postAtTime(what, `when`)
        }
    }

    override fun unscheduleDrawable(who: Drawable, what: Runnable) {
        when (mode) {
            0 -> (target as Drawable.Callback?)?.unscheduleDrawable(who, what)
            1 -> (target as h0.e).unscheduleSelf(what)
            else -> ((l0.d_2.a_3 as A1.g_2<*>).value as Handler).removeCallbacks(what)
        }
    }
}
