/*
 * Scrolls the contact list to the first item whose title matches the letter picked on the side
 * bar. If no item matches, nothing happens.
 */
package contact.select

import android.text.TextUtils
import androidx.recyclerview.widget.LinearLayoutManager
import elvizo.transfer.movetoios.clone.common.view.WaveSideBarView
import elvizo.transfer.movetoios.clone.home.fragment.contact.SelectContactFragment

class LetterScrollListener(private val fragment: SelectContactFragment) : WaveSideBarView.OnLetterChangeListener {

    override fun scrollToLetter(letter: String) {
        val adapter = fragment.getAdapter()
        var position = -1
        // The first match wins. With titles A, -, -, B and letter B, position is 3.
        for (i in 0 until adapter.datas.size) {
            val contactItem = adapter.datas[i]
            if (TextUtils.equals(contactItem.title, letter)) {
                position = i
                break
            }
        }
        if (position != -1) {
            // Stops any fling so it cannot carry the list past the jump.
            fragment.getRecyclerView().stopScroll()
            val layoutManager = fragment.getRecyclerView().getLayoutManager()
            // The list must use a LinearLayoutManager for this cast to hold.
            val linearLayoutManager = layoutManager as LinearLayoutManager
            // Jump to the position with no offset and drop any pending saved anchor
            linearLayoutManager.scrollToPositionWithOffset(position, 0)
        }
    }
}
