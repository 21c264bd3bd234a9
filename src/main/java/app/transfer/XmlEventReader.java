/*
 * Reads an XML file through the Android pull parser and turns its events into small int codes,
 * skipping blank text. open must come before next; until then next gives the end code. Once the
 * end or an error is reached, the stream is closed and the ended flag keeps every later call at
 * the end code.
 */
package app.transfer;

import android.util.Xml;

import org.xmlpull.v1.XmlPullParser;

import java.io.FileInputStream;
import java.io.InputStreamReader;

/**
 * Pull reader over an XML file. next() gives 2 for a start tag, 3 for an end tag, 5 for text that
 * is not blank, 7 at the end of the document and 6 on an error; after an error or the end it
 * keeps giving 7. name holds the tag name of the last tag event, text the last text (null on tag
 * events).
 */
public class XmlEventReader {
    public String name;
    public String text;
    public XmlPullParser parser;
    public FileInputStream input;
    public boolean ended;

    public void open(String path) throws Exception {
        input = new FileInputStream(path);
        parser = Xml.newPullParser();
        // Namespace processing is off, so name holds the tag exactly as written, prefix included.
        parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
        parser.setInput(new InputStreamReader(input, "UTF-8"));
        ended = false;
    }

    public int next() {
        if (ended || parser == null) {
            return 7;
        }
        try {
            // Events other than tags, text and the end, such as the document start, fall through
            // and the loop reads on.
            while (true) {
                int event = parser.next();
                if (event == XmlPullParser.START_TAG) {
                    name = parser.getName();
                    text = null;
                    return 2;
                }
                if (event == XmlPullParser.END_TAG) {
                    name = parser.getName();
                    text = null;
                    return 3;
                }
                if (event == XmlPullParser.TEXT || event == XmlPullParser.CDSECT) {
                    // Text made only of whitespace is skipped, so indentation between tags never
                    // reaches the caller.
                    if (parser.isWhitespace()) {
                        continue;
                    }
                    text = parser.getText();
                    return 5;
                }
                if (event == XmlPullParser.END_DOCUMENT) {
                    close();
                    return 7;
                }
            }
        } catch (Exception e) {
            // A parse or read failure closes the stream and sets ended, so the error code comes
            // once and 7 after that.
            close();
            return 6;
        }
    }

    private void close() {
        ended = true;
        try {
            if (input != null) {
                input.close();
            }
        } catch (Exception e) {
        }
    }
}
