/*
 * Measures the calendar events that the platform calendar provider exposes by writing them to an
 * XML file, then reading that file's size and deleting it. generateCalendarXml walks every event
 * row and writes one calendar_entry per row, with optional fields and attendee children, adding to
 * entryCount as it goes. getSelectedCalendarFileSizeAndNumber resets that counter, runs the
 * generation and turns the returned path into an (entries, bytes) pair. loadCalendar stores that
 * pair in the public fields and sets active. Because the counter lives on the instance, two
 * overlapping calls on one instance would add into the same count.
 */
package app.transfer.stats

import android.database.Cursor
import android.provider.CalendarContract
import androidx.emoji2.text.AppContextHolder
import androidx.lifecycle.AdsAndEventHelpers
import feedback.writeLog
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.transfer.XmlWriter
import app.util.ErrorLogger
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.GlobalScope

class CalendarRepository {

    var mode: Int = 0
    /**
     * Stays true only when the most recent loadCalendar ended with
     * AdsAndEventHelpers.isActive(scope) reporting true.
     */
    var active: Boolean = false
    /**
     * Byte length of the generated XML file from the last loadCalendar, or 0 when no file was
     * found.
     */
    var fileSize: Long = 0
    /**
     * Raised once per event row during generation; after loadCalendar it holds the count from the
     * returned pair, which is 0 when no file was found.
     */
    var entryCount: Int = 0

    /**
     * Returns (entries, bytes) for the generated XML, or (0, 0L) when generation returns null or a
     * path naming no existing file, which includes the cancelled and failed cases.
     */
    suspend fun getSelectedCalendarFileSizeAndNumber(scope: CoroutineScope): Pair<Int, Long> {
        entryCount = 0
        val xmlPath = generateCalendarXml(scope = scope)
        if (xmlPath != null) {
            File(xmlPath)
                .takeIf { it.exists() }
                ?.also {
                    // The length is read before the delete, because the file is only needed for
                    // this measurement and is removed right after.
                    val eventsSize = it.length()
                    it.delete()
                    return Pair(entryCount, eventsSize)
                }
        }
        return Pair(0, 0L)
    }

    suspend fun loadCalendar(scope: CoroutineScope) {
        // Cleared first so it stays false unless AdsAndEventHelpers.isActive(scope) returns true after the measurement.
        active = false
        val calendarInfo = getSelectedCalendarFileSizeAndNumber(scope = scope)
        entryCount = calendarInfo.first
        fileSize = calendarInfo.second
        if (AdsAndEventHelpers.isActive(scope)) {
            active = true
        }
    }


