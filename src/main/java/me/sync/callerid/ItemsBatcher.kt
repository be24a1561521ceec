package me.sync.callerid

/**
 * Subclasses provide the storage, and submitItems replaces its whole content with at most 300 geo
 * location items.
 */
abstract class ItemsBatcher {

    abstract fun addItems(items: Collection<GeoLocationDto>)
    abstract fun findItem(key: String): GeoLocationDto?
    abstract fun clearItems()

    open fun submitItems(providedItems: List<GeoLocationDto>) {
        clearItems()

        // Only the last 300 items are kept
        if (providedItems.size > 300) {
            // For example, 450 items leave items 151 through 450, with their order kept.
            addItems(providedItems.takeLast(300))
        } else {
            addItems(providedItems)
        }
    }
}
