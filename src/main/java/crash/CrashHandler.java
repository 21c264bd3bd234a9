/*
 * On an uncaught exception, matches the trace text against both type lists independently, so one
 * crash can count in both. It then saves the counters and times, writes the trace to the log, and
 * only after that calls the previous handler.
 */
package crash;

import android.content.Context;
import android.util.Log;

import java.util.Arrays;
import java.util.List;

import app.feedback.CrashStats;
import app.feedback.WriteLogCoroutine;
import kotlin.Unit;

/**
 * Default handler for uncaught exceptions: counts the crash in CrashStats (ad-layer and database
 * crashes separately, by the classes named in the stack trace), appends the trace to elvizo.log,
 * then hands the exception on to the handler that was installed before, so the process still
 * ends the usual way.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    /**
     * These fragments are searched for in the whole trace text, and Log.getStackTraceString
     * includes the causes.
     */
    public static final List<String> AD_TYPES = Arrays.asList("com.google.android.gms.ads", "ads.", "adunits.", "adapters.");
    public static final List<String> DB_TYPES = Arrays.asList("android.database", "SQLite");

    public final Context context;
    public final Thread.UncaughtExceptionHandler previousHandler;

    public CrashHandler(Context context) {
        this.context = context;
        // Captures whatever default handler exists at construction, so build this before
        // installing it as the default; one built afterwards would capture this handler instead.
        this.previousHandler = Thread.getDefaultUncaughtExceptionHandler();
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        try {
            String trace = Log.getStackTraceString(throwable);
            long now = System.currentTimeMillis();
            CrashStats.CrashVo crashVo = CrashStats.getCrashVo(context);
            if (CrashStats.containsAnyType(trace, AD_TYPES)) {
                crashVo.adCrashNum++;
                crashVo.adLastCrashTime = now;
            }
            if (CrashStats.containsAnyType(trace, DB_TYPES)) {
                crashVo.dbCrashNum++;
                crashVo.dbLastCrashTime = now;
            }
            // Written synchronously: the process is about to end.
            crashVo.save(context, true);
            new WriteLogCoroutine(context, "elvizo.log", "crash: " + thread.getName() + " " + trace, null)
                    .invokeSuspend(Unit.INSTANCE);
        } catch (Throwable e) {
            // Any failure while recording is swallowed here, so the previous handler still runs.
            e.printStackTrace();
        }
        // This is null when no default handler existed at construction, and the exception then
        // ends here.
        if (previousHandler != null) {
            previousHandler.uncaughtException(thread, throwable);
        }
    }
}
