/*
 * Collects the selection state flow for the preview fragment and shows each PreviewItemState item
 * as an image or a video. launch runs run in the view's lifecycle scope, so collection stops when
 * the view is destroyed. Each emission first stores the item on the fragment, then switches which
 * preview views are visible and loads a picture with Glide. For a video it also gives the
 * fragment's player a file Uri and prepares it. Both branches end with updateSelectState. Other
 * state types are ignored.
 */
package app.fragment.listeners

import android.net.Uri
import android.view.View
import android.widget.ImageView
import androidx.lifecycle.lifecycleScope
import app.media.selection.MediaSelectionViewModel
import com.bumptech.glide.Glide
import com.bumptech.glide.load.engine.DiskCacheStrategy
import com.google.android.exoplayer2.MediaItem as Ex2MediaItem
import com.google.android.exoplayer2.ui.StyledPlayerView
import elvizo.transfer.movetoios.clone.R
import elvizo.transfer.movetoios.clone.home.fragment.MediaPreviewFragment
import elvizo.transfer.movetoios.clone.home.view.SimpleVideoControlView
import kotlinx.coroutines.flow.FlowCollector
import app.media.selection.MediaStateWrapper
import app.media.selection.MediaStates
import java.io.File
import java.util.Collections
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

/**
 * Observes the preview view model's state and updates the UI (image / video) accordingly.
 */
internal object PreviewInitJob {

    /**
     * Casts viewModel.value to MediaSelectionViewModel; any other type throws ClassCastException.
     * collect suspends until the flow ends or the coroutine is cancelled.
     */
    suspend fun run(fragment: MediaPreviewFragment) {
        (fragment.viewModel.value as MediaSelectionViewModel).state.collect(PreviewStateCollector(fragment))
    }

    /** Runs [run] in the scope of the fragment's current view, from loadData. */
    @JvmStatic
    fun launch(fragment: MediaPreviewFragment): Job =
        fragment.viewLifecycleOwner.lifecycleScope.launch { run(fragment) }

    class PreviewStateCollector(private val fragment: MediaPreviewFragment) : FlowCollector<MediaStateWrapper> {
        override suspend fun emit(value: MediaStateWrapper) {
            val state = value.state
            if (state is MediaStates.PreviewItemState) {
                val item = state.item
                fragment.mediaItem = item

                // mediaKind 1 (image) takes the image path. Any other value is handled as video.
                if (item.mediaKind == 1) {
                    (fragment.findCachedView(R.id.media_preview_pic) as ImageView).visibility = View.VISIBLE
                    (fragment.findCachedView(R.id.media_preview_video) as StyledPlayerView).visibility = View.GONE
                    (fragment.findCachedView(R.id.media_preview_control) as SimpleVideoControlView).visibility = View.GONE

                    // The content Uri is used when present; the raw path is used only when
                    // contentUri is null.
                    val builder = if (item.contentUri == null) {
                        Glide.with(fragment.requireActivity()).load(item.path)
                    } else {
                        Glide.with(fragment.requireActivity()).load(item.contentUri)
                    }
                    builder.skipMemoryCache(false)
                    // The disk cache is turned off while memory caching stays on. Every option is
                    // set on the same builder before into starts the load, so into must stay last.
                    builder.diskCacheStrategy(DiskCacheStrategy.NONE)
                    builder.fitCenter()
                    builder.into(fragment.findCachedView(R.id.media_preview_pic) as ImageView)
                } else {
                    (fragment.findCachedView(R.id.media_preview_video) as StyledPlayerView).visibility = View.VISIBLE
                    (fragment.findCachedView(R.id.media_preview_control) as SimpleVideoControlView).visibility = View.VISIBLE
                    (fragment.findCachedView(R.id.media_preview_video) as StyledPlayerView).alpha = 0f

                    // Still show thumbnail via image loader
                    val pictureBuilder = Glide.with(fragment.requireActivity()).load(item.path)
                    pictureBuilder.skipMemoryCache(false)
                    pictureBuilder.diskCacheStrategy(DiskCacheStrategy.NONE)
                    pictureBuilder.fitCenter()
                    pictureBuilder.into(fragment.findCachedView(R.id.media_preview_pic) as ImageView)

                    // Load the video into the player
                    val videoUri = Uri.fromFile(File(item.path))
                    val player = fragment.player
                    // Replaces the player's whole playlist with this one item. prepare only starts
                    // loading; whether playback begins depends on the player's playWhenReady
                    // setting.
                    player.setMediaItems(
                        Collections.singletonList(Ex2MediaItem.fromUri(videoUri))
                    )
                    player.prepare()
                }

                // Runs after either branch, so the selection controls follow every item shown.
                fragment.updateSelectState(item)
            }
        }
    }
}
