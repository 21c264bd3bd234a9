/*
 * View model for picking images and videos. It keeps separate in-memory lists per type, a
 * mediaType string that chooses which list events act on, and a folder list. handleIntent
 * dispatches on the event class: show events set mediaType and launch LoadAllMediaCoroutine on the
 * IO dispatcher, while selection events flip isSelected flags on the current list, record a
 * selection mode through updateSelectionCounts in the shared SelectionState loader, and publish a
 * new state through updateState. The mode written there is read back by the coroutine on the next
 * load to decide whether every item comes back selected.
 */
package app.media.selection;

import android.app.Application;
import android.net.Uri;
import android.provider.MediaStore;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.base.BaseViewModel;
import app.media.folder.FolderMediaInfo;
import app.media.folder.MediaItem;
import app.transfer.stats.MediaLoader;
import app.transfer.stats.SelectionState;
import kotlin.jvm.internal.Intrinsics;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CoroutineStart;
import kotlinx.coroutines.Dispatchers;
import androidx.lifecycle.ViewModelKt;
import kotlin.jvm.internal.Ref.BooleanRef;
import kotlin.jvm.internal.Ref.IntRef;
import app.media.event.MediaEvent;

public final class MediaSelectionViewModel extends BaseViewModel<MediaStateWrapper, Object, MediaEvent> {
    /**
     * Never reassigned; the load coroutine clears and refills these in place, and published states
     * hold the same list objects, so later flag changes show in them.
     */
    public final List<MediaItem> images = new ArrayList();
    public final List<MediaItem> videos = new ArrayList();
    /**
     * Only the literal "media_type_image" picks images; any other value makes events act on the
     * videos list.
     */
    public String mediaType = "media_type_image";
    public final List<FolderMediaInfo> folders = new ArrayList();

    @Override
    public void handleIntent(MediaEvent intent) {
        List<MediaItem> iterable;
        ArrayList arrayList;
        Intrinsics.checkNotNullParameter(intent, "intent");
        if (intent instanceof MediaEvent.ShowImageEvent) {
            this.mediaType = "media_type_image";
            Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
            Intrinsics.checkNotNullExpressionValue(uri, "EXTERNAL_CONTENT_URI");
            // With forceReload false and the image list already filled, the coroutine only
            // republishes the current selection instead of reloading.
            loadMedia(uri, false);
            return;
        } else if (intent instanceof MediaEvent.ShowVideoEvent) {
            this.mediaType = "media_type_video";
            Uri videoUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
            Intrinsics.checkNotNullExpressionValue(videoUri, "EXTERNAL_CONTENT_URI");
            loadMedia(videoUri, false);
            return;
        } else if (intent instanceof MediaEvent.SelectItemEvent) {
            MediaEvent.SelectItemEvent selectItem = (MediaEvent.SelectItemEvent) intent;
            MediaItem item = selectItem.item;
            int position = selectItem.position;
            List<MediaItem> list = Intrinsics.areEqual(mediaType, "media_type_image")
                    ? images
                    : videos;
            // The item is located by equals; if it is absent nothing is toggled, but the folder
            // check and counting below still run on the list.
            if (list.contains(item)) {
                list.get(list.indexOf(item)).isSelected = !list.get(list.indexOf(item)).isSelected;
            }
            // Whether every item with the same folderName is selected.
            String folderName = item.folderName;
            // folderAllSelected stays true unless some item of that folder is unselected, so a
            // folder name with no matches also gives true.
            Iterable listItems = list;
            boolean folderAllSelected = true;
            for (Object it : listItems) {
                MediaItem mediaItemModel = (MediaItem) it;
                if (Intrinsics.areEqual(folderName, mediaItemModel.folderName) && !mediaItemModel.isSelected) {
                    folderAllSelected = false;
                    break;
                }
            }

            // One pass gives both results; an empty list yields all-selected true and a count of
            // 0.
            BooleanRef allSelected = new BooleanRef();
            allSelected.element = true;
            IntRef selectedCount = new IntRef();
            Iterator itemIterator = list.iterator();
            while (itemIterator.hasNext()) {
                MediaItem current = (MediaItem) itemIterator.next();
                if (!current.isSelected) {
                    allSelected.element = false;
                } else {
                    selectedCount.element += 1;
                }
            }
            // Records the mode for the current type, so the next load can select every item when
            // this leaves them all selected.
            updateSelectionCounts(allSelected.element);
            updateState(new ToggleItemSelectionAction(position, list, allSelected, selectedCount, this, folderAllSelected, item));
            return;
        } else if (intent instanceof MediaEvent.SelectAllEvent) {
            boolean checked = ((MediaEvent.SelectAllEvent) intent).checked;
            iterable = Intrinsics.areEqual(this.mediaType, "media_type_image")
                    ? this.images
                    : this.videos;
            // Every item gets the same flag, so the count is the full size when checked and 0
            // otherwise, without a recount.
            for (Object next : iterable) {
                ((MediaItem) next).isSelected = checked;
            }
            updateSelectionCounts(checked);
            updateState(new UpdateSelectionStateAction(iterable, checked, checked ? iterable.size() : 0, this));
            return;
        } else if (intent instanceof MediaEvent.UpdateSelectionEvent) {
            MediaEvent.UpdateSelectionEvent updateEvent = (MediaEvent.UpdateSelectionEvent) intent;
            String folderName = updateEvent.folderName;
            boolean checked = updateEvent.checked;
            int position = updateEvent.position;
            List<MediaItem> updateList = Intrinsics.areEqual(mediaType, "media_type_image")
                    ? images
                    : videos;
            // Every item of that folder is set, then the whole list is counted. For example,
            // folders [A, A, B] with B unselected and A checked give 2 of 3, so mode 2.
            IntRef selectedCount = new IntRef();
            int size = updateList.size();
            int count = 0;
            while (count < size) {
                MediaItem current = updateList.get(count);
                if (Intrinsics.areEqual(current.folderName, folderName)) {
                    current.isSelected = checked;
                }
                if (current.isSelected) {
                    selectedCount.element++;
                }
                count++;
            }

            // An empty list gives 0 equal to 0, so it is recorded as all selected, mode 1.
            updateSelectionCounts(selectedCount.element == updateList.size());
            updateState(new UpdateItemSelectionAction(position, updateList, selectedCount, this, position, checked));
            return;
        } else if (intent instanceof MediaEvent.ExpandFolderEvent) {
            MediaEvent.ExpandFolderEvent expandEvent = (MediaEvent.ExpandFolderEvent) intent;
            // Only publishes a state; no list or selection flag changes.
            updateState(new ExpandFolderAction(expandEvent.folderName, expandEvent.expand, mediaType));
            return;
        } else if (intent instanceof MediaEvent.SetSelectedItemEvent) {
            MediaItem previewItem = ((MediaEvent.SetSelectedItemEvent) intent).item;
            updateState(new SetSelectedItemAction(previewItem));
            return;
        } else if (intent instanceof MediaEvent.ClearSelectionEvent) {
            // Afterwards the next load sees an empty list and reloads in full; with the previous
            // list gone, items come back unselected unless the stored mode is 1.
            clearSelection();
            return;
        } else if (intent instanceof MediaEvent.ClearFoldersEvent) {
            folders.clear();
            return;
        } else if (intent instanceof MediaEvent.MediaToggled) {
            MediaEvent.MediaToggled toggledEvent = (MediaEvent.MediaToggled) intent;
            boolean checked = toggledEvent.checked;
            // Uses the event's own media type rather than the current one, and neither records a
            // mode nor publishes a state.
            iterable = Intrinsics.areEqual(toggledEvent.mediaType, "media_type_image")
                    ? images
                    : videos;
            if (iterable != null) {
                for (Object it : iterable) {
                    ((MediaItem) it).isSelected = checked;
                }
                return;
            }
            return;
        } else if (intent instanceof MediaEvent.ClearFolderEvent) {
            MediaEvent.ClearFolderEvent clearFolderEvent = (MediaEvent.ClearFolderEvent) intent;
            arrayList = new ArrayList();
            throw null;
        } else {
            // Event types not matched above are ignored.
            return;
        }
    }

