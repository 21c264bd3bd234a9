package ya;

import org.json.JSONObject;

/** JSON form of crash reports; a is its encoder (a value is written as a JSON string). */
public final class a_2 {
    public static final ib.d_2 a = (value, writer) -> writer.write(JSONObject.quote(String.valueOf(value)));
}
