/*
 * Turns one vCard stream into a single ContentResolver batch that creates a raw contact with no
 * account and adds its data rows. The whole stream is read into memory as UTF-8, and folded and
 * soft-broken lines are joined. Each property line is then parsed into a name, a parameter string
 * and a value, with quoted-printable values decoded. Repeating properties such as TEL, EMAIL, ADR,
 * NOTE, URL and NICKNAME each add a row at once. FN, N, ORG and TITLE are held until the end and
 * become at most one name row and one organisation row.
 */
package app.transfer;

import android.content.ContentProviderOperation;
import android.content.Context;
import android.provider.ContactsContract;
import android.text.TextUtils;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * Reads one vCard (2.1 or 3.0) and inserts it as a new raw contact: name, phones, e-mails,
 * organisation and title, postal addresses, note, websites and nickname.
 */
public class ContactImporter {
    public final Context context;

    public ContactImporter(Context context) {
        this.context = context;
    }

    /**
     * Reading, unfolding and parsing finish before any row is written. The batch is applied in one
     * applyBatch call at the end, and any exception from it reaches the caller.
     */
    public void importVcard(InputStream input) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        int read;
        while ((read = input.read(buffer)) != -1) {
            bytes.write(buffer, 0, read);
        }
        List<String> lines = unfold(new String(bytes.toByteArray(), StandardCharsets.UTF_8));

        ArrayList<ContentProviderOperation> ops = new ArrayList<>();
        // This insert must stay at index 0, because every data row built by data() back-references
        // operation 0 for its RAW_CONTACT_ID.
        ops.add(ContentProviderOperation.newInsert(ContactsContract.RawContacts.CONTENT_URI)
                .withValue(ContactsContract.RawContacts.ACCOUNT_TYPE, null)
                .withValue(ContactsContract.RawContacts.ACCOUNT_NAME, null)
                .build());

        // These hold single-valued properties until the loop ends; if a property repeats, the last
        // line wins.
        String formattedName = null;
        String[] structured = null;
        String organisation = null;
        String title = null;
        for (String line : lines) {
            int colon = line.indexOf(':');
            // Skips lines with no colon, or with nothing before it. Blank lines left by unfold are
            // skipped here.
            if (colon <= 0) {
                continue;
            }
            // Only the text before the first colon is the name and parameters; for example
            // "TEL;TYPE=CELL:+12" gives head ["TEL", "TYPE=CELL"] and value "+12".
            String[] head = line.substring(0, colon).split(";");
            String property = head[0].toUpperCase();
            int dot = property.indexOf('.');
            // Drops a group prefix, so "ITEM1.EMAIL" is handled as "EMAIL".
            if (dot >= 0) {
                property = property.substring(dot + 1);
            }
            // The type checks run on this whole uppercased name-and-parameter text, so "TYPE=WORK"
            // and a bare "WORK" parameter both match.
            String params = line.substring(0, colon).toUpperCase();
            String value = line.substring(colon + 1);
            if (params.contains("QUOTED-PRINTABLE")) {
                value = decodeQuotedPrintable(value);
            }
            switch (property) {
                case "FN":
                    formattedName = unescape(value);
                    break;
                case "N":
                    structured = splitValue(value);
                    break;
                case "TEL":
                    ops.add(data(ContactsContract.CommonDataKinds.Phone.CONTENT_ITEM_TYPE)
                            .withValue(ContactsContract.CommonDataKinds.Phone.NUMBER, unescape(value))
                            .withValue(ContactsContract.CommonDataKinds.Phone.TYPE, phoneType(params))
                            .build());
                    break;
                case "EMAIL":
                    ops.add(data(ContactsContract.CommonDataKinds.Email.CONTENT_ITEM_TYPE)
                            .withValue(ContactsContract.CommonDataKinds.Email.ADDRESS, unescape(value))
                            .withValue(ContactsContract.CommonDataKinds.Email.TYPE, emailType(params))
                            .build());
                    break;
                case "ORG":
                    // Empty components are dropped and the rest are joined with spaces; for
                    // example "Acme;;Sales" becomes "Acme Sales".
                    organisation = TextUtils.join(" ", nonEmpty(splitValue(value)));
                    break;
                case "TITLE":
                    title = unescape(value);
                    break;
                case "ADR":
                    // The address is stored only as FORMATTED_ADDRESS: for "ADR;HOME:;;1 Main
                    // St;Town;;;" the row gets "1 Main St Town" with TYPE_HOME.
                    ops.add(data(ContactsContract.CommonDataKinds.StructuredPostal.CONTENT_ITEM_TYPE)
                            .withValue(ContactsContract.CommonDataKinds.StructuredPostal.FORMATTED_ADDRESS,
                                    TextUtils.join(" ", nonEmpty(splitValue(value))))
                            .withValue(ContactsContract.CommonDataKinds.StructuredPostal.TYPE, postalType(params))
                            .build());
                    break;
                case "NOTE":
                    ops.add(data(ContactsContract.CommonDataKinds.Note.CONTENT_ITEM_TYPE)
                            .withValue(ContactsContract.CommonDataKinds.Note.NOTE, unescape(value))
                            .build());
                    break;
                case "URL":
                    ops.add(data(ContactsContract.CommonDataKinds.Website.CONTENT_ITEM_TYPE)
                            .withValue(ContactsContract.CommonDataKinds.Website.URL, unescape(value))
                            .build());
                    break;
                case "NICKNAME":
                    ops.add(data(ContactsContract.CommonDataKinds.Nickname.CONTENT_ITEM_TYPE)
                            .withValue(ContactsContract.CommonDataKinds.Nickname.NAME, unescape(value))
                            .build());
                    break;
                default:
                    break;
            }
        }

