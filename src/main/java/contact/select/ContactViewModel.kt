package contact.select

import android.app.Application
import android.text.TextUtils
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import app.feedback.DeviceUtils
import com.github.promeg.pinyinhelper.Pinyin
import app.transfer.stats.ContactEntry
import app.transfer.stats.SelectionState
import elvizo.transfer.movetoios.clone.home.fragment.contact.SelectContactFragment
import java.util.Collections
import java.util.Comparator
import java.util.Locale
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class ContactViewModel(context: Application) : AndroidViewModel(context) {

    /**
     * uiState replays its last two values (the list and the loading flag), so a collector that
     * starts after the load still gets them; contactEvents does not replay.
     */
    val uiState = MutableSharedFlow<SelectContactFragment.UiState>(replay = 2)
    val contactEvents = MutableSharedFlow<SelectContactFragment.SelectEvent>()

    init {
        viewModelScope.launch {
            // Runs for the ViewModel's lifetime and handles events one at a time, in emission
            // order.
            contactEvents.collect(ContactEventHandler(this@ContactViewModel))
        }
    }

    /**
     * The emit runs in a new coroutine, so callers never suspend. The try only guards the launch
     * itself.
     */
    fun dispatch(event: SelectContactFragment.SelectEvent) {
        try {
            viewModelScope.launch {
                contactEvents.emit(event)
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }
    }

    /**
     * If the load took 300 ms, this waits 700 ms before hiding. If it took 1200 ms, it hides at
     * once.
     */
    suspend fun hideLoadingAfterDelay(isLargeData: Boolean, startTime: Long) {
        if (!isLargeData) {
            return
        }
        // Keep the loading view visible for at least one second
        delay((1000 - (System.currentTimeMillis() - startTime)).coerceAtLeast(0L))
        uiState.emit(SelectContactFragment.UiState.ShowLoading(false))
    }

    suspend fun showLoadingIfNeeded(): Boolean {
        val items = SelectionState.contacts.items
        // The loading view is shown only when there are more than 1500 contacts. The true result
        // tells the caller to hide it later.
        if (!DeviceUtils.isNotEmpty(items) || items.size <= 1500) {
            return false
        }
        uiState.emit(SelectContactFragment.UiState.ShowLoading(true))
        return true
    }

    /**
     * Sorts group in place by pinyin, then appends one type-1 item per contact. With 3 contacts,
     * showBgType is 1, 0, 2 and hasSeparator is true, true, false. A single contact gets 1 and
     * false.
     */
    fun buildIndexedList(list: ArrayList<SelectContactFragment.ContactShowBean>, group: ArrayList<ContactEntry>?) {
        if (group != null && group.size > 1) {
            val pinyinComparator = PinyinComparator()
            if (group.size > 1) {
                Collections.sort(group, pinyinComparator)
            }
        }
        // A null group adds nothing.
        if (group == null) return
        val lastIndex = group.lastIndex

        for ((index, contact) in group.withIndex()) {
            val showBgType = when (index) {
                0 -> 1
                lastIndex -> 2
                else -> 0
            }
            val contactName = contact.displayName
            val hasSeparator = index < lastIndex
            val id = contact.displayName
            val contacts = SelectionState.contacts
            // Mode 1 selects every contact, mode 2 only those listed in selection
            val isSelected = if (contacts.mode == 1) {
                true
            } else {
                // In mode 2, an empty id or a null selection leaves the item unselected.
                !TextUtils.isEmpty(id) && contacts.mode == 2 &&
                    contacts.selection?.any { TextUtils.equals(contact.lookupKey, it.lookupKey) } == true
            }
            list.add(
                SelectContactFragment.ContactShowBean(
                    SelectContactFragment.ContactAdapter.TYPE_CONTENT,
                    contactName,
                    showBgType = showBgType,
                    showBottomLine = hasSeparator,
                    contactBean = contact,
                    selected = isSelected
                )
            )
        }
    }

    class PinyinComparator : Comparator<ContactEntry> {
        /**
         * Empty names and names that fail conversion compare as "", so they sort before every
         * non-empty pinyin. Locale.ROOT keeps the uppercasing the same on every device locale.
         */
        override fun compare(contact: ContactEntry, other: ContactEntry): Int {
            val pinyin = if (TextUtils.isEmpty(contact.lookupKey)) {
                ""
            } else {
                val converted = try {
                    val result = Pinyin.toPinyin(contact.displayName, "")
                    if (!TextUtils.isEmpty(result)) result else ""
                } catch (e: Exception) {
                    ""
                }
                converted.uppercase(Locale.ROOT)
            }
            val otherPinyin = if (TextUtils.isEmpty(other.lookupKey)) {
                ""
            } else {
                val converted = try {
                    val result = Pinyin.toPinyin(other.displayName, "")
                    if (!TextUtils.isEmpty(result)) result else ""
                } catch (e: Exception) {
                    ""
                }
                converted.uppercase(Locale.ROOT)
            }
            return compareValues(pinyin, otherPinyin)
        }
    }

    class ContactEventHandler<T>(private val viewModel: ContactViewModel) : FlowCollector<T> {
        override suspend fun emit(value: T) {
            val event = value as SelectContactFragment.SelectEvent
            if (event is SelectContactFragment.SelectEvent.EmptyEvent) {
                // Emits ShowLoading(true) first, then loadSuccess, then the delayed
                // ShowLoading(false), all in that order: loadData() runs on Dispatchers.IO.
                viewModel.viewModelScope.launch(Dispatchers.IO) {
                    // The grouped list (letter titles, then rows) is what the side bar scrolls to.
                    viewModel.loadData()
                }
            } else if (event is SelectContactFragment.SelectEvent.updateContactSelectType) {
                val selectType = event.selectType
                val selectedDatas = event.selectedDatas
                val selectionState = SelectionState
                val contacts = selectionState.contacts
                // Writes the new mode and selection to the shared SelectionState and resets
                // version to 0 on every change.
                contacts.mode = selectType
                contacts.selection = selectedDatas
                selectionState.version = 0L
            }
        }
    }
}
