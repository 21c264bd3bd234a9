/*
 * Reads a contacts XML file in two passes. The first pass only counts contact elements. The second
 * imports each contact's text as a vCard and emits progress against that count. The import pass
 * runs only with the contacts permission; otherwise one progress event with current 0 is sent.
 * Both passes stop early once the scope is inactive.
 */
package app.transfer

import android.content.Context
import android.util.Log
import app.feedback.PermissionUtils
import java.io.ByteArrayInputStream
import java.io.File
import java.io.InputStream
import java.nio.charset.Charset
import kotlinx.coroutines.CoroutineScope

class CDParseContactsXmlAsyncTask(
    private val mTempFilePath: String,
    private val deleteTempFile: Boolean,
    private val mContext: Context
) : TransferTask() {
    /**
     * Total from the counting pass; doWork sets it before any progress event reports it as the
     * count.
     */
    private var contactCount = 0

    /**
     * Returns true when the contacts permission is granted; otherwise emits a progress event with
     * the total count and returns false, so no import happens.
     */
    private suspend fun checkContactPermissionAndUpdateProgressForNo(): Boolean {
        if (PermissionUtils.hasContactsPermission(mContext)) return true

        val info = ProgressInfo()
        info.code = 6
        info.kind = 2
        info.count = contactCount
        info.current = 0
        emitProgress(info)
        return false
    }

    /**
     * Both modes return the number of contact start tags seen, or the partial count after
     * cancellation or an error; countOnly skips progress and import.
     */
    private suspend fun parseXml(scope: CoroutineScope, countOnly: Boolean): Int {
        Log.d("EMParseContacts", "parseXml aCountOnly:$countOnly")
        var count = 0
        var progress = 0
        try {
            val reader = XmlEventReader()
            reader.open(mTempFilePath)
            var eventType = reader.next()
            val importer = ContactImporter(mContext)

            // Event 7 ends the document, 2 opens a tag, 5 carries the tag's text
            while (eventType != 7) {
                if (isInactive(scope)) return count
                if (eventType == 2) {
                    if (reader.name.equals("contact", ignoreCase = true)) {
                        count++
                        val textEvent = reader.next()
                        // A contact is imported only when the event right after its start tag is a
                        // text event, so progress can trail count.
                        if (textEvent == 5 && !countOnly) {
                            progress++
                            if (!isInactive(scope)) {
                                val info = ProgressInfo()
                                info.code = 6
                                info.kind = 2
                                info.count = contactCount
                                info.current = progress
                                emitProgress(info)
                            }
                            var value = reader.text
                            try {
                                val photoIdx = value.indexOf("PHOTO")
                                val endIdx = value.indexOf("END:VCARD")
                                // Cuts off a PHOTO section found after the first END:VCARD: PHOTO
                                // at 400 and END:VCARD at 120 keeps the first 400 characters; with
                                // no PHOTO (-1) nothing is cut.
                                if (photoIdx > endIdx) {
                                    value = value.substring(0, photoIdx)
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                            }
                            val vcardStream: InputStream = ByteArrayInputStream(value.toByteArray(Charset.forName("UTF-8")))
                            try {
                                // Text of 20 characters or fewer is skipped and counted as neither
                                // success nor failure.
                                if (value.length > 20) {
                                    importer.importVcard(vcardStream)
                                    StatCounter.recordSuccess(2)
                                }
                            } catch (e: Exception) {
                                e.printStackTrace()
                                StatCounter.recordFailure(2)
                            }
                        }
                    }
                }
                eventType = reader.next()
            }
        } catch (e: Exception) {
            // Parsing stops on any error; the contacts counted so far are returned
        }
        return count
    }

    override suspend fun doWork(scope: CoroutineScope) {
        contactCount = parseXml(scope, true)
        // The import pass runs only after the count is known and the permission check passes.
        if (checkContactPermissionAndUpdateProgressForNo()) parseXml(scope, false)
        // Deletion runs even when permission was refused or the task was cancelled.
        if (deleteTempFile) File(mTempFilePath).delete()
    }
}
