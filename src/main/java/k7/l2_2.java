package k7;

import android.content.Context;
import android.os.RemoteException;

import admob.RequestConfiguration;

import app.xml.p00;

import initialization.InitializationStatus;
import initialization.OnInitializationCompleteListener;

import java.util.ArrayList;

/**
 * Ads SDK settings manager: a = listener lock, b = queued listeners, c = initializing,
 * d = initialized, e = client lock, f = the SDK client, g = request configuration.
 */
public final class l2_2 {
    private static l2_2 instance;

    public final Object a = new Object();
    public final ArrayList<OnInitializationCompleteListener> b = new ArrayList<>();
    public boolean c;
    public boolean d;
    public final Object e = new Object();
    public Client f;
    public RequestConfiguration g = new RequestConfiguration();

    /** The SDK client the manager talks to. */
    public interface Client {
        void K1(k2_2 callback) throws RemoteException;

        void i2(p00 adapterCreator) throws RemoteException;

        void N2(d3_2 configuration) throws RemoteException;
    }

    public static synchronized l2_2 b() {
        if (instance == null) {
            instance = new l2_2();
        }
        return instance;
    }

    /** No ad network is present, so the status lists no adapters. */
    public InitializationStatus a() {
        return new InitializationStatus() {
        };
    }

    /** Creates the client once; no ad network is present, so it only accepts the calls. */
    public void e(Context context) {
        if (f == null) {
            f = new Client() {
                @Override
                public void K1(k2_2 callback) {
                }

                @Override
                public void i2(p00 adapterCreator) {
                }

                @Override
                public void N2(d3_2 configuration) {
                }
            };
        }
    }

    /** Finishes the initialization on the current thread and tells every queued listener. */
    public void d(Context context) {
        new k2_2(this).a();
    }
}
