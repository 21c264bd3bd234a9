/*
 * Builds an XML file with the Android serializer and returns its path. startDocument must run
 * first, because it creates the file and the serializer that the other methods write to; finish
 * must run last, and only once.
 */
package app.transfer;

import android.util.Xml;

import androidx.emoji2.text.AppContextHolder;

import org.xmlpull.v1.XmlSerializer;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Writes one XML document into a new temp file: the declaration and an open root element, then
 * whatever the caller adds through serializer. finish() closes every open tag and the file and
 * returns its path. The root is never written self-closed, so the receiver always sees the
 * end marker {@code </root>}.
 */
public class XmlWriter {
    public XmlSerializer serializer;
    public String path;
    public FileOutputStream output;

    public void startDocument() throws IOException {
        // Each document gets a new path from AppContextHolder.newBlockFilePath, and finish returns
        // that same path.
        path = AppContextHolder.newBlockFilePath();
        output = new FileOutputStream(path);
        serializer = Xml.newSerializer();
        serializer.setOutput(output, "UTF-8");
        serializer.startDocument("UTF-8", true);
        serializer.startTag(null, "root");
        // Closes the start tag at once, so an empty document still ends with </root>.
        serializer.text("");
    }

    public void startTag(String name) throws IOException {
        serializer.startTag(null, name);
    }

    public void endTag(String name) throws IOException {
        serializer.endTag(null, name);
    }

    /**
     * A null text writes nothing.
     */
    public void writeText(String text) throws IOException {
        if (text != null) {
            serializer.text(text);
        }
    }

    /**
     * Writes vCard text, leaving out characters XML cannot carry.
     */
    public void writeVcard(String vcard) throws IOException {
        if (vcard == null) {
            return;
        }
        StringBuilder sb = new StringBuilder(vcard.length());
        for (int i = 0; i < vcard.length(); i++) {
            char c = vcard.charAt(i);
            // Keeps tab, line feed, carriage return and every char from 0x20 up; e.g. A, the
            // control char 0x01, B is written as AB.
            if (c >= 0x20 || c == '\t' || c == '\n' || c == '\r') {
                sb.append(c);
            }
        }
        serializer.text(sb.toString());
    }

    /**
     * Closes the tags still open and the file, and returns the file path.
     */
    public String finish() throws IOException {
        // Ends tags innermost first. Depth counts the root, so the root is closed here too; e.g.
        // the root plus one open tag gives depth 2 and two end tags.
        while (serializer.getDepth() > 0) {
            serializer.endTag(serializer.getNamespace(), serializer.getName());
        }
        serializer.endDocument();
        // Flushes before closing the stream, so buffered text reaches the file.
        serializer.flush();
        output.close();
        return path;
    }
}