        // A name row is added only when FN is non-empty or N was seen. N components map by
        // position: "Doe;John;;;" sets family Doe and given John, and leaves middle, prefix and
        // suffix null.
        ContentProviderOperation.Builder name = data(ContactsContract.CommonDataKinds.StructuredName.CONTENT_ITEM_TYPE);
        if (!TextUtils.isEmpty(formattedName)) {
            name.withValue(ContactsContract.CommonDataKinds.StructuredName.DISPLAY_NAME, formattedName);
        }
        if (structured != null) {
            name.withValue(ContactsContract.CommonDataKinds.StructuredName.FAMILY_NAME, part(structured, 0));
            name.withValue(ContactsContract.CommonDataKinds.StructuredName.GIVEN_NAME, part(structured, 1));
            name.withValue(ContactsContract.CommonDataKinds.StructuredName.MIDDLE_NAME, part(structured, 2));
            name.withValue(ContactsContract.CommonDataKinds.StructuredName.PREFIX, part(structured, 3));
            name.withValue(ContactsContract.CommonDataKinds.StructuredName.SUFFIX, part(structured, 4));
        }
        if (!TextUtils.isEmpty(formattedName) || structured != null) {
            ops.add(name.build());
        }
        // The organisation row is added when either value is non-empty; the missing one is written
        // as null.
        if (!TextUtils.isEmpty(organisation) || !TextUtils.isEmpty(title)) {
            ops.add(data(ContactsContract.CommonDataKinds.Organization.CONTENT_ITEM_TYPE)
                    .withValue(ContactsContract.CommonDataKinds.Organization.COMPANY, organisation)
                    .withValue(ContactsContract.CommonDataKinds.Organization.TITLE, title)
                    .build());
        }
        context.getContentResolver().applyBatch(ContactsContract.AUTHORITY, ops);
    }

    /**
     * Starts an insert into the Data table, linked to the raw contact created by batch operation 0
     * and tagged with the given MIME type.
     */
    private static ContentProviderOperation.Builder data(String mimeType) {
        return ContentProviderOperation.newInsert(ContactsContract.Data.CONTENT_URI)
                .withValueBackReference(ContactsContract.Data.RAW_CONTACT_ID, 0)
                .withValue(ContactsContract.Data.MIMETYPE, mimeType);
    }

    /**
     * Joins folded lines (a line break followed by a space or tab) and quoted-printable soft line
     * breaks (a line ending in '=').
     */
    private static List<String> unfold(String text) {
        // current holds the logical line being built. softBreak records whether that line ended in
        // a quoted-printable soft break, so the next physical line is appended unchanged.
        List<String> lines = new ArrayList<>();
        StringBuilder current = null;
        boolean softBreak = false;
        // Accepts CRLF, LF or CR line endings. String.split drops trailing empty strings, so blank
        // lines at the end produce no entries.
        for (String raw : text.split("\r\n|\n|\r")) {
            // A line starting with a space or tab continues the previous one, and that one leading
            // whitespace character is removed.
            if (current != null && (softBreak || (!raw.isEmpty() && (raw.charAt(0) == ' ' || raw.charAt(0) == '\t')))) {
                current.append(softBreak ? raw : raw.substring(1));
            } else {
                if (current != null) {
                    lines.add(current.toString());
                }
                current = new StringBuilder(raw);
            }
            // A soft break counts only on a line that mentions QUOTED-PRINTABLE in any case. Its
            // trailing '=' is cut, so "NOTE;ENCODING=QUOTED-PRINTABLE:ab=" followed by "cd"
            // becomes "...:abcd".
            softBreak = current.toString().toUpperCase().contains("QUOTED-PRINTABLE") && current.toString().endsWith("=");
            if (softBreak) {
                current.setLength(current.length() - 1);
            }
        }
        if (current != null) {
            lines.add(current.toString());
        }
        return lines;
    }

    private static String decodeQuotedPrintable(String value) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Decoding works on bytes, so a multibyte sequence such as "=C3=A9" is rebuilt byte by
        // byte and then read as UTF-8, giving "é".
        byte[] bytes = value.getBytes(StandardCharsets.UTF_8);
        for (int i = 0; i < bytes.length; i++) {
            // An '=' needs two more bytes after it and both must be hex digits. Otherwise it is
            // copied literally; for example "=4" at the end, or "=ZZ", stays as written.
            if (bytes[i] == '=' && i + 2 < bytes.length) {
                int hi = Character.digit(bytes[i + 1], 16);
                int lo = Character.digit(bytes[i + 2], 16);
                if (hi >= 0 && lo >= 0) {
                    out.write(hi * 16 + lo);
                    i += 2;
                    continue;
                }
            }
            out.write(bytes[i]);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    private static String[] splitValue(String value) {
        // Splits on ';' not preceded by a backslash. The -1 keeps trailing empty parts, so N
        // components keep their positions ("Doe;John;;;" gives 5 parts).
        String[] parts = value.split("(?<!\\\\);", -1);
        for (int i = 0; i < parts.length; i++) {
            parts[i] = unescape(parts[i]);
        }
        return parts;
    }

    private static List<String> nonEmpty(String[] parts) {
        List<String> list = new ArrayList<>();
        for (String part : parts) {
            if (!TextUtils.isEmpty(part)) {
                // Kept parts are trimmed. A part that is null or empty is dropped.
                list.add(part.trim());
            }
        }
        return list;
    }

    private static String part(String[] parts, int index) {
        // Returns null for an index past the end or an empty component, so absent name parts are
        // stored as null.
        return index < parts.length && !TextUtils.isEmpty(parts[index]) ? parts[index] : null;
    }

    private static String unescape(String value) {
        // Escaped newlines, commas and semicolons are restored before "\\\\" becomes one
        // backslash, and the result is trimmed.
        return value.replace("\\n", "\n").replace("\\N", "\n").replace("\\,", ",")
                .replace("\\;", ";").replace("\\\\", "\\").trim();
    }

    private static int phoneType(String params) {
        // The order decides combined types: "TYPE=WORK,FAX" matches FAX before WORK and gives
        // TYPE_FAX_WORK; "CELL" wins over everything.
        if (params.contains("CELL")) return ContactsContract.CommonDataKinds.Phone.TYPE_MOBILE;
        if (params.contains("FAX")) return ContactsContract.CommonDataKinds.Phone.TYPE_FAX_WORK;
        if (params.contains("WORK")) return ContactsContract.CommonDataKinds.Phone.TYPE_WORK;
        if (params.contains("HOME")) return ContactsContract.CommonDataKinds.Phone.TYPE_HOME;
        return ContactsContract.CommonDataKinds.Phone.TYPE_OTHER;
    }

    private static int emailType(String params) {
        // WORK is tested before HOME, so a parameter string holding both gives TYPE_WORK.
        if (params.contains("WORK")) return ContactsContract.CommonDataKinds.Email.TYPE_WORK;
        if (params.contains("HOME")) return ContactsContract.CommonDataKinds.Email.TYPE_HOME;
        if (params.contains("CELL")) return ContactsContract.CommonDataKinds.Email.TYPE_MOBILE;
        return ContactsContract.CommonDataKinds.Email.TYPE_OTHER;
    }

    private static int postalType(String params) {
        if (params.contains("WORK")) return ContactsContract.CommonDataKinds.StructuredPostal.TYPE_WORK;
        if (params.contains("HOME")) return ContactsContract.CommonDataKinds.StructuredPostal.TYPE_HOME;
        return ContactsContract.CommonDataKinds.StructuredPostal.TYPE_OTHER;
    }
}
