package app.layout

import io.ixretia.player.MainActivity

class ActivityLookup(
    private val activity: MainActivity,
    private val which: Int,
) : () -> Any {
    /**
     * Which value is read is chosen by which. 0 reads the default factory, 1 the view-model store,
     * and any other value the default creation extras.
     */
    override operator fun invoke(): Any = when (which) {
        0 -> activity.defaultViewModelProviderFactory
        1 -> activity.viewModelStore
        else -> activity.defaultViewModelCreationExtras
    }
}
