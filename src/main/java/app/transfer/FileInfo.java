/*
 * Plain data that FileSender reads to build its metadata XML and its progress event.
 */
package app.transfer;

/**
 * A file to send: its path and name, the list size, the type code and its 1-based position.
 */
public class FileInfo {
    public String path;
    public String name;
    public int totalCount;
    public int type;
    public int index;
}
