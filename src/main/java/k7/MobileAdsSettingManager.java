/*
 * Process-wide settings manager for the ads SDK. Initialization runners call finishInitialization,
 * which builds an InitializationCallback; that callback sets isInitialized, empties the queued
 * listeners and notifies them. createClient installs a client whose methods do nothing, so they
 * never throw RemoteException.
 */
package k7;

import android.content.Context;
import android.os.RemoteException;

import admob.RequestConfiguration;

import app.xml.AdapterCreator;

import initialization.InitializationStatus;
import initialization.OnInitializationCompleteListener;

import java.util.ArrayList;

/**
 * Ads SDK settings manager: listenerLock guards the queued listeners and both state flags;
 * clientLock guards the SDK client.
 */
public final class MobileAdsSettingManager {
    /**
     * Created lazily by the synchronized getInstance and never reset.
     */
    private static MobileAdsSettingManager instance;

    public final Object listenerLock = new Object();
    /**
     * Listeners waiting for completion; InitializationCallback empties this list each time it
     * runs.
     */
    public final ArrayList<OnInitializationCompleteListener> listeners = new ArrayList<>();
    /**
     * InitializationCallback writes both flags while holding listenerLock.
     */
    public boolean isInitializing;
    public boolean isInitialized;
    public final Object clientLock = new Object();
    public Client client;
    /**
     * Starts from a fresh RequestConfiguration; RequestConfigurationParcel copies its two tags for
     * the client.
     */
    public RequestConfiguration requestConfiguration = new RequestConfiguration();

    /** The SDK client the manager talks to. */
    public interface Client {
        void initialize(InitializationCallback callback) throws RemoteException;

        void setAdapterCreator(AdapterCreator adapterCreator) throws RemoteException;

        void setRequestConfiguration(RequestConfigurationParcel configuration) throws RemoteException;
    }

    /**
     * Synchronized on the class, so two threads racing here still get the same instance.
     */
    public static synchronized MobileAdsSettingManager getInstance() {
        if (instance == null) {
            instance = new MobileAdsSettingManager();
        }
        return instance;
    }

    /** No ad network is present, so the status lists no adapters. */
    public InitializationStatus getInitializationStatus() {
        // Returns a new, empty status object on every call.
        return new InitializationStatus() {
        };
    }

    /** Creates the client once; no ad network is present, so it only accepts the calls. */
    public void createClient(Context context) {
        if (client == null) {
            client = new Client() {
                @Override
                public void initialize(InitializationCallback callback) {
                }

                @Override
                public void setAdapterCreator(AdapterCreator adapterCreator) {
                }

                @Override
                public void setRequestConfiguration(RequestConfigurationParcel configuration) {
                }
            };
        }
    }

    /** Finishes the initialization on the current thread and tells every queued listener. */
    public void finishInitialization(Context context) {
        // Calling this again reruns the callback, which finds an empty queue and only sets the
        // flags again.
        new InitializationCallback(this).onInitialized();
    }
}