    suspend fun generateCalendarXml(scope: CoroutineScope): String? {

        val outputXml = XmlWriter()
        var cursor: Cursor? = null
        try {
            val startTime = System.currentTimeMillis()
            outputXml.startDocument()

            cursor = AppContextHolder.getContext().contentResolver
                .query(
                    CalendarContract.Events.CONTENT_URI,
                    null,
                    null,
                    null,
                    null
                )

            val titleIdx = cursor!!.getColumnIndex(CalendarContract.Events.TITLE)
            val dateStartIdx = cursor.getColumnIndex(CalendarContract.Events.DTSTART)
            val dateEndIdx = cursor.getColumnIndex(CalendarContract.Events.DTEND)
            val durationIdx = cursor.getColumnIndex(CalendarContract.Events.DURATION)
            val descriptionIdx = cursor.getColumnIndex(CalendarContract.Events.DESCRIPTION)
            val timezoneIdx = cursor.getColumnIndex(CalendarContract.Events.EVENT_TIMEZONE)
            val locationIdx = cursor.getColumnIndex(CalendarContract.Events.EVENT_LOCATION)
            cursor.getColumnIndex(CalendarContract.Events.HAS_ALARM)
            val rruleIdx = cursor.getColumnIndex(CalendarContract.Events.RRULE)
            val allDayIdx = cursor.getColumnIndex(CalendarContract.Events.ALL_DAY)
            cursor.getColumnIndex(CalendarContract.Events.LAST_DATE)
            val idIdx = cursor.getColumnIndex(CalendarContract.Events._ID)

            var dateEnd: Long
            var dateStart: Long
            var duration: Long

            // An empty result set skips the loop and yields a document holding no entries.
            if (cursor.moveToFirst()) {
                do {
                    // The row loop stops when AdsAndEventHelpers.isActive(scope) reports false,
                    // and the return value then names no existing file, so the caller reports (0,
                    // 0L).
                    if (!AdsAndEventHelpers.isActive(scope)) {
                        try {
                            cursor.close()
                        } catch (ignored: Exception) {
                        }
                        return ""
                    }
                    outputXml.startTag("calendar_entry")
                    // The counter goes up before any field is read, so an entry whose fields all
                    // fail still counts.
                    entryCount++
                    if (titleIdx != -1) {
                        outputXml.serializer.startTag(null, "title")
                        try {
                            outputXml.writeText(cursor.getString(titleIdx))
                        } catch (e: Exception) {
                            ErrorLogger.logError(e)
                        } finally {
                            outputXml.serializer.endTag(null, "title")
                        }
                    }
                    // Each delay is a suspension point: 7 per event plus 1 per attendee, so 100
                    // events with no attendees take at least 7 seconds. If the coroutine is
                    // cancelled here, the CancellationException reaches the outer catch.
                    delay(10)

                    // Reset for every row, so one event's end time cannot carry over into the next
                    // event.
                    dateEnd = 0
                    if (dateStartIdx != -1) {
                        outputXml.serializer.startTag(null, "start_date")
                        try {
                            // Provider times are in milliseconds and are written as whole seconds,
                            // so 90,500 becomes 90.
                            dateStart = cursor.getLong(dateStartIdx) / 1000
                            outputXml.writeText("$dateStart")
                        } catch (e: Exception) {
                            ErrorLogger.logError(e)
                        } finally {
                            outputXml.serializer.endTag(null, "start_date")
                        }
                    }

                    if (dateEndIdx != -1) {
                        try {
                            // A read failure here leaves dateEnd at 0, which sends control to the
                            // duration fallback below.
                            dateEnd = cursor.getLong(dateEndIdx) / 1000
                        } catch (ignored: Exception) {
                        }
                    }
                    // The duration is used only when no end time was read. Text whose middle part
                    // is not a whole number throws, the exception is swallowed, and end_date is
                    // then left out.
                    if (dateEnd == 0L && durationIdx != -1) {
                        try {
                            val durationString = cursor.getString(durationIdx)
                            duration = 0
                            // Drop the first and last character and read the rest as a number of seconds
                            if (durationString.length > 2) {
                                duration =
                                    durationString.substring(1, durationString.length - 1)
                                        .toLong()
                            }
                            if (dateStartIdx != -1)
                                // With a start of 90,000 ms and a duration of "P3600S", the end is
                                // 90 + 3600 = 3690.
                                dateEnd = (cursor.getLong(dateStartIdx) / 1000) + duration
                        } catch (ignored: Exception) {
                        }
                    }
                    delay(10)

                    // When no end could be found, the whole element is left out rather than
                    // written as zero.
                    if (dateEnd != 0L) {
                        outputXml.startTag("end_date")
                        outputXml.writeText(dateEnd.toString())
                        outputXml.endTag("end_date")
                    }
                    delay(10)

                    if (descriptionIdx != -1) {
                        outputXml.serializer.startTag(null, "description")
                        try {
                            outputXml.writeText(cursor.getString(descriptionIdx))
                        } catch (e: Exception) {
                            ErrorLogger.logError(e)
                        } finally {
                            outputXml.serializer.endTag(null, "description")
                        }
                    }
                    delay(10)

                    if (timezoneIdx != -1) {
                        outputXml.serializer.startTag(null, "time_zone")
                        try {
                            outputXml.writeText(cursor.getString(timezoneIdx))
                        } catch (e: Exception) {
                            ErrorLogger.logError(e)
                        } finally {
                            outputXml.serializer.endTag(null, "time_zone")
                        }
                    }
                    delay(10)

                    if (locationIdx != -1) {
                        outputXml.serializer.startTag(null, "location")
                        try {
                            outputXml.writeText(cursor.getString(locationIdx))
                        } catch (e: Exception) {
                            ErrorLogger.logError(e)
                        } finally {
                            outputXml.serializer.endTag(null, "location")
                        }
                    }
                    delay(10)

                    if (rruleIdx != -1) {
                        outputXml.serializer.startTag(null, "rrule")
                        try {
                            outputXml.writeText(cursor.getString(rruleIdx))
                        } catch (e: Exception) {
                            ErrorLogger.logError(e)
                        } finally {
                            outputXml.serializer.endTag(null, "rrule")
                        }
                    }
                    delay(10)

                    // The ignoreCase equals extension accepts a null receiver, so a null value is
                    // written as "false". Only "1" is written as "true".
                    if (allDayIdx != -1) {
                        try {
                            outputXml.serializer.startTag(null, "all_day")
                            outputXml.writeText(
                                if (cursor.getString(allDayIdx).equals("1", ignoreCase = true)) "true" else "false"
                            )
                        } catch (e: Exception) {
                            ErrorLogger.logError(e)
                        } finally {
                            outputXml.serializer.endTag(null, "all_day")
                        }
                    }

                    var attendeeCursor: Cursor? = null
                    try {
                        // The event id is read without a -1 check and joined straight into the
                        // attendee selection, so each event runs one extra provider query.
                        val eventId = cursor.getString(idIdx)

                        attendeeCursor =
                            AppContextHolder.getContext().contentResolver
                                .query(
                                    CalendarContract.Attendees.CONTENT_URI,
                                    null,
                                    CalendarContract.Attendees.EVENT_ID + "=" + eventId,
                                    null,
                                    null
                                )
                        val nameColumn =
                            attendeeCursor!!.getColumnIndex(CalendarContract.Attendees.ATTENDEE_NAME)
                        val emailColumn =
                            attendeeCursor.getColumnIndex(CalendarContract.Attendees.ATTENDEE_EMAIL)
                        if (attendeeCursor.moveToFirst()) {
                            do {
                                val attendeeName: String? = attendeeCursor.getString(nameColumn)
                                val attendeeEmail: String? = attendeeCursor.getString(emailColumn)
                                delay(10)
                                outputXml.startTag("attendee")
                                try {
                                    // An empty or null name falls back to the email. When both are
                                    // missing, an empty attendee element is still written.
                                    if (attendeeName != null && attendeeName != "")
                                        outputXml.writeText(attendeeName)
                                    else
                                        if (attendeeEmail != null) {
                                            outputXml.writeText(attendeeEmail)
                                        }
                                } finally {
                                    outputXml.endTag("attendee")
                                }
                            } while (attendeeCursor.moveToNext())
                        }
                        attendeeCursor.close()
                    } catch (e: Exception) {
                        ErrorLogger.logError(e)
                        try {
                            attendeeCursor?.close()
                        } catch (ignored: Exception) {
                        }
                    }
                    // The entry is closed only after its attendee elements, because they nest
                    // inside it, and also when reading or writing them failed.
                    outputXml.endTag("calendar_entry")
                } while (cursor.moveToNext())
            }

            // The main cursor is closed before the root element is ended. The finally block below
            // closes it again, and that call is wrapped in a try.
            cursor.close()
            outputXml.endTag("root")
            // Integer division truncates, so 2,499 ms is logged as 2.
            var processDuration: Long = System.currentTimeMillis() - startTime
            processDuration /= 1000

            val context = AppContextHolder.getContext()
            val content = "calendar duration: " + processDuration.toString()
            // The log write runs on the IO dispatcher without being awaited, so the method returns
            // without waiting for it.
            GlobalScope.launch(Dispatchers.IO) {
                writeLog(context, "elvizo.log", content)
            }
            // The same whole-second duration is also sent as the calendar_cl_time event.
            AdsAndEventHelpers.logEvent(
                AppContextHolder.getContext(),
                "calendar_cl_time",
                processDuration.toString()
            )
            // The writer's finish result is what the caller treats as the path of the file to
            // measure.
            return outputXml.finish()
        } catch (e: Exception) {
            try {
                cursor?.close()
            } catch (ignored: Exception) {
            }
            // A failed query, a cursor that the !! check finds null, or a cancellation during
            // delay all end up here and are logged.
            ErrorLogger.logError(e)
        } finally {
            try {
                cursor?.close()
            } catch (ignored: Exception) {
            }
        }
        // Reached only after an exception, and it returns the same value as the cancelled case.
        return ""
    }
}
