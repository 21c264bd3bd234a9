/*
 * Each nested class is one user action sent to MediaSelectionViewModel. It carries only immutable
 * public fields for the handler to read and does no work itself. Events with data are built fresh
 * for each send. The two clear events have no fields, so each exposes a shared INSTANCE. Item and
 * folder events carry an adapter row position next to their data so the handler can name the row
 * to redraw. Folder events identify a folder by its name string alone.
 */
package app.media.event;

import app.media.folder.MediaItem;
import mvi.UiIntent;

/**
 * The intents MediaSelectionViewModel handles for the media picker, its preview and the
 * select-content screen.
 */
public abstract class MediaEvent implements UiIntent {

    /** Loads (or republishes) the image list and makes images the current type. */
    public static final class ShowImageEvent extends MediaEvent {
    }

    /** Loads (or republishes) the video list and makes videos the current type. */
    public static final class ShowVideoEvent extends MediaEvent {
    }

    /** Toggles one item; position is the adapter row to redraw. */
    public static final class SelectItemEvent extends MediaEvent {
        public final MediaItem item;
        /**
         * An adapter index taken as given; the event does not check it against any list.
         */
        public final int position;

        public SelectItemEvent(MediaItem item, int position) {
            this.item = item;
            this.position = position;
        }
    }

    /** Selects or clears every item of the current type. */
    public static final class SelectAllEvent extends MediaEvent {
        /**
         * True selects every item of the current type, false clears them all.
         */
        public final boolean checked;

        public SelectAllEvent(boolean checked) {
            this.checked = checked;
        }
    }

    /** Selects or clears every item of one folder; position is the folder header row. */
    public static final class UpdateSelectionEvent extends MediaEvent {
        /**
         * Folders are matched by this name alone.
         */
        public final String folderName;
        public final boolean checked;
        public final int position;

        public UpdateSelectionEvent(String folderName, boolean checked, int position) {
            this.folderName = folderName;
            this.checked = checked;
            this.position = position;
        }
    }

    /** Expands (expand true) or collapses one folder. */
    public static final class ExpandFolderEvent extends MediaEvent {
        public final String folderName;
        public final boolean expand;

        public ExpandFolderEvent(String folderName, boolean expand) {
            this.folderName = folderName;
            this.expand = expand;
        }
    }

    /** Makes the item the one shown by the preview screen. */
    public static final class SetSelectedItemEvent extends MediaEvent {
        /**
         * Kept by reference; the event makes no copy of the item.
         */
        public final MediaItem item;

        public SetSelectedItemEvent(MediaItem item) {
            this.item = item;
        }
    }

    /** Drops the loaded lists and the folder state. */
    public static final class ClearSelectionEvent extends MediaEvent {
        /**
         * No fields, so one shared instance is enough for every send.
         */
        public static final ClearSelectionEvent INSTANCE = new ClearSelectionEvent();
    }

    /** Drops the remembered folder state only. */
    public static final class ClearFoldersEvent extends MediaEvent {
        /**
         * Same single-instance pattern as ClearSelectionEvent.
         */
        public static final ClearFoldersEvent INSTANCE = new ClearFoldersEvent();
    }

    /** Marks every loaded item of mediaType selected or not, without publishing a state. */
    public static final class MediaToggled extends MediaEvent {
        public final boolean checked;
        /**
         * Compared as a string key; only loaded items of this type are marked.
         */
        public final String mediaType;

        public MediaToggled(boolean checked, String mediaType) {
            this.checked = checked;
            this.mediaType = mediaType;
        }
    }

    /** Not sent by any screen. */
    public static final class ClearFolderEvent extends MediaEvent {
    }
}
