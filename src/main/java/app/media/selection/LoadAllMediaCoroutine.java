package app.media.selection;

import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import kotlin.ResultKt;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import app.media.folder.MediaItem;
import app.transfer.stats.MediaLoader;
import app.transfer.stats.SelectionState;
import kotlin.jvm.internal.Intrinsics;
import kotlin.coroutines.Continuation;
import elvizo.transfer.movetoios.clone.R;
import kotlin.Unit;
import kotlin.jvm.functions.Function2;
import kotlin.jvm.internal.Ref.IntRef;
import kotlin.coroutines.jvm.internal.DebugMetadata;
import kotlin.coroutines.jvm.internal.SuspendLambda;

@DebugMetadata(c = "elvizo.transfer.movetoios.clone.home.viewmodel.MediaSelectionViewModel$getAllMediaData$1", f = "MediaSelectionViewModel.kt", l = {}, m = "invokeSuspend")
public final class LoadAllMediaCoroutine extends SuspendLambda implements Function2<Object, Object, Object> {
    public final Uri uri;
    public final MediaSelectionViewModel viewModel;
    public final boolean forceReload;

    @Override
    public Object invoke(Object scope, Object completion) {
        Continuation continuation = (Continuation) completion;
        return new LoadAllMediaCoroutine(uri, viewModel, forceReload, continuation).invokeSuspend(Unit.INSTANCE);
    }

    public LoadAllMediaCoroutine(Uri uri, MediaSelectionViewModel mediaSelectionViewModel, boolean forceReload, Continuation continuation) {
        super(2, continuation);
        this.uri = uri;
        this.viewModel = mediaSelectionViewModel;
        this.forceReload = forceReload;
    }

    @Override
    public final Continuation create(Object value, Continuation continuation) {
        return new LoadAllMediaCoroutine(uri, viewModel, forceReload, continuation);
    }

    @Override
    public final Object invokeSuspend(Object result) {
        ResultKt.throwOnFailure(result);
        // Any URI other than the images URI uses the video list. This is the view model's own
        // list, not a copy, so the clear below empties that field.
        List<MediaItem> storedList = Intrinsics.areEqual(uri, MediaStore.Images.Media.EXTERNAL_CONTENT_URI) ? viewModel.images : viewModel.videos;
        // Already loaded and no reload requested: only publish the current selection.
        if (!storedList.isEmpty() && !forceReload) {
            IntRef selectedCount = new IntRef();
            for (MediaItem mediaItemModel : storedList) {
                if (mediaItemModel.isSelected) {
                    selectedCount.element += 1;
                }
            }
            viewModel.updateState(new LoadedSelectionUpdate(storedList, selectedCount, viewModel));
            return Unit.INSTANCE;
        }

        // The loader's list is copied, so adding or removing here leaves it unchanged, but the
        // MediaItem objects are shared and their folderName and isSelected changes show in both.
        ArrayList<MediaItem> itemList = new ArrayList();
        ArrayList<MediaItem> loadedItems;
        MediaLoader loader;
        if (Intrinsics.areEqual(uri, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
            loader = SelectionState.INSTANCE.media;
            loadedItems = loader.images;
        } else {
            loader = SelectionState.INSTANCE.media;
            loadedItems = loader.videos;
        }
        // A null loader list leaves itemList empty, so the stored selection ends up empty.
        if (loadedItems != null) {
            itemList.addAll(loadedItems);
        }

        // Restore each item's selection from the previous list unless everything is selected.
        for (MediaItem item : itemList) {
            // TextUtils.isEmpty also covers null, so nameless folders get the fallback string.
            if (TextUtils.isEmpty(item.folderName)) {
                String fallbackName = viewModel.getApplication().getString(R.string.something_else);
                Intrinsics.checkNotNullExpressionValue(fallbackName, "getApplication<Applicati\u2026(R.string.something_else)");
                item.folderName = fallbackName;
            }
            boolean selected = false;
            int index;
            // The branch follows uri, the type being loaded. Mode 1 marks every item selected.
            // Otherwise the previous flag is found with indexOf, which depends on
            // MediaItem.equals, and items not found stay unselected.
            if (Intrinsics.areEqual(uri, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
                loader = SelectionState.INSTANCE.media;
                if (loader.imagesMode != 1) {
                    index = storedList.indexOf(item);
                    if (index != -1 && index >= 0 && index < storedList.size()) {
                        selected = storedList.get(index).isSelected;
                    }
                } else {
                    selected = true;
                }
            } else {
                MediaLoader videoLoader = SelectionState.INSTANCE.media;
                if (videoLoader.videosMode != 1) {
                    index = storedList.indexOf(item);
                    if (index != -1 && index >= 0 && index < storedList.size()) {
                        selected = storedList.get(index).isSelected;
                    }
                } else {
                    selected = true;
                }
            }
            item.isSelected = selected;
        }

        // Must run after the loop, which reads the previous flags from this list. Because
        // storedList aliases the field, the field afterwards holds exactly itemList.
        storedList.clear();
        if (Intrinsics.areEqual(uri, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)) {
            viewModel.images.addAll(itemList);
        } else {
            viewModel.videos.addAll(itemList);
        }

        Iterator itemListIterator = itemList.iterator();
        // The count is computed after the flags above are restored, so it matches the published
        // list.
        int selectedItems = 0;
        while (itemListIterator.hasNext()) {
            if (((MediaItem) itemListIterator.next()).isSelected) {
                selectedItems += 1;
            }
        }

        // Publish only if the loaded media type is the one currently shown.
        if ((Intrinsics.areEqual(uri, MediaStore.Images.Media.EXTERNAL_CONTENT_URI)
                && Intrinsics.areEqual(viewModel.mediaType, "media_type_image"))
                || (Intrinsics.areEqual(uri, MediaStore.Video.Media.EXTERNAL_CONTENT_URI)
                && Intrinsics.areEqual(viewModel.mediaType, "media_type_video"))) {
            // The list is stored either way; only publishing is skipped when the view model now
            // shows the other type.
            viewModel.updateState(new LoadedCountUpdate(itemList, selectedItems, viewModel));
        }

        return Unit.INSTANCE;
    }
}
