/*
 * Exports the chosen contacts as one XML document. doWork picks the list from SelectionState and
 * fetches each contact's vCard from the contacts provider by its lookup key. It wraps each vCard
 * in a contact element through XmlWriter. Progress goes out through reportProgress after each
 * vCard is read, and per-contact outcomes go to StatCounter. The finished text lands in xmlResult
 * and the number of vCards read in count, both set only by doWork.
 */
package app.transfer

import android.content.res.AssetFileDescriptor
import android.net.Uri
import android.os.Build
import android.provider.ContactsContract
import android.text.TextUtils
import androidx.emoji2.text.AppContextHolder
import app.feedback.StreamUtils
import app.transfer.stats.ContactSelection
import app.transfer.stats.ContactEntry
import app.transfer.stats.SelectionState
import kotlinx.coroutines.CoroutineScope
import java.io.FileInputStream
import java.nio.charset.StandardCharsets

class ContactsXmlGenerator : TransferTask() {

    /**
     * Stays null unless doWork reaches the end of the document; a failure inside XmlWriter itself
     * leaves it unset.
     */
    @JvmField
    var xmlResult: String? = null
    /**
     * Raised once per vCard read, before the write is attempted, so it also counts contacts whose
     * write then failed.
     */
    @JvmField
    var count: Int = 0

    override suspend fun doWork(scope : CoroutineScope?)
    {
            try {
                val xmlWriter = XmlWriter()
                xmlWriter.startDocument()
                val selection : ContactSelection = SelectionState.contacts
                try {
                    // Mode 1 exports items and any other mode exports selection; a null list throws
                    // here and is swallowed below, so the root is still closed.
                    val contacts: ArrayList<ContactEntry> = (if (selection.mode == 1) selection.items else selection.selection)!!
                    // This local count shadows the field, so the field is reached below through
                    // this@ContactsXmlGenerator.
                    val count=contacts.size
                    for (i in 0 until count) {
                        // 任务已结束时直接返回，不再写入根节点
                        if (isInactive(scope!!)) return
                        val contact = contacts[i]
                        // Contacts without a lookup key are skipped with no progress, count or
                        // statistic.
                        if(!TextUtils.isEmpty(contact.lookupKey)){
                            var descriptor: AssetFileDescriptor? = null
                            var input: FileInputStream? = null
                            var vcard = ""
                            try
                            {
                                // 按联系人名称读取 vCard
                                val contactNameUri =
                                    Uri.withAppendedPath(
                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
                                            ContactsContract.Contacts.CONTENT_VCARD_URI.buildUpon().appendQueryParameter("no_photo", "true").build()
                                        else
                                            ContactsContract.Contacts.CONTENT_VCARD_URI.buildUpon().appendQueryParameter("nophoto", "true").build(), contact.lookupKey)
                                // The lookup key is appended as a path segment to the vCard URI,
                                // which carries the photo-suppressing parameter in the spelling
                                // chosen by API level, and the file is opened read-only.
                                descriptor = AppContextHolder.context.getContentResolver().openAssetFileDescriptor(contactNameUri, "r")
                                input = descriptor!!.createInputStream()
                                var buffer: ByteArray?
                                try
                                {
                                    // When the provider reports an unknown length,
                                    // getDeclaredLength returns -1 and the array allocation
                                    // throws, so the catch falls back to reading the whole stream.
                                    buffer = ByteArray(descriptor.getDeclaredLength().toInt())
                                    // One read may return fewer bytes than declared, as from a
                                    // pipe, so reading goes on until the buffer is full or the
                                    // stream ends.
                                    var read = 0
                                    while (read < buffer.size) {
                                        val n = input!!.read(buffer, read, buffer.size - read)
                                        if (n < 0) break
                                        read += n
                                    }
                                }
                                catch (e: Exception)
                                {
                                    buffer = StreamUtils.readAllBytes(input)
                                }
                                if (buffer != null) {
                                    vcard = buffer.toString(StandardCharsets.UTF_8)
                                    try {
                                        // With 3 contacts, the second reports current 2 of total
                                        // 3. This happens before serializing, so progress advances
                                        // even if the write fails.
                                        reportProgress(scope, count, i + 1)
                                        this@ContactsXmlGenerator.count++
                                        xmlWriter.serializer.startTag(null, "contact")
                                        xmlWriter.writeVcard(vcard)
                                        xmlWriter.serializer.endTag(null, "contact")

                                        StatCounter.recordSuccess(2)
                                    } catch (e: Exception) {
                                        // A failed write is recorded, and the loop moves on to the
                                        // next contact.
                                        StatCounter.recordFailure(2)
                                    }
                                }
                                input?.close()
                            } catch (e: Exception)
                            {

                            } finally {
                                // Runs even when opening or reading failed, so the descriptor is
                                // released for every contact tried.
                                try { descriptor?.close() } catch (e: Exception) { }
                            }
                        }
                    }
                } catch (e: Exception) {
                }
                xmlWriter.serializer.endTag(null, "root")
                xmlResult =xmlWriter.finish()
            } catch (e: Exception) {
                e.printStackTrace()
            }
    }

    suspend fun reportProgress(scope: CoroutineScope, total: Int, current: Int) {
        // Nothing is emitted once the scope is inactive, so a late call stays silent.
        if (!isInactive(scope)) {
            val progressInfo = ProgressInfo()
            progressInfo.code = 5;
            progressInfo.kind = 2;
            progressInfo.count=total
            progressInfo.current=current
            progressInfo.run {emitProgress(progressInfo) }
        }
    }
}
