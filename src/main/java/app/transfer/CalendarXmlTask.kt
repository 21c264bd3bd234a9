/*
 * Exports every event row from the device calendar provider as an XML document, one calendar_entry
 * per event, holding its title, start, end, description, time zone, location, recurrence rule,
 * all-day flag and attendees. doWork reads the column indexes once, then walks the event cursor,
 * reporting progress for each row and writing fields through the companion helpers, which skip
 * absent columns and always close the tags they open. The end time comes from DTEND, or else from
 * the start time plus a parsed duration. The finished XML is stored in result. If anything throws,
 * result is replaced by a document that only closes root, and the error is logged.
 */
package app.transfer

import android.database.Cursor
import android.provider.CalendarContract
import androidx.emoji2.text.AppContextHolder
import app.util.ErrorLogger
import kotlinx.coroutines.CoroutineScope

class CalendarXmlTask : TransferTask() {
    /**
     * Set only when doWork reaches finish, on either the normal or the fallback path. It keeps its
     * earlier value if the task stops early.
     */
    @JvmField var result: String? = null
    /**
     * Incremented once per exported event and never reset, so it keeps adding up if doWork runs
     * more than once on the same instance.
     */
    @JvmField var count = 0
    /**
     * Nullable because the failure path discards this writer and builds a new one.
     */
    var writer: XmlWriter? = XmlWriter()

    override suspend fun doWork(scope: CoroutineScope) {
        var cursor: Cursor? = null
        try {
            writer!!.startDocument()
            val uri = CalendarContract.Events.CONTENT_URI
            // If the provider returns null, the !! throws, and the outer catch turns that into the
            // empty fallback document.
            cursor = AppContextHolder.context.contentResolver.query(uri, null, null, null, null)!!
            // getColumnIndex returns -1 for a missing column. Every helper and the end-time code
            // check for -1 and then write nothing for that field.
            val titleIndex = cursor.getColumnIndex(CalendarContract.Events.TITLE)
            val dtstartIndex = cursor.getColumnIndex(CalendarContract.Events.DTSTART)
            val dtendIndex = cursor.getColumnIndex(CalendarContract.Events.DTEND)
            val durationIndex = cursor.getColumnIndex(CalendarContract.Events.DURATION)
            val descriptionIndex = cursor.getColumnIndex(CalendarContract.Events.DESCRIPTION)
            val timezoneIndex = cursor.getColumnIndex(CalendarContract.Events.EVENT_TIMEZONE)
            val locationIndex = cursor.getColumnIndex(CalendarContract.Events.EVENT_LOCATION)
            val hasalarmIndex = cursor.getColumnIndex("hasAlarm")
            val rruleIndex = cursor.getColumnIndex("rrule")
            val alldayIndex = cursor.getColumnIndex(CalendarContract.Events.ALL_DAY)
            val lastdateIndex = cursor.getColumnIndex("lastDate")
            val idIndex = cursor.getColumnIndex(CalendarContract.Events._ID)
            val attendeesUri = CalendarContract.Attendees.CONTENT_URI
            if (cursor.moveToFirst()) {
                var i = 0
                do {
                    // Stopping here closes the cursor without closing open tags or calling finish,
                    // so result is left unchanged.
                    if (isInactive(scope)) {
                        cursor.close()
                        return
                    }
                    writer!!.serializer.startTag(null, "calendar_entry")
                    val progressInfo = ProgressInfo()
                    progressInfo.code = 5
                    progressInfo.kind = 4
                    // Progress reports the total row count and the 1-based position, e.g. the
                    // third of ten events sends count 10 and current 3.
                    progressInfo.count = cursor.count
                    i++
                    progressInfo.current = i
                    emitProgress(progressInfo)
                    count++
                    writeStringElement(cursor, writer!!, "title", titleIndex)
                    writeDateElement(cursor, writer!!, "start_date", dtstartIndex)
                    // Holds seconds, and 0 means unknown. For example, DTEND 90000 ms becomes 90.
                    // If the read throws, it stays 0 so the duration fallback below is tried.
                    var endtime: Long = 0
                    if (dtendIndex != -1) {
                        try {
                            val endMillis = cursor.getLong(dtendIndex)
                            endtime = endMillis / 1000
                        } catch (e: Exception) {
                        }
                    }
                    // Worked case: duration "P3600S" is cut to "3600", and a start of 1000000 ms
                    // gives 1000 + 3600 = 4600. A null duration, or a middle part that is not a
                    // plain number, throws here and leaves endtime at 0. A string of two
                    // characters or fewer adds 0 seconds.
                    if (endtime == 0L && durationIndex != -1) {
                        try {
                            var duration: String? = cursor.getString(durationIndex)
                            var durationSeconds = 0L
                            // Drop the first and last marker characters and read the seconds in between
                            if (duration!!.length > 2) {
                                duration = duration.substring(1, duration.length - 1)
                                durationSeconds = duration.toLong()
                            }

                            if (dtstartIndex != -1) {
                                endtime = durationSeconds + (cursor.getLong(
                                    dtstartIndex
                                ) / 1000)
                            }
                        } catch (e: Exception) {
                        }
                    }
                    // Omitted entirely when no end could be found, so readers must treat end_date
                    // as optional.
                    if (endtime != 0L) {
                        writer!!.serializer.startTag(null, "end_date")
                        writer!!.writeText("" + endtime)
                        writer!!.serializer.endTag(null, "end_date")
                    }
                    writeStringElement(cursor, writer!!, "description", descriptionIndex)
                    writeStringElement(cursor, writer!!, "time_zone", timezoneIndex)
                    writeStringElement(cursor, writer!!, "location", locationIndex)
                    writeStringElement(cursor, writer!!, "rrule", rruleIndex)
                    writeBooleanElement(cursor, writer!!, "all_day", alldayIndex)
                    var attendees: Cursor? = null

                    try {
                        // Attendees are filtered by this row's _ID. If building the filter or
                        // running the query fails, attendees stays null and the entry simply has
                        // no attendee elements.
                        val where: String = "event_id" + "=" + cursor.getString(idIndex)

                        attendees = AppContextHolder.context.contentResolver.query(attendeesUri, null, where, null, null)
                    } catch (e: Exception) {
                    }
                    if (attendees != null) {
                        try {
                            // If a column is missing, its index is -1 and getString throws. The
                            // catch below then closes the cursor, and any attendees already
                            // written stay in the entry.
                            val nameIndex = attendees.getColumnIndex("attendeeName")
                            val emailIndex = attendees.getColumnIndex("attendeeEmail")
                            if (attendees.moveToFirst()) {
                                do {
                                    val attendeeName = attendees.getString(nameIndex)
                                    val attendeeEmail = attendees.getString(emailIndex)
                                    writer!!.serializer.startTag(null, "attendee")
                                    try {
                                        // Prefer the attendee's name, fall back to the e-mail address
                                        if (attendeeName != null && attendeeName != "")
                                            writer!!.writeText(attendeeName)
                                        else if (attendeeEmail != null)
                                            writer!!.writeText(attendeeEmail)
                                    } finally {
                                        // Closed even when the text cannot be written, so the
                                        // entry's own end tag still matches.
                                        writer!!.serializer.endTag(null, "attendee")
                                    }
                                } while (attendees.moveToNext())
                            }
                            attendees.close()
                        } catch (e: Exception) {
                            try {
                                attendees.close()
                            } catch (e: Exception) {
                            }
                        }
                    }
                    // Closed whatever the attendee query gave, so every entry is balanced.
                    writer!!.serializer.endTag(null, "calendar_entry")
                } while (cursor.moveToNext())
            }
            // The root end tag is closed here; the matching start tag is expected from
            // startDocument.
            cursor.close()
            writer!!.serializer.endTag(null, "root")
            // Serialises everything written so far into the string that callers read from result.
            result = writer!!.finish()
        } catch (e: Exception) {
            // On failure, still produce an empty document
            try {
                // Replacing the writer drops any partly written entries, so the fallback output
                // holds no events.
                writer = null
                writer = XmlWriter()
                writer!!.startDocument()
                writer!!.serializer.endTag(null, "root")
                result = writer!!.finish()
                cursor?.close()
            } catch (e1: Exception) {
            }
            // Logged after the fallback document is built, so result is already set when the error
            // is recorded.
            ErrorLogger.logError(e)
        }
    }

