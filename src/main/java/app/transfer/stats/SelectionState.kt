/*
 * Keeps one shared, mutable model that Java reads and writes through JvmField and JvmStatic
 * members. The three per-type models supply loaded and selected state. The predicates and
 * getTotalSize combine them into what will be sent, while addBytes and the counters record what
 * has moved.
 */
package app.transfer.stats

import android.content.Context
import elvizo.transfer.movetoios.clone.R
import kotlinx.coroutines.CoroutineScope
import java.util.Locale
import kotlin.math.ceil

/**
 * The process-wide selection and transfer-progress model: what is loaded and selected of each
 * type (contacts 2, calendar 4, photos 128, videos 256), its size, and the byte counts and rates
 * of a running transfer.
 */
object SelectionState {

    /**
     * Per-type models. Their active flags mark loading as done, and their mode fields mark
     * selection, with 0 meaning not selected.
     */
    @JvmField val contacts = ContactSelection()
    @JvmField val calendar = CalendarRepository()
    @JvmField val media = MediaLoader()

    /** Set to 0 on every selection change. */
    @JvmField var version: Long = 0L

    /** Bytes of the running transfer as announced; the receiver sets it from the peer. */
    @JvmField var size: Long = 0L
    /** Bytes moved so far, and their total for the result page. */
    @JvmField var transferred: Long = 0L
    @JvmField var totalSize: Long = 0L
    /**
     * Bytes moved for each type code; only addBytes fills it.
     */
    @JvmField val sizesByType = HashMap<Int, Long>()

    /** Average rates in bytes per second. */
    @JvmField var sendRate: Long = 0L
    @JvmField var receiveRate: Long = 0L
    @JvmField var sendStartNanos: Long = 0L
    @JvmField var receiveStartNanos: Long = 0L
    @JvmField var sendStarted = false
    @JvmField var receiveStarted = false
    @JvmField var sentBytes: Long = 0L
    @JvmField var receivedBytes: Long = 0L

    @JvmField var startTime: Long = 0L
    @JvmField var endTime: Long = 0L
    @JvmField var elapsedTime: Long = 0L
    @JvmField var lastUpdateTime: Long = 0L
    @JvmField val results = ArrayList<Any>()
    @JvmField var started = false
    @JvmField var finished = false

    /** The scope transfer tasks run in, made on first use. */
    @JvmField var scope: CoroutineScope? = null

    /** Loaded with at least one contact. */
    @JvmStatic fun contactsReady(): Boolean = contacts.active && contacts.items.isNotEmpty()

    @JvmStatic fun photosReady(): Boolean = media.imagesActive && media.images.isNotEmpty()

    @JvmStatic fun videosReady(): Boolean = media.videosActive && media.videos.isNotEmpty()

    @JvmStatic fun isContactsSelected(): Boolean = contacts.mode != 0

    @JvmStatic fun isCalendarSelected(): Boolean = calendar.mode != 0

    @JvmStatic fun isPhotosSelected(): Boolean = media.imagesMode != 0

    @JvmStatic fun isVideosSelected(): Boolean = media.videosMode != 0

    /** Loaded, selected and with something to send. */
    @JvmStatic fun hasContacts(): Boolean = contacts.active && isContactsSelected() && contacts.itemCount() > 0

    @JvmStatic fun hasCalendar(): Boolean = calendar.active && isCalendarSelected() && calendar.entryCount > 0

    /**
     * Photos and videos are judged by total size, so a selection whose sizes sum to 0 counts as
     * nothing to send.
     */
    @JvmStatic fun hasPhotos(): Boolean = media.imagesActive && isPhotosSelected() && media.imagesTotalSize() > 0

    @JvmStatic fun hasVideos(): Boolean = media.videosActive && isVideosSelected() && media.videosTotalSize() > 0

    @JvmStatic fun hasSelection(): Boolean = hasContacts() || hasCalendar() || hasPhotos() || hasVideos()

    /** Bytes of everything selected: contacts, the whole calendar, photos and videos. */
    @JvmStatic fun getTotalSize(): Long {
        // The calendar adds its file size only in mode 1. Any other non-zero mode still counts as
        // selected but adds 0 bytes.
        val calendarSize = if (calendar.active && calendar.mode == 1) calendar.fileSize else 0L
        // contacts.totalSize already includes its fixed extra of 71 when non-empty; e.g. 300
        // contact bytes, a 1,000-byte calendar and no media give 1,371.
        return contacts.totalSize() + calendarSize + media.imagesTotalSize() + media.videosTotalSize()
    }

    /** True while a selected type is still loading, so its size is not known yet. */
    @JvmStatic fun isEstimating(): Boolean =
        (isContactsSelected() && !contacts.active) || (isCalendarSelected() && !calendar.active) ||
            (isPhotosSelected() && !media.imagesActive) || (isVideosSelected() && !media.videosActive)

    /** The announced size, or what is selected here while none was announced. */
    @JvmStatic fun getSize(): Long = if (size > 0L) size else getTotalSize()

    /** Counts bytes moved of one type. */
    @JvmStatic fun addBytes(bytes: Long, kind: Int) {
        // A new type starts at 0; e.g. two calls of addBytes(500, 128) leave sizesByType[128] at
        // 1,000 and raise transferred and totalSize by 1,000 each.
        sizesByType[kind] = (sizesByType[kind] ?: 0L) + bytes
        transferred += bytes
        totalSize += bytes
    }

    @JvmStatic fun sizeOf(kind: Int): Long = sizesByType[kind] ?: 0L

    /** {value, unit}, e.g. {"12.5", "MB"}; 1 KB = 1000 bytes. */
    @JvmStatic fun formatSize(bytes: Long): Array<String> {
        if (bytes < 1000L) {
            // Negative input is clamped and shown as 0 B.
            return arrayOf(bytes.coerceAtLeast(0L).toString(), "B")
        }
        val units = arrayOf("KB", "MB", "GB", "TB")
        var value = bytes / 1000.0
        var unit = 0
        // Divides by 1000 until the value is below 1000 or the unit is TB; e.g. 12,500,000 bytes
        // gives 12,500.0 KB, then 12.5 MB, and 5e15 bytes stops at 5000.0 TB.
        while (value >= 1000.0 && unit < units.size - 1) {
            value /= 1000.0
            unit++
        }
        // Locale.US keeps the dot as the decimal separator whatever the device locale.
        return arrayOf(String.format(Locale.US, "%.1f", value), units[unit])
    }

    /** {value, unit}: seconds below a minute, else whole minutes rounded up. */
    @JvmStatic fun formatTime(context: Context, seconds: Int): Array<String> {
        return if (seconds < 60) {
            arrayOf(seconds.toString(), context.getString(R.string.second_unit))
        } else {
            // Rounds up, so 60 seconds shows 1 minute and 61 shows 2; negative input stays in the
            // seconds branch.
            arrayOf(ceil(seconds / 60.0).toInt().toString(), context.getString(R.string.minute_unit))
        }
    }
}
