package app.transfer

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import android.provider.CalendarContract
import android.util.Log
import app.feedback.PermissionUtils
import kotlinx.coroutines.CoroutineScope
import java.io.File

class CalendarXmlParser(private val tempFilePath: String, private val deleteSource:Boolean, private val context: Context) : TransferTask() {

    private var title = ""
    private var description = ""
    private var location = ""
    private var endDate = ""
    private var startDate = ""
    private var timeZone = ""
    private var allDay = false
    private var calendarId = 0
    private var rrule : String? = null
    private var alarms: ArrayList<String>? = null


    private suspend fun checkCalenderPermissionAndUpdateProgressForNo(): Boolean {
        if (PermissionUtils.hasCalendarPermission(context))
            return true
        // report that the events could not be restored
        val progressInfo = ProgressInfo()
        // Uses the same kind and code as per-entry progress, with current 0 because nothing was
        // restored.
        progressInfo.kind = 4
        progressInfo.code = 6
        progressInfo.count = entryCount
        progressInfo.current = 0
        emitProgress(progressInfo)
        return false
    }

    private fun setEventField(tag:String,data:String) {
        try {
            if (tag.equals("title", true))
                title = data
            if (tag.equals("location", true))
                location = data
            if (tag.equals("description", true))
                description = data
            if (tag.equals("start_date", true))
                startDate = data
            if (tag.equals("end_date", true))
                endDate = data
            if (tag.equals("time_zone", true))
                timeZone = data
            if (tag.equals("all_day", true))
                // Only ever sets true; the reset at the start of each entry restores false.
                if (data.compareTo("true", true) == 0) allDay = true
            if (tag.equals("url", true)) {
            }
            if (tag.equals("alarm", true)) {
                alarms!!.add(data)
            }
            if (tag.equals("rrule", true)) {
                rrule = data
            }
        }catch (e:Exception) {
            return
        }

    }

    private var entryCount = 0
    private suspend fun parseXml(scope: CoroutineScope,countOnly:Boolean):Int {

        var eventCount = 0
        var eventType:Int
        try {
            val xmlParser = XmlEventReader()
            xmlParser.open(tempFilePath)
            // The target calendar is looked up only in the pass that inserts.
            if(!countOnly) calendarId = context.getDefaultCalendarId()

            // event types of the reader: 2 start tag, 3 end tag, 5 text, 7 end of document
            @Suppress("KotlinConstantConditions")
            while (xmlParser.next().let{eventType = it ; eventType } != 7) {

                //bail out when the task should stop
                if (isInactive(scope))
                    // Stopping early returns the entries seen so far.
                    return eventCount
                if ((eventType == 2)) {


                    val name = xmlParser.name
                    if (name.equals("calendar_entry", true)) {
                        eventCount++

                        if (!countOnly) {
                            //publish progress
                            if (!isInactive(scope)) {
                                val progressInfo = ProgressInfo()
                                progressInfo.current = eventCount
                                progressInfo.kind = 4
                                progressInfo.code = 6
                                progressInfo.count = entryCount
                                emitProgress(progressInfo)
                            }

                            //reset all the variables
                            if (!countOnly) {
                                title = ""
                                endDate = ""
                                startDate = ""
                                location = ""
                                description = ""
                                timeZone = ""
                                allDay = false
                                // A fresh list per entry keeps alarms from carrying over, and the
                                // alarms!! uses in setEventField and insertCalendarEvent need it
                                // to be non-null.
                                alarms = ArrayList()
                                rrule = null
                            }
                        }

                        //parses each entry--i.e. event
                        var type: Int
                        var read = true
                        var tag = ""
                        var depth = 0
                        while (read) {
                            //bail out when the task should stop
                            if (isInactive(scope))
                                return eventCount
                            xmlParser.next().let{type = it}

                            //an end tag at depth 0 closes the entry
                            if (depth == 0) {
                                // An end tag at depth 0 is the entry's own closing tag, so every
                                // child field has been read by the time the insert runs.
                                if (type == 3) {
                                    read = false
                                    if (!countOnly) insertCalendarEvent()

                                }
                                else   if (type == 2) {
                                    tag = xmlParser.name
                                    depth++
                                }
                            }
                            // Entry children are read as flat elements holding text; the text goes
                            // to the tag most recently opened at depth 0.
                            if (depth == 1) {
                                val data = xmlParser.text
                                if ( type == 3) {
                                    depth--
                                    tag = ""
                                } else if (type == 5 && !countOnly && data != null) {
                                    setEventField(tag, data)
                                }
                            }
                        }
                    }

                }

            }
        } catch (e: Exception) {
            // Any parse failure reports 0, even when some events were already inserted.
            return 0
        }
        return eventCount
    }

    override suspend fun doWork(scope: CoroutineScope) {
       // The first pass only counts calendar_entry elements so that every progress report in the
       // second pass can carry the total.
       entryCount = parseXml(scope,true)
        //check the calendar permission before restoring the events
        if (checkCalenderPermissionAndUpdateProgressForNo())
            parseXml(scope,false)
        // The source file is deleted whether or not permission allowed the events to be restored.
        if (deleteSource) File(tempFilePath).delete()
    }

