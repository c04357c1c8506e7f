/*
 * Holds the menu's playlist selection and layout status as a value type: equals and hashCode use
 * the same four fields, so equal states hash alike, and toString always reports the menu as
 * visible.
 */
package app.menu.dialog

internal class MenuState(
    val selectedPlaylistId: String?,
    val selectedPlaylistName: String?,
    val currentLayoutCode: String?,
    val hasLayoutLoaded: Boolean
) {
    override fun toString(): String {
        return "MenuState(isVisible=true, selectedPlaylistId=$selectedPlaylistId, selectedPlaylistName=$selectedPlaylistName, hasLayoutLoaded=$hasLayoutLoaded, currentLayoutCode=$currentLayoutCode)"
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        // Any object that is not a MenuState, including null, is unequal.
        if (other !is MenuState) return false
        return selectedPlaylistId == other.selectedPlaylistId &&
                selectedPlaylistName == other.selectedPlaylistName &&
                hasLayoutLoaded == other.hasLayoutLoaded &&
                currentLayoutCode == other.currentLayoutCode
    }

    override fun hashCode(): Int {
        // The menu is always visible, so the hash starts from that constant flag
        var result = true.hashCode()
        // Each step multiplies by 31 and adds the next field's hash, with null adding 0; Int
        // overflow wraps silently.
        result = 31 * result + (selectedPlaylistId?.hashCode() ?: 0)
        result = 31 * result + (selectedPlaylistName?.hashCode() ?: 0)
        result = 31 * result + hasLayoutLoaded.hashCode()
        result = 31 * result + (currentLayoutCode?.hashCode() ?: 0)
        return result
    }
}
