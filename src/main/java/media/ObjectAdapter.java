/*
 * Adapts one stored target to many unrelated callback interfaces, with each method casting the
 * target to the type it needs, so an instance works only through the methods that match what it
 * was built with. The type code selects a branch only in accept. Over an array of ContinuousLoader
 * children it acts as a composite loader, reporting the minimum positions across them and driving
 * loading in rounds. Other methods forward to a reporting session, a loader holder, an ad service,
 * an app set id client, settings parsing, and a request pipeline with a timeout and error mapping.
 */
package media;

import android.content.Context;
import android.os.Binder;
import android.util.Log;

import java.util.HashSet;
import java.util.concurrent.TimeUnit;

import api.ServiceException;

import com.google.common.util.concurrent.FluentFuture;
import com.google.common.util.concurrent.Futures;
import com.google.common.util.concurrent.ListenableFuture;

import client.ConfigHolder;
import client.RequestOptions;

import app.xml.AdLoader;
import app.xml.AdRequestParcel;
import app.xml.AdRequestTask;
import app.xml.AdService;
import app.xml.BuilderModifier;
import app.xml.ConfigBuilder;
import app.xml.ConfigMessage;
import app.xml.ContextListener;
import app.xml.DebugFlags;
import app.xml.ErrorMapper;
import app.xml.EventRegistry;
import app.xml.Flag;
import app.xml.FlagDefinitions;
import app.xml.FutureSource;
import app.xml.LatencyListener;
import app.xml.LoadCallback;
import app.xml.LoaderBuilder;
import app.xml.LoaderHolder;
import app.xml.MessageListener;
import app.xml.Provider;
import app.xml.RequestBuilder;
import app.xml.RequestHandler;
import app.xml.RequestModule;
import app.xml.RequestParams;
import app.xml.ResponseMapper;
import app.xml.ResultCallback;
import app.xml.ResultHolder;
import app.xml.Section;
import app.xml.SectionBuilder;
import app.xml.SectionValue;
import app.xml.ServiceHolder;
import app.xml.Subscriber;
import app.xml.Tracker;
import app.xml.Transformer;
import app.xml.ValueListener;

import appset.AppSetIdClient;

import org.json.JSONException;
import org.json.JSONObject;

import reporting.ReportingSession;

import request.ConfigurationBuilder;
import request.ConfigurationModule;

import settings.DefaultSettingsTransform;
import settings.Settings;
import settings.SettingsTransform;
import settings.VersionedSettingsTransform;

import tasks.FinishedTasks;
import tasks.PendingTask;
import tasks.TaskCallback;

import timing.Clock;

public class ObjectAdapter implements ContinuousLoader, ResultCallback, Provider, RequestHandler, BuilderModifier, FutureSource, Transformer, LoadCallback, LatencyListener, TaskCallback {
    /**
     * Its runtime type must match the method called; a mismatch throws ClassCastException at the
     * cast.
     */
    public final java.lang.Object target;
    public final int type;

    public ObjectAdapter(java.lang.Object target, int type) {
        this.type = type;
        this.target = target;
    }

    /**
     * startTimeMs is a wall-clock start time in ms, and the recorded value is the elapsed time,
     * e.g. startTimeMs = 1000 read at 1250 records 250.
     */
    @Override
    public void reportLatency(int type, long startTimeMs) {
        ((ReportingSession) this.target).reporter.recordLatency(type, System.currentTimeMillis() - startTimeMs);
    }

    @Override
    public void onResult(java.lang.Object result) {
        AdLoader loader = (AdLoader) result;
        // Locking on the holder pairs with clearLoader, so setting and clearing the loader do not
        // interleave; start also runs inside the lock.
        synchronized (((LoaderHolder) this.target)) {
            LoaderHolder holder = (LoaderHolder) this.target;
            holder.loader = loader;
            holder.loader.start();
        }
    }

    @Override
    public void accept(java.lang.Object callback) {
        // Only this method reads type: the values 2, 3 and 10 route the target to a context
        // listener, a message listener or a value listener.
        switch (this.type) {
            case 2:
                ((ContextListener) callback).onContext((Context) this.target);
                return;
            case 3:
                ((MessageListener) callback).onMessage((String) this.target);
                return;
            case 10:
                ResultHolder holder = (ResultHolder) this.target;
                ValueListener listener = (ValueListener) callback;
                int index = EventRegistry.index;
                listener.onValue(holder.value);
                return;
            default:
                Subscriber subscriber = (Subscriber) callback;
                return;
        }
    }

