package app.fragment.listeners

import android.net.Uri
import android.view.View
import android.widget.ImageView
import app.media.folder.MediaItem as Ex2MediaItem
import com.google.android.exoplayer2.ui.StyledPlayerView
import elvizo.transfer.movetoios.clone.R
import elvizo.transfer.movetoios.clone.home.fragment.MediaPreviewFragment
import elvizo.transfer.movetoios.clone.home.view.SimpleVideoControlView
import kotlinx.coroutines.flow.FlowCollector
import app.media.selection.MediaStateWrapper
import app.media.selection.MediaStates
import java.io.File
import java.util.Collections

/**
 * Observes the preview view model's state and updates the UI (image / video) accordingly.
 */
internal object PreviewInitJob {

    suspend fun run(fragment: MediaPreviewFragment) {
        fragment.viewModel.state.collect(PreviewStateCollector(fragment))
    }

    class PreviewStateCollector(private val fragment: MediaPreviewFragment) : FlowCollector<MediaStateWrapper> {
        override suspend fun emit(value: MediaStateWrapper) {
            val state = value.state
            if (state is MediaStates.PreviewItemState) {
                val item = state.item
                // Stored before the views change so that updateSelectState and later handlers see
                // the current item.
                fragment.mediaItem = item

                // mediaType 1 takes the image path. Any other value is handled as video.
                if (item.mediaType == 1) {
                    (fragment.findCachedView(R.id.media_preview_pic) as ImageView).visibility = View.VISIBLE
                    (fragment.findCachedView(R.id.media_preview_video) as StyledPlayerView).visibility = View.GONE
                    (fragment.findCachedView(R.id.media_preview_control) as SimpleVideoControlView).visibility = View.GONE

                    // Loads from the content URI when there is one, otherwise from the file path.
                    val builder = if (item.contentUri == null) {
                        f3.g_2.f(fragment.requireActivity()).d(item.path)
                    } else {
                        f3.g_2.f(fragment.requireActivity()).c(item.contentUri)
                    }
                    builder.I = true
                    builder.J = d4.e_2.b
                    builder.j()
                    builder.d(fragment.findCachedView(R.id.media_preview_pic) as ImageView)
                } else {
                    (fragment.findCachedView(R.id.media_preview_video) as StyledPlayerView).visibility = View.VISIBLE
                    (fragment.findCachedView(R.id.media_preview_control) as SimpleVideoControlView).visibility = View.VISIBLE
                    (fragment.findCachedView(R.id.media_preview_video) as StyledPlayerView).alpha = 0f

                    // Still show thumbnail via image loader
                    val pictureBuilder = f3.g_2.f(fragment.requireActivity()).d(item.path)
                    pictureBuilder.I = true
                    pictureBuilder.J = d4.e_2.b
                    pictureBuilder.j()
                    pictureBuilder.d(fragment.findCachedView(R.id.media_preview_pic) as ImageView)

                    // Load the video into the player
                    val videoUri = Uri.fromFile(File(item.path))
                    val player = fragment.mPlayer
                    // Replaces the player's whole playlist with this single item.
                    player.setMediaItems(
                        Collections.singletonList(Ex2MediaItem.fromUri(videoUri))
                    )
                    player.prepare()
                }

                fragment.updateSelectState(item)
            }
        }
    }
}
