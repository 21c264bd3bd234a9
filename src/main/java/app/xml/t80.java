package app.xml;

import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/** Ads SDK executors. */
public final class t80 {
    public static final Executor a = Executors.newSingleThreadExecutor();
    public static final Executor b = Executors.newSingleThreadExecutor();
}
