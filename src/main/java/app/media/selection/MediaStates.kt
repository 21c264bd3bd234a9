/*
 * Initial is the starting value, and the actions in this package build every later state through
 * MediaStateWrapper.setState. The list-bearing states share items, isSelectAll, selectedNumber and
 * mediaType, so a screen can refresh its counters from any of them. items is stored as passed,
 * with no copy, so later changes to that list show through any state still held.
 */
package app.media.selection

import app.media.folder.MediaItem

/**
 * What MediaSelectionViewModel publishes. Plain classes (identity equality), so a state built
 * again from the same, since mutated, list is still emitted by the StateFlow.
 */
sealed class MediaStates {

    /**
     * A singleton carrying no data.
     */
    object Initial : MediaStates()

    /** A freshly loaded (or republished) list of one media type. */
    class ListState(
        val items: List<MediaItem>,
        val isSelectAll: Boolean,
        val selectedNumber: Int,
        val mediaType: String
    ) : MediaStates()

    /**
     * One item toggled. folderName is the item's album; folderAllSelected is true when that
     * whole album is now selected; position is the row to redraw.
     */
    class FolderUpdateState(
        val items: List<MediaItem>,
        val isSelectAll: Boolean,
        val selectedNumber: Int,
        val mediaType: String,
        val folderName: String,
        val folderAllSelected: Boolean,
        val position: Int
    ) : MediaStates()

    /** A whole album selected (isSelected) or cleared; position is its header row. */
    class ItemUpdateState(
        val items: List<MediaItem>,
        val isSelectAll: Boolean,
        val selectedNumber: Int,
        val mediaType: String,
        val position: Int,
        val isSelected: Boolean
    ) : MediaStates()

    /** An album expanded (isExpand true) or collapsed. */
    class FolderExpandState(val folderName: String, val isExpand: Boolean, val mediaType: String) : MediaStates()

    /** The item the preview screen shows. */
    class PreviewItemState(val item: MediaItem) : MediaStates()
}
