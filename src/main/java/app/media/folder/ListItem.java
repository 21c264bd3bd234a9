package app.media.folder;

/**
 * A row of the folder list: a FolderData header or a FolderLineThumbnail line.
 */
public abstract class ListItem {
}
