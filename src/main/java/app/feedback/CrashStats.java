/*
 * Keeps crash counters and last-crash times as one JSON string under the key "crash_vo" in the
 * private "crash_prefs" SharedPreferences. getCrashVo parses that string once into the static
 * cachedVo, filling absent keys with defaults, and later calls return the same object.
 * CrashVo.save serializes its fields back, either synchronously or in the background. CrashPrefs
 * is a lazily created, process-wide holder of those preferences and is shared by both paths.
 * containsAnyType matches text against a list of type strings, and toStringList turns a JSONArray
 * into such a list.
 */
package app.feedback;

import android.content.Context;
import android.content.SharedPreferences;
import kotlin.collections.IntIterator;
import kotlin.jvm.internal.Intrinsics;
import kotlin.ranges.IntProgression;
import kotlin.ranges.IntRange;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CrashStats {
    /**
     * Filled by getCrashVo on first use. save does not update it, so saving a CrashVo other than
     * the cached one leaves the cached values unchanged.
     */
    public static CrashVo cachedVo;

    public static final class CrashPrefs {
        public static final CrashPrefsProvider FACTORY = new CrashPrefsProvider();
        /**
         * Volatile, so a thread that reads a non-null reference outside the lock also sees the
         * fully constructed prefs.
         */
        public static volatile CrashPrefs instance;
        public SharedPreferences prefs;

        public static final class CrashPrefsProvider {
            private CrashPrefsProvider() {
            }

            /**
             * Uses double-checked locking. The unsynchronized read covers the common case, and the
             * second read inside the lock stops two threads that both saw null from each building
             * an instance. The first caller's context decides which preferences are used, and
             * later contexts are ignored.
             */
            public final CrashPrefs getInstance(Context context) {
                CrashPrefs instance;
                Intrinsics.checkNotNullParameter(context, "context");
                CrashPrefs existing = CrashPrefs.instance;
                if (existing == null) {
                    synchronized (this) {
                        instance = CrashPrefs.instance;
                        if (instance == null) {
                            instance = new CrashPrefs(context.getApplicationContext());
                            CrashPrefs.instance = instance;
                        }
                    }
                    existing = instance;
                }
                return existing;
            }
        }

        public CrashPrefs(Context applicationContext) {
            // MODE_PRIVATE keeps the preferences file readable only by this app.
            SharedPreferences sharedPreferences = applicationContext.getSharedPreferences("crash_prefs", Context.MODE_PRIVATE);
            Intrinsics.checkNotNullExpressionValue(sharedPreferences, "context.getSharedPrefere\u2026ME, Context.MODE_PRIVATE)");
            this.prefs = sharedPreferences;
        }
    }

    public static final class CrashTypeVo {
        /**
         * equals compares these lists with Intrinsics.areEqual, which accepts null. hashCode calls
         * hashCode on both lists, so it needs both to be non-null.
         */
        public final List<String> adTypeList;
        public final List<String> dbTypeList;

        public CrashTypeVo(List<String> adTypeList, List<String> dbTypeList) {
            this.adTypeList = adTypeList;
            this.dbTypeList = dbTypeList;
        }

        /**
         * Equal when both lists compare equal under Intrinsics.areEqual.
         */
        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof CrashTypeVo)) {
                return false;
            }
            CrashTypeVo crashTypeVo = (CrashTypeVo) obj;
            if (!Intrinsics.areEqual(this.adTypeList, crashTypeVo.adTypeList) || !Intrinsics.areEqual(this.dbTypeList, crashTypeVo.dbTypeList)) {
                return false;
            }
            return true;
        }

        public int hashCode() {
            return (this.adTypeList.hashCode() * 31) + this.dbTypeList.hashCode();
        }

        public String toString() {
            StringBuilder builder = new StringBuilder("CrashTypeVo(adTypeList=");
            builder.append(this.adTypeList);
            builder.append(", dbTypeList=");
            builder.append(this.dbTypeList);
            builder.append(')');
            return builder.toString();
        }
    }

    public static final class CrashVo {
        public int adCrashNum;
        public int dbCrashNum;
        public long timeOut;
        public long adLastCrashTime;
        public long dbLastCrashTime;

        public CrashVo(int adCrashNum, int dbCrashNum, long timeOut, long adLastCrashTime, long dbLastCrashTime) {
            this.adCrashNum = adCrashNum;
            this.dbCrashNum = dbCrashNum;
            this.timeOut = timeOut;
            this.adLastCrashTime = adLastCrashTime;
            this.dbLastCrashTime = dbLastCrashTime;
        }

        /**
         * When isBlock is true, commit writes to disk before returning. When it is false, apply
         * updates memory at once and writes in the background. Both paths store the same five
         * fields under "crash_vo".
         */
        public final void save(Context ctx, boolean isBlock) throws JSONException {
            String json = new JSONObject().put("adCrashNum", this.adCrashNum).put("dbCrashNum", this.dbCrashNum).put("timeOut", this.timeOut).put("adLastCrashTime", this.adLastCrashTime).put("dbLastCrashTime", this.dbLastCrashTime).toString();
            Intrinsics.checkNotNullExpressionValue(json, "JSONObject().also {\n    \u2026\n            }.toString()");
            if (isBlock) {
                CrashPrefs.FACTORY.getInstance(ctx).prefs.edit().putString("crash_vo", json).commit();
            } else {
                CrashPrefs.FACTORY.getInstance(ctx).prefs.edit().putString("crash_vo", json).apply();
            }
        }

        public boolean equals(Object obj) {
            if (this == obj) {
                return true;
            }
            if (!(obj instanceof CrashVo)) {
                return false;
            }
            CrashVo crashVo = (CrashVo) obj;
            if (this.adCrashNum != crashVo.adCrashNum || this.dbCrashNum != crashVo.dbCrashNum || this.timeOut != crashVo.timeOut || this.adLastCrashTime != crashVo.adLastCrashTime || this.dbLastCrashTime != crashVo.dbLastCrashTime) {
                return false;
            }
            return true;
        }

        public int hashCode() {
            int result = ((this.adCrashNum * 31) + this.dbCrashNum) * 31;
            long timeOut = this.timeOut;
            long adLastCrashTime = this.adLastCrashTime;
            long dbLastCrashTime = this.dbLastCrashTime;
            // Each long is folded to an int as value ^ (value >>> 32), the same as Long.hashCode.
            // The results are then combined with the factor 31 in field order.
            return ((((result + ((int) (timeOut ^ (timeOut >>> 32)))) * 31) + ((int) (adLastCrashTime ^ (adLastCrashTime >>> 32)))) * 31) + ((int) (dbLastCrashTime ^ (dbLastCrashTime >>> 32)));
        }

        public String toString() {
            StringBuilder builder = new StringBuilder("CrashAnalyticsVo(adCrashNum=");
            builder.append(this.adCrashNum);
            builder.append(", dbCrashNum=");
            builder.append(this.dbCrashNum);
            builder.append(", timeOut=");
            builder.append(this.timeOut);
            builder.append(", adLastCrashTime=");
            builder.append(this.adLastCrashTime);
            builder.append(", dbLastCrashTime=");
            builder.append(this.dbLastCrashTime);
            builder.append(')');
            return builder.toString();
        }
    }

    /**
     * True when element.indexOf gives a non-negative result for any entry. The loop does not stop early,
     * and an empty list gives false.
     */
    public static final boolean containsAnyType(String element, List typeList) {
        Intrinsics.checkNotNullParameter(element, "element");
        Intrinsics.checkNotNullParameter(typeList, "typeList");
        Iterator it = typeList.iterator();
        boolean found = false;
        while (it.hasNext()) {
            // An empty entry gives indexOf 0, so it matches any element, and a null entry throws
            // NullPointerException. For example, element "db_open_failed" with list ["ad", "db"]
            // gives true.
            if (element.indexOf((String) it.next()) >= 0) {
                found = true;
            }
        }
        return found;
    }

    public static final CrashVo getCrashVo(Context context) {
        if (cachedVo == null) {
            JSONObject json;
            // An absent key yields "", which JSONObject cannot parse. The catch below then gives
            // an empty object, so every field takes its default, timeOut included.
            String stored = CrashPrefs.FACTORY.getInstance(context).prefs.getString("crash_vo", "");
            if (stored == null) {
                stored = "";
            }
            try {
                json = new JSONObject(stored);
            } catch (Exception ignored) {
                json = new JSONObject();
            }
            // optInt and optLong return the given default when a key is missing or its value
            // cannot be coerced.
            cachedVo = new CrashVo(json.optInt("adCrashNum", 0), json.optInt("dbCrashNum", 0), json.optLong("timeOut", 129600000L), json.optLong("adLastCrashTime", 0L), json.optLong("dbLastCrashTime", 0L));
        }
        CrashVo crashVo = cachedVo;
        Intrinsics.checkNotNull(crashVo);
        return crashVo;
    }

    public static final List toStringList(JSONArray array) {
        ArrayList list = new ArrayList();
        int length = array.length();
        IntProgression range;
        // A JSONArray length is never negative, so this branch is not taken. For length 0,
        // IntRange(0, -1) is empty and the loop does not run.
        if (length <= Integer.MIN_VALUE) {
            range = IntRange.Companion.getEMPTY();
        } else {
            range = new IntRange(0, length - 1);
        }
        IntIterator it = range.iterator();
        while (it.hasNext()) {
            int index = it.nextInt();
            try {
                // An entry whose getString throws is skipped, so the list can be shorter than the
                // array and its indices may not match the array's.
                list.add(array.getString(index));
            } catch (Exception ignored) {
            }
        }
        return list;
    }
}