    private fun insertCalendarEvent() {
        var startMillis: Long = 0
        try {
            // Dates are stored in seconds and the provider wants milliseconds; an unparseable
            // value leaves 0.
            startMillis = java.lang.Long.parseLong(startDate) * 1000
        } catch (e: Exception) {
        }

        var startDate = startMillis
        var endMillis: Long = 0
        try {
            endMillis = java.lang.Long.parseLong(endDate) * 1000
        } catch (e: Exception) {
        }

        var endDate = endMillis
        var durationSeconds: Long = 1
        try {
            durationSeconds = (endDate - startDate) / 1000
            if (durationSeconds < 0) durationSeconds = 0
        } catch (e: Exception) {
        }

        // Duration in seconds as an RFC 5545 duration; start 1000 s and end 4600 s give "P3600S",
        // and an end before the start gives "P0S".
        var duration = durationSeconds.toString()
        duration = "P" + duration + "S"

        var existing: Cursor? = null
        try {


            val resolver = context.contentResolver
            val values = ContentValues()
            existing = context.contentResolver.query(
                CalendarContract.Events.CONTENT_URI,
                null,
                CalendarContract.Events.TITLE + "=? AND " + CalendarContract.Events.DTSTART + "=?",
                arrayOf(title, startDate.toString()),
                null
            )
            // A null cursor from the title and start lookup, or an event it finds already there
            // with the same title and start, skips the insert for this entry.
            if (existing != null && existing.count == 0) {
                values.put(CalendarContract.Events.DTSTART, startDate)
                if (rrule != null) {
                    values.put(CalendarContract.Events.TITLE, title)
                    values.put(CalendarContract.Events.RRULE, rrule)
                    values.put(CalendarContract.Events.DURATION, duration)
                    values.putNull(CalendarContract.Events.LAST_DATE)
                    values.put(CalendarContract.Events.DESCRIPTION, description)
                } else {
                    values.put(CalendarContract.Events.TITLE, title)
                    // A single event carries its end; DURATION is for recurring ones only.
                    values.put(CalendarContract.Events.DTEND, if (endDate > startDate) endDate else startDate)
                    values.put(CalendarContract.Events.DESCRIPTION, description)
                }
                values.put(CalendarContract.Events.CALENDAR_ID, calendarId)
                values.put(CalendarContract.Events.EVENT_TIMEZONE, timeZone)
                values.put(CalendarContract.Events.EVENT_LOCATION, location)
                // HAS_ALARM is set only when the entry carried at least one alarm.
                if (alarms!!.size != 0) values.put(CalendarContract.Events.HAS_ALARM, true)
                if (allDay) values.put(CalendarContract.Events.ALL_DAY, "1")


                val eventUri: Uri? = resolver.insert(CalendarContract.Events.CONTENT_URI, values)
                try {
                    // Get the event ID that is the last element in the Uri
                    val eventId = eventUri?.lastPathSegment!!.toInt()
                    val alarmIterator = alarms!!.iterator()
                    while (alarmIterator.hasNext()) {
                        val alarmOffset = alarmIterator.next().toInt()

                        // Alarm values are offsets in seconds from the start, negative before it;
                        // -900 becomes a 15-minute reminder, and integer division truncates, so
                        // -90 gives 1.
                        val remindMinutes = (0 - alarmOffset) / 60
                        val reminderValues = ContentValues()
                        reminderValues.put("event_id", eventId)
                        reminderValues.put(CalendarContract.Reminders.MINUTES, remindMinutes)
                        reminderValues.put(CalendarContract.Reminders.METHOD, CalendarContract.Reminders.METHOD_ALERT)

                        resolver.insert(
                            CalendarContract.Reminders.CONTENT_URI,
                            reminderValues
                        )

                    }
                } catch (e: Exception) {
                    Log.e("ParseCalendarXml", "Exception adding calendar entry")
                    Log.e("ParseCalendarXml", e.toString())
                }
            }
            // The catch below closes the cursor when an exception escapes before this line.
            existing!!.close()
        } catch (e: Exception) {
            Log.e("ParseCalendarXml", e.toString())
            if (existing != null)
                try {
                    existing!!.close()
                } catch (ex: Exception) {
                }

        }

    }


}

/**
 * The calendar received events go into: the primary visible calendar if there is one, otherwise
 * the first visible one, otherwise 1.
 */
fun Context.getDefaultCalendarId(): Int {
    var cursor: Cursor? = null
    try {
        cursor = contentResolver.query(
            CalendarContract.Calendars.CONTENT_URI,
            arrayOf(CalendarContract.Calendars._ID, CalendarContract.Calendars.IS_PRIMARY),
            CalendarContract.Calendars.VISIBLE + "=?",
            arrayOf("1"),
            null
        )
        var first = -1
        if (cursor != null && cursor.moveToFirst()) {
            do {
                val id = cursor.getInt(0)
                if (cursor.getInt(1) == 1) return id
                if (first == -1) first = id
            } while (cursor.moveToNext())
        }
        if (first != -1) return first
    } catch (e: Exception) {
    } finally {
        cursor?.close()
    }
    return 1
}
