/*
 * Encodes any value as a JSON string literal through String.valueOf and then JSONObject.quote: 5
 * becomes "5" with its quotes, and null becomes "null".
 */
package ya;

import org.json.JSONObject;

/** JSON form of crash reports; ENCODER is its encoder (a value is written as a JSON string). */
public final class CrashReportJson {
    public static final ib.JsonEncoder ENCODER = (value, writer) -> writer.write(JSONObject.quote(String.valueOf(value)));
}
