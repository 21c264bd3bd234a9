/*
 * Gathers what one request needs into public fields that callers fill directly. The class sets
 * none of them, so each starts null until assigned. Component yields a LoaderBuilder on each call.
 */
package app.xml;

import android.content.Context;

import java.util.concurrent.Executor;
import java.util.concurrent.ScheduledExecutorService;

/** What one app-set-id request needs: ids, the component that builds loaders, and its executors. */
public class AdRequestTask {
    public String clientId;
    public Component component;
    public Context context;
    public AdConfig adConfig;
    public ScheduledExecutorService scheduler;
    public Executor executor;

    public interface Component {
        LoaderBuilder newLoaderBuilder();
    }

    public static class AdConfig {
        public String adUnitId;
    }
}