    public final void loadMedia(Uri uri, boolean forceReload) {
        // Launched in viewModelScope on the IO dispatcher, so the load is cancelled when the view
        // model is cleared and the images or videos list is changed off the main thread.
        BuildersKt.launch(
                ViewModelKt.getViewModelScope(this),
                Dispatchers.getIO(),
                CoroutineStart.DEFAULT,
                new LoadAllMediaCoroutine(uri, this, forceReload, null));
    }

    // Mode 1: all selected, 2: some selected, 0: none selected.
    public final void updateSelectionCounts(boolean allSelected) {
        // Example: three items with one selected and allSelected false give mode 2 and a one-item
        // selection list; with none selected mode stays 0 and an empty list is stored.
        int mode = 0;
        ArrayList<MediaItem> selectedItems = null;
        // No list is built here, so null is stored as the selection when everything is selected.
        if (allSelected) {
            mode = 1;
        } else {
            List<MediaItem> listToCheck = Intrinsics.areEqual(mediaType, "media_type_image")
                    ? images
                    : videos;
            selectedItems = new ArrayList();
            for (MediaItem item : listToCheck) {
                if (item.isSelected) {
                    selectedItems.add(item);
                }
            }
            if (selectedItems.size() > 0) {
                mode = 2;
            }
        }

        // Writes the image or video fields of the shared SelectionState.INSTANCE loader, which
        // LoadAllMediaCoroutine reads to restore flags. version is reset to 0 on every call.
        boolean isImage = Intrinsics.areEqual(mediaType, "media_type_image");
        SelectionState selectionState;
        MediaLoader loader;
        if (isImage) {
            selectionState = SelectionState.INSTANCE;
            loader = selectionState.media;
            loader.imagesMode = mode;
            loader.imagesSelection = selectedItems;
            selectionState.version = 0L;
        } else {
            selectionState = SelectionState.INSTANCE;
            loader = selectionState.media;
            loader.videosMode = mode;
            loader.videosSelection = selectedItems;
            selectionState.version = 0L;
        }
    }

    public MediaSelectionViewModel(Application app) {
        super(app);
        Intrinsics.checkNotNullParameter(app, "app");
    }

    @Override
    public MediaStateWrapper createInitialState() {
        return new MediaStateWrapper(MediaStates.Initial.INSTANCE);
    }

    /**
     * Leaves mediaType and the SelectionState modes as they are.
     */
    public void clearSelection() {
        images.clear();
        videos.clear();
        folders.clear();
    }
}
