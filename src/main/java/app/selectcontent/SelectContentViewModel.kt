/*
 * Loads contacts, calendar entries, photos and videos into the shared SelectionState so the user
 * can pick what to include, and records each picked type's selection mode there. Each type follows
 * the same path: a permission check, then canStartLoad, then a job in viewModelScope that emits
 * its type on loadRequests when it starts and again when it finishes. loadStates records per type
 * whether a load has started or completed, and loadJobs holds the running job. An Empty event on
 * contentEvents starts all four loads, and the ready and selection methods read loadStates to tell
 * a finished load from one that has not finished.
 */
package app.selectcontent

import android.app.Application
import android.content.Context
import android.content.res.AssetFileDescriptor
import android.database.Cursor
import android.net.Uri
import android.os.Build
import android.provider.ContactsContract
import android.text.TextUtils
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.viewModelScope
import elvizo.transfer.movetoios.clone.home.fragment.content.ContentState
import app.feedback.PermissionUtils
import app.feedback.StreamUtils
import java.nio.charset.StandardCharsets
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.isActive
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.transfer.stats.ContactEntry
import app.transfer.stats.SelectionState

// Content types, also used as keys of the load maps
private const val LOAD_CONTACTS = 2
private const val LOAD_CALENDAR = 4
private const val LOAD_PHOTOS = 128
private const val LOAD_VIDEOS = 256

/**
 * Values stored in loadStates; a type with no entry has never started a load.
 */
private const val LOAD_STATE_STARTED = 1
private const val LOAD_STATE_COMPLETED = 2

/**
 * Modes written into SelectionState by updateContentSelection.
 */
private const val SELECTION_MODE_NONE = 0
private const val SELECTION_MODE_ALL = 1
private const val SELECTION_MODE_PARTIAL = 3

