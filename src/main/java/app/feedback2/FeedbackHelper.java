/*
 * Static helpers for a feedback flow. They check whether attached content URIs plus a new one stay
 * under a byte limit, and read or store binders in a Bundle across SDK levels. They also build a
 * crash-log path under a protected context's cache, write text into a file there, and get a
 * cancellable continuation for a coroutine. hasEnoughSpace reuses getUriAvailableBytes for the new
 * URI, and each binder helper caches a reflective Method in a static field shared by all callers.
 */
package app.feedback2;

import android.util.Log;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.IBinder;

import androidx.appcompat.widget.alpha.utils.FbFileProvider;

import kotlin.jvm.internal.Intrinsics;

import kotlin.coroutines.Continuation;

import kotlinx.coroutines.internal.DispatchedContinuation;

import kotlin.text.Charsets;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Iterator;

import config.NumberHolder;

import supply.ValueSupplier;
import supply.SharedResources;
import supply.ResourcesHolder;

import kotlinx.coroutines.CancellableContinuationImpl;

public class FeedbackHelper implements ValueSupplier {
    /**
     * Shared instance; the static methods work without it, so it matters only where a
     * ValueSupplier object is required.
     */
    public static final FeedbackHelper INSTANCE = new FeedbackHelper();

    /**
     * Sums the bytes each attached URI's stream reports as available, adds the same figure for
     * newPhoto, and returns true only when the total is strictly below limit; sizes 300 and 200
     * plus a new 400 give 900, which is true for limit 1000 and false for limit 900.
     */
    public static final boolean hasEnoughSpace(Context context, ArrayList<Uri> photos, Uri newPhoto, int limit) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Intrinsics.checkParameterIsNotNull(photos, "list");
        Iterator iterator = photos.iterator();

        int total;
        int size;
        for (total = 0; iterator.hasNext(); total += size) {
            Uri item = (Uri) iterator.next();

            // A URI that opens to null or throws while opening, reading or closing counts as 0
            // bytes, so an unreadable entry never blocks the check; try-with-resources closes each
            // stream before the next one opens.
            try (InputStream stream = context.getContentResolver().openInputStream(item)) {
                if (stream != null) {
                    size = stream.available();
                } else {
                    size = 0;
                }
            } catch (Throwable e) {
                e.printStackTrace();
                size = 0;
            }
        }

        if (getUriAvailableBytes(context, newPhoto) + total < limit) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Reflective handles are kept after the first successful lookup on older SDKs; they stay null
     * while lookup fails, so a failed lookup is retried on the next call.
     */
    public static Method getIBinderMethod;
    public static Method putIBinderMethod;