    companion object {
        /**
         * Writes "true" only when the column text equals "1", ignoring case. Any other text,
         * including "0" or a null value, gives "false". Read or write failures are logged, and the
         * element is still closed.
         */
        fun writeBooleanElement(cursor: Cursor, writer: XmlWriter, name: String?, index: Int) {
            if (index != -1) {
                try {
                    writer.serializer.startTag(null, name)
                    try {
                        writer.writeText(
                            if (cursor.getString(index)
                                    .equals("1", ignoreCase = true)
                            ) "true" else "false"
                        )
                    } catch (e: Exception) {
                        ErrorLogger.logError(e)
                    }
                } finally {
                    writer.serializer.endTag(null, name)
                }
            }
        }

        /**
         * Copies the column's text unchanged. If the read or write throws, the error is logged and
         * an empty element is left behind, closed by the finally.
         */
        fun writeStringElement(cursor: Cursor, writer: XmlWriter, name: String?, index: Int) {
            if (index != -1) {
                try {
                    writer.serializer.startTag(null, name)
                    try {
                        writer.writeText(cursor.getString(index))
                    } catch (e: Exception) {
                        ErrorLogger.logError(e)
                    }
                } finally {
                    writer.serializer.endTag(null, name)
                }
            }
        }

        /**
         * Converts milliseconds to whole seconds by integer division. For example, 1500 becomes 1,
         * and -1500 becomes -1 because the division truncates toward zero.
         */
        fun writeDateElement(cursor: Cursor, writer: XmlWriter, name: String?, index: Int) {
            if (index != -1) {
                try {
                    writer.serializer.startTag(null, name)
                    try {
                        writer.writeText("" + (cursor.getLong(index) / 1000))
                    } catch (e: Exception) {
                        ErrorLogger.logError(e)
                    }
                } finally {
                    writer.serializer.endTag(null, name)
                }
            }
        }
    }
}
