package app.fragment.listeners

import android.text.TextUtils
import kotlinx.coroutines.flow.FlowCollector
import androidx.lifecycle.lifecycleScope
import com.github.promeg.pinyinhelper.Pinyin
import app.media.folder.FolderData
import app.media.folder.FolderMediaInfo
import app.media.folder.MediaItem
import app.media.selection.MediaStateWrapper
import app.media.selection.MediaStates
import java.util.Collections
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Observes the folder view model's state and updates the RecyclerView adapter accordingly.
 */
internal object FolderInitJob {

    /**
     * Suspends until the flow completes or the calling coroutine is cancelled, so the caller's
     * scope decides how long the adapter keeps updating.
     */
    suspend fun run(fragment: MediaFolderFragment) {
        fragment.getViewModel().state.collect(FolderStateCollector(fragment))
    }

    /** Runs [run] in the scope of the fragment's current view, from loadData. */
    @JvmStatic
    fun launch(fragment: MediaFolderFragment): Job =
        fragment.viewLifecycleOwner.lifecycleScope.launch { run(fragment) }

    class FolderStateCollector(private val fragment: MediaFolderFragment) : FlowCollector<MediaStateWrapper> {
        override suspend fun emit(value: MediaStateWrapper) {
            when (val state = value.state) {
                is MediaStates.ListState -> {
                    // States for another media type share this flow and are ignored, so one type's
                    // list never overwrites another's.
                    if (fragment.mediaType != state.mediaType) return
                    fragment.selectAllImageView?.isSelected = state.isSelectAll

                    // Collect unique folder names
                    val names = ArrayList<String>()
                    for (item in state.items) {
                        // Keeps the order in which names first appear; this order is replaced by
                        // the sort below.
                        if (!names.contains(item.folderName)) names.add(item.folderName)
                    }

                    // Sort: letters → Chinese → other
                    val letterList = ArrayList<String>()
                    val chineseList = ArrayList<String>()
                    val otherList = ArrayList<String>()
                    for (name in names) {
                        // Empty names get no folder, so items with an empty folderName appear in no
                        // folder.
                        if (TextUtils.isEmpty(name)) continue
                        val ch = name[0]
                        when {
                            Character.isLetter(ch) -> letterList.add(name)
                            // If isChinese throws, the name is treated as not Chinese and goes to
                            // otherList.
                            try { Pinyin.isChinese(ch) } catch (_: Exception) { false } -> chineseList.add(name)
                            else -> otherList.add(name)
                        }
                    }

                    Collections.sort(letterList, String.CASE_INSENSITIVE_ORDER)
                    // Sorting zero or one name changes nothing, so the comparator is only created
                    // when there is something to order.
                    if (chineseList.size > 1) {
                        Collections.sort(chineseList, PinyinComparator<String>())
                    }
                    Collections.sort(otherList, String.CASE_INSENSITIVE_ORDER)

                    // Reuses the same list, now in the order letters, then Chinese, then other.
                    names.clear()
                    names.addAll(letterList)
                    names.addAll(chineseList)
                    names.addAll(otherList)

                    // Pin "Screenshot" folder to top
                    var screenshotFolder = ""
                    // Only the first match in sorted order is pinned. Other matching names keep
                    // their sorted place.
                    for (name in names) {
                        if (name.contains("screenshot", ignoreCase = true)) {
                            screenshotFolder = name
                            break
                        }
                    }
                    if (!TextUtils.isEmpty(screenshotFolder)) {
                        names.remove(screenshotFolder)
                        names.add(0, screenshotFolder)
                    }

                    // Pin "Screen Recorder" folder to top
                    var recorderFolder = ""
                    // This pin runs after the screenshot pin, so it ends up first. Example:
                    // [Camera, Screenshots, Screen recordings] becomes [Screen recordings,
                    // Screenshots, Camera].
                    for (name in names) {
                        if (name.contains("record", ignoreCase = true) &&
                            name.contains("screen", ignoreCase = true)
                        ) {
                            recorderFolder = name
                            break
                        }
                    }
                    if (!TextUtils.isEmpty(recorderFolder)) {
                        names.remove(recorderFolder)
                        names.add(0, recorderFolder)
                    }

                    // Build folder data list from the sorted names
                    val folderList = ArrayList<FolderMediaInfo>()
                    for (name in names) {
                        folderList.add(FolderMediaInfo(name, ArrayList<MediaItem>(), false, 0, 12))
                    }

                    // Populate each folder with matching media items and selection state
                    for (folder in folderList) {
                        // Every folder here came from an item folderName, so it holds at least one
                        // item. isChecked therefore needs a real selection. Example: 3 items with
                        // 3 selected gives true, 2 of 3 gives false.
                        var selectedCount = 0
                        for (item in state.items) {
                            if (folder.folderName == item.folderName) {
                                folder.folderList.add(item)
                                if (item.isSelected) selectedCount++
                            }
                        }
                        // Preserve expand state from previous list
                        val idx = fragment.getViewModel().folders.indexOf(folder)
                        // Reads the previous folders before folders is replaced below. The
                        // lookup depends on how FolderMediaInfo compares for equality.
                        folder.isExpand = if (idx != -1 && idx >= 0 && idx < fragment.getViewModel().folders.size) {
                            fragment.getViewModel().folders[idx].isExpand
                        } else false
                        // True when every item of the folder is selected
                        folder.allSelected = selectedCount == folder.folderList.size
                        folder.selectedNumber = selectedCount
                    }

                    // Update adapter
                    fragment.getViewModel().folders.clear()
                    fragment.getViewModel().folders.addAll(folderList)
                    val adapter = fragment.adapter
                    // The adapter gets the same FolderMediaInfo objects as folders. Changing a
                    // folder in one changes it in the other.
                    adapter.data.clear()
                    adapter.data.addAll(folderList)
                    adapter.setItems(adapter.data)
                    adapter.notifyDataSetChanged()
                }

                is MediaStates.FolderUpdateState -> {
                    if (fragment.mediaType != state.mediaType) return
                    fragment.selectAllImageView?.isSelected = state.isSelectAll
                    val adapter = fragment.adapter
                    val folderName = state.folderName
                    val folderAllSelected = state.folderAllSelected
                    val position = state.position
                    // Redraws the row at the given position, then the first header with the
                    // matching folderName.
                    adapter.notifyItemRangeChanged(position, 1)
                    val size = adapter.items.size
                    for (i in 0 until size) {
                        val row = adapter.items[i]
                        if (row is FolderData && row.folderName == folderName) {
                            // If the whole folder is now selected, so is its header. Otherwise its
                            // selected count is reset to 0.
                            row.folderSelectedSize = if (folderAllSelected) row.folderSize else 0
                            adapter.notifyItemChanged(i)
                            break
                        }
                    }
                }

                is MediaStates.ItemUpdateState -> {
                    if (fragment.mediaType != state.mediaType) return
                    fragment.selectAllImageView?.isSelected = state.isSelectAll
                    val adapter = fragment.adapter
                    val position = state.position
                    val isSelected = state.isSelected
                    // A position outside adapter.items throws here and is ignored, so nothing is
                    // redrawn.
                    try {
                        val row = adapter.items[position]
                        if (row is FolderData) {
                            row.folderSelectedSize = if (isSelected) row.folderSize else 0
                            if (row.isExpand) {
                                // Redraws the header and its rows of up to three thumbnails.
                                // Example: header at 3 with folderSize 5 redraws rows 3 to 5.
                                adapter.notifyItemRangeChanged(position, (row.folderSize + 2) / 3 + 1)
                            } else {
                                adapter.notifyItemRangeChanged(position, 1)
                            }
                        }
                    } catch (_: Exception) {
                        // Position out of range
                    }
                }

                is MediaStates.FolderExpandState -> {
                    if (fragment.mediaType != state.mediaType) return
                    val adapter = fragment.adapter
                    val targetFolderName = state.folderName
                    val isExpand = state.isExpand
                    for (folder in adapter.data) {
                        if (folder.folderName == targetFolderName) {
                            folder.isExpand = isExpand
                            break
                        }
                    }
                    // Only one folder's flag changes, but the whole list is rebound and redrawn.
                    adapter.setItems(adapter.data)
                    adapter.notifyDataSetChanged()
                }

                else -> {}
            }
        }
    }
}