class SelectContentViewModel(
    application: Application
) : AndroidViewModel(application) {

    /**
     * Collected for the whole life of the ViewModel by the init block; only Empty events trigger
     * work.
     */
    val contentEvents = MutableSharedFlow<ContentState>()
    /**
     * Each load emits its type twice, once on start and once on completion. Without replay or
     * buffer, emit waits for active collectors and returns at once when there are none.
     */
    val loadRequests = MutableSharedFlow<Int>()
    /**
     * Keyed by content type. Within this class entries are only ever set to STARTED or COMPLETED,
     * never removed.
     */
    val loadStates: MutableMap<Int, Int> = LinkedHashMap()
    val loadJobs: MutableMap<Int, Job?> = LinkedHashMap()

    /**
     * True only when the type has no recorded state, so within this class each type is loaded at
     * most once per ViewModel. A load skipped for lack of permission records nothing and can run
     * on a later call.
     */
    fun canStartLoad(requestType: Int): Boolean {
        when (loadStates[requestType]) {
            LOAD_STATE_STARTED, LOAD_STATE_COMPLETED -> return false
        }
        return true
    }

    fun checkLoadContactData() {
        val context = getContext()
        if (!PermissionUtils.hasContactsPermission(context)) {
            return
        }

        if (!canStartLoad(LOAD_CONTACTS)) {
            return
        }

        // The state is set before the launch, so a second call made before the job runs already
        // sees STARTED and returns.
        cancelLoad(LOAD_CONTACTS)
        loadStates[LOAD_CONTACTS] = LOAD_STATE_STARTED
        loadJobs[LOAD_CONTACTS] = viewModelScope.launch {
            try {
                loadRequests.emit(LOAD_CONTACTS)
                withContext(Dispatchers.IO) {
                    val stateContacts = SelectionState.contacts
                    // The flag stays false while the list is rebuilt and is set again only if the
                    // load ends without cancellation.
                    stateContacts.active = false

                    val contactList = ArrayList<ContactEntry>()
                    val contentResolver = getContext().getContentResolver()
                    var contactsCursor: Cursor? = null
                    try {
                        contactsCursor = contentResolver.query(
                            ContactsContract.Contacts.CONTENT_URI,
                            null,
                            null,
                            null,
                            null
                        )!!
                        if (contactsCursor.moveToFirst()) {
                            while (true) {
                                // On cancellation the partial list is dropped, so the shared items
                                // below end up empty.
                                if (!isActive) {
                                    try {
                                        contactsCursor.close()
                                    } catch (e: Exception) {
                                    }
                                    contactList.clear()
                                    break
                                }
                                var assetFileDescriptor: AssetFileDescriptor? = null
                                try {
                                    // getColumnIndex returns -1 for a missing column, and Math.max
                                    // turns that into 0 so getString reads the first column
                                    // instead of throwing.
                                    val itemDisplayName = contactsCursor.getString(
                                        Math.max(contactsCursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME), 0)
                                    )
                                    val itemLookup = contactsCursor.getString(
                                        Math.max(contactsCursor.getColumnIndex(ContactsContract.Contacts.LOOKUP_KEY), 0)
                                    )
                                    val itemPhotoUri = contactsCursor.getString(
                                        Math.max(contactsCursor.getColumnIndex(ContactsContract.Contacts.PHOTO_URI), 0)
                                    )
                                    val hasPhoneNumber = contactsCursor.getString(
                                        Math.max(contactsCursor.getColumnIndex(ContactsContract.Contacts.HAS_PHONE_NUMBER), 0)
                                    )
                                    val contact = ContactEntry(itemDisplayName, itemLookup)
                                    // The photo URI, or an empty string when the
                                    // contact has none.
                                    contact.photoUri = itemPhotoUri ?: ""
                                    // Contacts without a phone number are kept only if they have an e-mail address
                                    val skip = if (hasPhoneNumber == "0") {
                                        val itemId = contactsCursor.getString(
                                            Math.max(contactsCursor.getColumnIndex(ContactsContract.Contacts._ID), 0)
                                        )
                                        // Only the last email row's address is kept, because each
                                        // row overwrites it. A null last address counts as empty,
                                        // so that contact is skipped.
                                        val emailCursor = contentResolver.query(
                                            ContactsContract.CommonDataKinds.Email.CONTENT_URI,
                                            null,
                                            ContactsContract.CommonDataKinds.Email.CONTACT_ID + "=" + itemId,
                                            null,
                                            null
                                        )
                                        var emailAddress = ""
                                        while (emailCursor != null && emailCursor.moveToNext()) {
                                            emailAddress = emailCursor.getString(
                                                Math.max(
                                                    emailCursor.getColumnIndex(ContactsContract.CommonDataKinds.Email.ADDRESS),
                                                    0
                                                )
                                            ) ?: ""
                                        }
                                        emailCursor?.close()
                                        TextUtils.isEmpty(emailAddress)
                                    } else {
                                        false
                                    }
                                    if (!skip) {
                                        // The name of the photo-suppression query parameter
                                        // depends on the API level; the lookup key is appended as
                                        // the last path segment.
                                        val noPhotoKey = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                            "no_photo"
                                        } else {
                                            "nophoto"
                                        }
                                        val vcardUri = Uri.withAppendedPath(
                                            ContactsContract.Contacts.CONTENT_VCARD_URI.buildUpon()
                                                .appendQueryParameter(noPhotoKey, "true")
                                                .build(),
                                            itemLookup
                                        )
                                        // A null descriptor throws here; the catch below drops the
                                        // contact, and finally closes any descriptor that was
                                        // opened.
                                        assetFileDescriptor = contentResolver.openAssetFileDescriptor(vcardUri, "r")!!
                                        val inputStream = assetFileDescriptor.createInputStream()
                                        val bytes = try {
                                            // declaredLength is -1 when the length is unknown, and
                                            // ByteArray(-1) throws NegativeArraySizeException, so
                                            // the catch falls back to reading the whole stream.
                                            val buffer = ByteArray(assetFileDescriptor.declaredLength.toInt())
                                            inputStream.read(buffer)
                                            buffer
                                        } catch (e: Exception) {
                                            StreamUtils.readAllBytes(inputStream)
                                        }
                                        bytes?.let {
                                            val text = String(it, StandardCharsets.UTF_8)
                                            // The size is the UTF-8 byte count of the decoded text
                                            // plus 23; for example, a 100-byte vCard gives 123.
                                            contact.size = text.toByteArray(Charsets.UTF_8).size + 23
                                        }
                                        inputStream.close()
                                        contactList.add(contact)
                                    }
                                } catch (e: Exception) {
                                    // A contact that can't be read is left out
                                } finally {
                                    assetFileDescriptor?.close()
                                }
                                // moveToNext returns false after the last row, which ends the
                                // loop.
                                if (!contactsCursor.moveToNext()) {
                                    break
                                } else {
                                    continue
                                }
                            }
                        }
                        contactsCursor.close()
                    } catch (e: Exception) {
                        // Keep the contacts read so far
                        try {
                            contactsCursor?.close()
                        } catch (closeError: Exception) {
                        }
                    } finally {
                        try {
                            contactsCursor?.close()
                        } catch (closeError: Exception) {
                        }
                    }
                    // The shared list is replaced as a whole, not merged with earlier contents.
                    stateContacts.items.clear()
                    stateContacts.items.addAll(contactList)
                    if (isActive) {
                        stateContacts.active = true
                    }
                }
                // If the job was cancelled, withContext throws CancellationException when it
                // returns, and the catch below swallows it. The state then stays STARTED and the
                // completion event is not sent.
                loadStates[LOAD_CONTACTS] = LOAD_STATE_COMPLETED
                loadRequests.emit(LOAD_CONTACTS)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    fun checkLoadCalendarDataIfNeed() {
        val context = getContext()
        if (!PermissionUtils.hasCalendarPermission(context)) {
            return
        }

        if (!canStartLoad(LOAD_CALENDAR)) {
            return
        }

        cancelLoad(LOAD_CALENDAR)
        loadStates[LOAD_CALENDAR] = LOAD_STATE_STARTED
        // Runs the same start, work and completion sequence as the contacts load, with the loading
        // itself done by SelectionState.calendar.
        loadJobs[LOAD_CALENDAR] = viewModelScope.launch {
            try {
                loadRequests.emit(LOAD_CALENDAR)
                withContext(Dispatchers.IO) {
                    val stateCalendar = SelectionState.calendar
                    // The IO coroutine scope is passed on to loadCalendar.
                    stateCalendar.loadCalendar(this)
                }
                loadStates[LOAD_CALENDAR] = LOAD_STATE_COMPLETED
                loadRequests.emit(LOAD_CALENDAR)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * True only when permission is granted, the contacts load has completed and SelectionState
     * reports the contacts ready.
     */
    fun isContactsReady(): Boolean {
        val context = getContext()
        if (PermissionUtils.hasContactsPermission(context)) {
            if (isLoaded(LOAD_CONTACTS)) {
                return SelectionState.contactsReady()
            } else {
                return false
            }
        } else {
            return false
        }
    }

    /**
     * A selection made while the type is still pending becomes PARTIAL. For example, selecting
     * photos before their load completes gives PARTIAL, selecting them after gives ALL, and
     * clearing the selection gives NONE at any time.
     */
    fun updateContentSelection(isSelected: Boolean, loadType: Int) {
        val selectionMode = if (!isLoadPending(loadType) && isSelected) {
            SELECTION_MODE_ALL
        } else {
            if (isSelected) {
                SELECTION_MODE_PARTIAL
            } else {
                SELECTION_MODE_NONE
            }
        }
        when (loadType) {
            // Each known type resets SelectionState.version to 0 before storing its mode. An
            // unknown type changes nothing, not even the version.
            LOAD_CONTACTS -> {
                SelectionState.version = 0L
                val contacts = SelectionState.contacts
                contacts.mode = selectionMode
            }
            LOAD_CALENDAR -> {
                SelectionState.version = 0L
                val calendar = SelectionState.calendar
                calendar.mode = selectionMode
            }
            LOAD_PHOTOS -> {
                SelectionState.version = 0L
                val media = SelectionState.media
                media.imagesMode = selectionMode
            }
            LOAD_VIDEOS -> {
                SelectionState.version = 0L
                val media = SelectionState.media
                media.videosMode = selectionMode
            }
        }
    }

    /**
     * Uses the Application, which lives as long as the ViewModel, rather than any Activity
     * context.
     */
    fun getContext(): Context {
        return getApplication<Application>()
    }

    fun checkLoadPhotoDataIfNeed() {
        val context = getContext()
        if (!PermissionUtils.hasStoragePermission(context)) {
            return
        }

        if (!canStartLoad(LOAD_PHOTOS)) {
            return
        }

        cancelLoad(LOAD_PHOTOS)
        loadStates[LOAD_PHOTOS] = LOAD_STATE_STARTED
        loadJobs[LOAD_PHOTOS] = viewModelScope.launch {
            try {
                loadRequests.emit(LOAD_PHOTOS)
                withContext(Dispatchers.IO) {
                    val imageMedia = SelectionState.media
                    imageMedia.imagesActive = false

                    // The IO scope is handed to loadMedia, and its result replaces the image list
                    // as a whole.
                    val itemsList = imageMedia.loadMedia(LOAD_PHOTOS, this)
                    imageMedia.images.clear()
                    imageMedia.images.addAll(itemsList)

                    if (isActive) {
                        imageMedia.imagesActive = true
                    }
                }
                loadStates[LOAD_PHOTOS] = LOAD_STATE_COMPLETED
                loadRequests.emit(LOAD_PHOTOS)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Only the jobs are dropped; loadStates keeps its entries, so canStartLoad still refuses those
     * types afterwards.
     */
    fun cancelAllLoads() {
        for ((_, job) in loadJobs) {
            job?.cancel()
        }
        loadJobs.clear()
    }

    /**
     * Stores null rather than removing the key, so the type stays present in loadJobs.
     */
    fun cancelLoad(requestType: Int) {
        loadJobs[requestType]?.cancel()
        loadJobs[requestType] = null
    }

    fun checkLoadVideoDataIfNeed() {
        val context = getContext()
        if (!PermissionUtils.hasStoragePermission(context)) {
            return
        }

        if (!canStartLoad(LOAD_VIDEOS)) {
            return
        }

        cancelLoad(LOAD_VIDEOS)
        loadStates[LOAD_VIDEOS] = LOAD_STATE_STARTED
        // This job runs on Dispatchers.IO from the start, so its emits and loadStates updates
        // happen on an IO thread, and the inner withContext keeps the same dispatcher.
        loadJobs[LOAD_VIDEOS] = viewModelScope.launch(Dispatchers.IO) {
            try {
                loadRequests.emit(LOAD_VIDEOS)
                withContext(Dispatchers.IO) {
                    val videoMedia = SelectionState.media
                    videoMedia.videosActive = false

                    val videosList = videoMedia.loadMedia(LOAD_VIDEOS, this)
                    videoMedia.videos.clear()
                    videoMedia.videos.addAll(videosList)

                    if (isActive) {
                        videoMedia.videosActive = true
                    }
                }
                loadStates[LOAD_VIDEOS] = LOAD_STATE_COMPLETED
                loadRequests.emit(LOAD_VIDEOS)
            } catch (e: Exception) {
                e.printStackTrace()
            }
        }
    }

    /**
     * Only COMPLETED counts; a cancelled job whose state stayed STARTED is never reported as
     * loaded.
     */
    fun isLoaded(requestType: Int): Boolean {
        return loadStates[requestType] == LOAD_STATE_COMPLETED
    }

    /**
     * Placed after the property declarations, so contentEvents is already initialised when
     * collection begins. Because collect never returns, nothing after it in this coroutine would
     * run.
     */
    init {
        viewModelScope.launch {
            contentEvents.collect { event ->
                when (event) {
                    is ContentState.Empty -> {
                        // Each call checks permission and canStartLoad on its own, so a repeated
                        // Empty event starts only the types that have not started yet.
                        checkLoadContactData()
                        checkLoadCalendarDataIfNeed()
                        checkLoadPhotoDataIfNeed()
                        checkLoadVideoDataIfNeed()
                    }
                    is ContentState.LoadData -> {
                    }
                }
            }
        }
    }

    /**
     * An absent state counts as pending. For example, null or STARTED gives true, and COMPLETED
     * gives false.
     */
    fun isLoadPending(requestType: Int): Boolean {
        val state = loadStates[requestType]
        return state == null || state == LOAD_STATE_STARTED
    }

    fun isPhotoReady(): Boolean {
        val context = getContext()
        // All three values are computed even when permission is missing, so photosReady is still
        // called in that case.
        val hasPermission = PermissionUtils.hasStoragePermission(context)
        val loaded = isLoaded(LOAD_PHOTOS)
        val isReady = SelectionState.photosReady()
        return hasPermission && loaded && isReady
    }

    /**
     * Applies the same three conditions as isPhotoReady, but stops at the first one that fails.
     */
    fun isVideoReady(): Boolean {
        val context = getContext()
        if (PermissionUtils.hasStoragePermission(context)) {
            if (isLoaded(LOAD_VIDEOS)) {
                return SelectionState.videosReady()
            } else {
                return false
            }
        } else {
            return false
        }
    }
}
