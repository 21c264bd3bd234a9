/*
 * Supplies a new progressive media source factory on each get call, built from the stored data
 * source factory and the delegate's extractors.
 */
package media;

import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.common.base.Supplier;

public final class DelegatingSupplier implements Supplier {

    public DelegatingSupplier(SourceFactory.DelegateLoader delegate, DataSource.Factory dataSourceFactory) {
        this.delegate = delegate;
        this.dataSourceFactory = dataSourceFactory;
    }

    public final SourceFactory.DelegateLoader delegate;
    public final DataSource.Factory dataSourceFactory;

    @Override
    public final Object get() {
        SourceFactory.DelegateLoader delegate = this.delegate;
        DataSource.Factory dataSourceFactory = this.dataSourceFactory;
        // A fresh factory is created per call, so callers never share one instance.
        return new ProgressiveMediaSource.Factory(dataSourceFactory, delegate.extractors);
    }
}
