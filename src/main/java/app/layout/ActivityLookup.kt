package app.layout

import io.ixretia.player.MainActivity

class ActivityLookup(
    private val activity: MainActivity,
    private val which: Int,
) : () -> Any {
    /**
     * Which value is read is chosen by which. 0 reads z, 1 calls b(), and any other value calls
     * a().
     */
    override operator fun invoke(): Any = when (which) {
        0 -> activity.z.value
        1 -> activity.b()
        else -> activity.a()
    }
}