    @Override
    public boolean isLoading() {
        // Returns true as soon as any child is loading; an empty array yields false.
        for (ContinuousLoader loader : (ContinuousLoader[]) this.target) {
            if (loader.isLoading()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void apply(ConfigBuilder builder) {
        SectionValue value = (SectionValue) this.target;
        // If the section builder is marked built, copyOnWrite runs and the flag is cleared before
        // the value is written into its instance, which is then set back on the config builder.
        SectionBuilder sectionBuilder = (SectionBuilder) ((ConfigMessage) builder.message).getSection().toBuilder();
        if (sectionBuilder.isBuilt) {
            sectionBuilder.copyOnWrite();
            sectionBuilder.isBuilt = false;
        }
        Section.setValue((Section) sectionBuilder.instance, value);
        builder.set(sectionBuilder);
    }

    /**
     * As in reportLatency, the recorded time is the elapsed ms since startTimeMs.
     */
    @Override
    public void logEvent(int type, long startTimeMs, java.lang.String extra) {
        ((ReportingSession) this.target).reporter.recordEvent(type, System.currentTimeMillis() - startTimeMs, null, null, null, extra);
    }

    @Override
    public ListenableFuture handleRequest(AdRequestParcel request) {
        // Inside a binder call getCallingUid is the calling process's uid, and outside one it is
        // this process's own uid; it is passed along with the request.
        return ((AdService) ((ServiceHolder) this.target).service.get()).request(request, Binder.getCallingUid());
    }

    @Override
    public java.lang.Object onComplete(PendingTask task) {
        AppSetIdClient client = (AppSetIdClient) this.target;
        // Successful and canceled tasks pass through unchanged; only failures that carry a
        // ServiceException are inspected.
        if (task.isSuccessful() || task.isCanceled()) {
            return task;
        }
        java.lang.Exception exception = task.getException();
        if (!(exception instanceof ServiceException)) {
            return task;
        }
        int statusCode = ((ServiceException) exception).status.code;
        // These status codes retry through the fallback client; 43000 and 15 turn into new
        // failures with readable messages, and any other code returns the original task.
        if (statusCode == 43001 || statusCode == 43002 || statusCode == 43003 || statusCode == 17) {
            return client.fallbackClient.getAppSetIdInfo();
        }
        if (statusCode == 43000) {
            return FinishedTasks.forException(new Exception("Failed to get app set ID due to an internal error. Please try again later."));
        }
        return statusCode == 15 ? FinishedTasks.forException(new Exception("The operation to get app set ID timed out. Please try again later.")) : task;
    }

    public Settings parseSettings(JSONObject json) throws JSONException {
        int version = json.getInt("settings_version");
        SettingsTransform transform;
        // Only settings version 3 gets the versioned transform; any other version, e.g. 2, logs an
        // error and falls back to defaults. A missing settings_version key makes getInt throw
        // JSONException.
        if (version != 3) {
            Log.e("FirebaseCrashlytics", "Could not determine SettingsJsonTransform for settings version " + version + ". Using default settings values.", null);
            transform = new DefaultSettingsTransform();
        } else {
            transform = new VersionedSettingsTransform();
        }
        // The target clock is handed to the transform along with the JSON it builds the settings
        // from.
        return transform.build((Clock) this.target, json);
    }

    @Override
    public boolean continueLoading(long positionUs) {
        // Repeats rounds while any loader made progress. Each round loads those at the lowest
        // next load position and those at or behind positionUs, e.g. next loads at 5000 and 8000
        // with positionUs 6000: only the first loads.
        boolean madeProgress = false;
        boolean madeProgressThisRound;
        do {
            // Long.MIN_VALUE means no child has more to load, which ends the loop at once;
            // otherwise at least one child sits at this minimum.
            long nextPosition = getNextLoadPositionUs();
            if (nextPosition == Long.MIN_VALUE) {
                return madeProgress;
            }
            madeProgressThisRound = false;
            for (ContinuousLoader loader : (ContinuousLoader[]) this.target) {
                long loaderPosition = loader.getNextLoadPositionUs();
                // The MIN_VALUE test excludes finished children, since MIN_VALUE would always be
                // <= positionUs.
                if (loaderPosition == nextPosition || (loaderPosition != Long.MIN_VALUE && loaderPosition <= positionUs)) {
                    madeProgressThisRound |= loader.continueLoading(positionUs);
                }
            }
            madeProgress |= madeProgressThisRound;
        } while (madeProgressThisRound);
        return madeProgress;
    }

    @Override
    public ListenableFuture fetchAppSetIdFuture() {
        AdRequestTask task = (AdRequestTask) this.target;
        java.lang.String clientId = task.clientId;
        Flag useUnknownFlag = FlagDefinitions.useUnknownId;
        ConfigHolder config = ConfigHolder.instance;
        // When the configured flag is set, the client id is replaced with a fixed placeholder
        // before it goes into the configuration module.
        if (((java.lang.Boolean) config.store.get(useUnknownFlag)).booleanValue()) {
            clientId = "UNKNOWN";
        }
        LoaderBuilder loaderBuilder = task.component.newLoaderBuilder();
        RequestBuilder requestBuilder = new RequestBuilder();
        requestBuilder.context = task.context;
        RequestParams params = new RequestParams();
        params.name = "adUnitId";
        params.value = task.adConfig.adUnitId;
        params.options = new RequestOptions();
        requestBuilder.request = params.build();
        loaderBuilder.requestModule = new RequestModule(requestBuilder);
        ConfigurationBuilder configurationBuilder = new ConfigurationBuilder();
        configurationBuilder.id = clientId;
        loaderBuilder.configModule = new ConfigurationModule(configurationBuilder);
        new HashSet();
        new HashSet();
        new HashSet();
        new HashSet();
        new HashSet();
        new HashSet();
        new HashSet();
        new HashSet();
        new HashSet();
        new HashSet();
        new HashSet();
        new HashSet();
        new HashSet();
        new HashSet();
        FluentFuture future = FluentFuture.from(loaderBuilder.build().getFuture());
        Flag timeoutFlag = FlagDefinitions.requestTimeoutMs;
        // The loader's future is bounded by the configured timeout in ms on the task's scheduler
        // and mapped by ResponseMapper; any Exception, the timeout included, is mapped by
        // ErrorMapper, and both steps run on the task's executor.
        return Futures.catching(Futures.transform((FluentFuture) Futures.withTimeout(future, (java.lang.Long) config.store.get(timeoutFlag), TimeUnit.MILLISECONDS, task.scheduler), ResponseMapper.INSTANCE, task.executor), java.lang.Exception.class, ErrorMapper.INSTANCE, task.executor);
    }

    @Override
    public long getBufferedPositionUs() {
        // Minimum over the children that report a position, skipping those at Long.MIN_VALUE:
        // positions 3000 and 7000 give 3000, while all-MIN_VALUE children give MIN_VALUE.
        long minPosition = Long.MAX_VALUE;
        for (ContinuousLoader loader : (ContinuousLoader[]) this.target) {
            long position = loader.getBufferedPositionUs();
            if (position != Long.MIN_VALUE) {
                minPosition = Math.min(minPosition, position);
            }
        }
        if (minPosition == Long.MAX_VALUE) {
            return Long.MIN_VALUE;
        }
        return minPosition;
    }

    @Override
    public long getNextLoadPositionUs() {
        // Uses the same minimum rule on next load positions; continueLoading reads MIN_VALUE as
        // nothing left to load.
        long minPosition = Long.MAX_VALUE;
        for (ContinuousLoader loader : (ContinuousLoader[]) this.target) {
            long position = loader.getNextLoadPositionUs();
            if (position != Long.MIN_VALUE) {
                minPosition = Math.min(minPosition, position);
            }
        }
        if (minPosition == Long.MAX_VALUE) {
            return Long.MIN_VALUE;
        }
        return minPosition;
    }

    @Override
    public java.lang.Object transform(java.lang.Object input) {
        Tracker tracker = (Tracker) this.target;
        // Records only while the debug flag is on; the input is returned unchanged either way.
        if ((Boolean) DebugFlags.trackingEnabled.get()) {
            tracker.record();
        }
        return input;
    }

    @Override
    public void reevaluateBuffer(long positionUs) {
        // Every child is reevaluated with the same position.
        for (ContinuousLoader loader : (ContinuousLoader[]) this.target) {
            loader.reevaluateBuffer(positionUs);
        }
    }

    @Override
    public void clearLoader() {
        synchronized (((LoaderHolder) this.target)) {
            ((LoaderHolder) this.target).loader = null;
        }
    }
}