    // API 18+ has the public accessor; older versions go through reflection.
    public static IBinder getBinderCompat(Bundle bundle, String key) {
        // On older SDKs the getIBinder method is looked up once and invoked reflectively; any
        // lookup or invocation failure is logged and yields null instead of an exception.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            return bundle.getBinder(key);
        } else {
            if (getIBinderMethod == null) {
                String message = "Failed to retrieve getIBinder method";

                try {
                    getIBinderMethod = Bundle.class.getMethod("getIBinder", String.class);
                    getIBinderMethod.setAccessible(true);
                } catch (NoSuchMethodException e) {
                    Log.e("BundleUtil", message, e);
                    return null;
                }
            }

            try {
                return (IBinder) getIBinderMethod.invoke(bundle, key);
            } catch (InvocationTargetException | IllegalAccessException | IllegalArgumentException e) {
                Log.e("BundleUtil", "Failed to invoke getIBinder via reflection", e);
                return null;
            }
        }
    }

    /**
     * Counterpart of getBinderCompat for writing: on older SDKs a failure to find or invoke
     * putIBinder is logged and the binder is simply not stored.
     */
    public static void putBinderCompat(Bundle bundle, String key, IBinder binder) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
            bundle.putBinder(key, binder);
        } else {
            if (putIBinderMethod == null) {
                String message = "Failed to retrieve putIBinder method";

                try {
                    putIBinderMethod = Bundle.class.getMethod("putIBinder", String.class, IBinder.class);
                    putIBinderMethod.setAccessible(true);
                } catch (NoSuchMethodException e) {
                    Log.e("BundleUtil", message, e);
                    return;
                }
            }

            try {
                putIBinderMethod.invoke(bundle, key, binder);
            } catch (InvocationTargetException | IllegalAccessException | IllegalArgumentException e) {
                Log.e("BundleUtil", "Failed to invoke putIBinder via reflection", e);
            }
        }
    }

    /**
     * Returns the holder's number narrowed to int and boxed as an Integer.
     */
    @Override
    public Object get() {
        SharedResources resources = ResourcesHolder.resources;
        return (int) NumberHolder.instance.get().getNumber();
    }

    /**
     * Returns a cancellable continuation: a plain continuation gets a fresh wrapper, while a
     * dispatched one first tries to reuse a wrapper it can hand back.
     */
    public static final CancellableContinuationImpl
    getOrCreateCancellable(final Continuation continuation) {
        if (!(continuation instanceof DispatchedContinuation)) {
            return new CancellableContinuationImpl<>(continuation, 1);
        } else {
            CancellableContinuationImpl reusable = ((DispatchedContinuation) continuation).claimReusableCancellableContinuation$kotlinx_coroutines_core();
            if (reusable != null) {
                // A claimed wrapper whose state cannot be reset is dropped, so control falls
                // through to a new wrapper built with a different mode value than the
                // non-dispatched case.
                if (!reusable.resetStateReusable()) {
                    reusable = null;
                }

                if (reusable != null) {
                    return reusable;
                }
            }

            return new CancellableContinuationImpl<>(continuation, 2);
        }
    }

    /**
     * Returns the stream's available() estimate for uri, or 0 when the resolver returns null or
     * opening, reading or closing throws.
     */
    public static final int getUriAvailableBytes(Context context, Uri uri) {
        try (InputStream stream = context.getContentResolver().openInputStream(uri)) {
            if (stream != null) {
                return stream.available();
            }
        } catch (Throwable e) {
            e.printStackTrace();
        }

        return 0;
    }

    /**
     * Makes sure <cache>/feedback_zip exists under the protected context and returns
     * <cache>/feedback_zip/crash_log without creating that last entry.
     */
    public static final String getCrashLogPath(Context context) {
        Intrinsics.checkParameterIsNotNull(context, "context");
        Context dpContext = FbFileProvider.getProtectedContext(context);
        Intrinsics.checkExpressionValueIsNotNull(dpContext, "FbFileProvider.getDPContext(context)");
        File dir = dpContext.getCacheDir();
        Intrinsics.checkExpressionValueIsNotNull(dir, "FbFileProvider.getDPContext(context).cacheDir");
        String path = String.valueOf(dir.getAbsolutePath()) + "/feedback_zip";
        dir = new File(path);
        if (!dir.exists()) {
            dir.mkdirs();
            if (!dir.isDirectory()) {
                dir.mkdirs();
            }
        }

        StringBuilder builder = new StringBuilder();
        builder.append(dir.getAbsolutePath());
        builder.append("/crash_log");
        return builder.toString();
    }

    /**
     * Writes content as UTF-8 into a file named fbT inside logFilePlusPath, creating that path as
     * a directory when it is missing and deleting any earlier fbT first.
     */
    public static final void writeLogFile(String content, String logFilePlusPath) throws IOException {
        Intrinsics.checkParameterIsNotNull(content, "content");
        Intrinsics.checkParameterIsNotNull(logFilePlusPath, "logFilePlusPath");
        FileOutputStream stream = null;

        try {
            File file = new File(logFilePlusPath);
            // Given the path from getCrashLogPath, this creates crash_log as a directory, so the
            // text lands in feedback_zip/crash_log/fbT.
            if (!file.exists()) {
                file.mkdirs();
            }

            file = new File(file.getAbsolutePath() + File.separator + "fbT");
            if (file.exists()) {
                file.delete();
            }
            file.createNewFile();
            if (file.exists()) {
                // Append mode keeps no earlier text because any old fbT was deleted above, so the
                // file holds only this content.
                FileOutputStream output = new FileOutputStream(file, true);
                stream = output;
                byte[] bytes = content.getBytes(Charsets.UTF_8);
                Intrinsics.checkExpressionValueIsNotNull(bytes, "(this as java.lang.String).getBytes(charset)");
                output.write(bytes);
                output.flush();
            }

        } catch (Exception e) {
            e.printStackTrace();
        } catch (Error e) {
            e.printStackTrace();
        } finally {
            // stream is set only once the output has opened; other failures are printed and
            // swallowed, so an IOException from close is the only one that reaches the caller.
            if (stream != null) {
                stream.close();
            }

        }

    }
}
