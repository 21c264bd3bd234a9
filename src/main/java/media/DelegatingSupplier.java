package media;

import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.common.base.Supplier;

public final class DelegatingSupplier implements Supplier {

    public DelegatingSupplier(SourceFactory.DelegateLoader mediaSourceFactory, DataSource.Factory loaderFactory) {
        this.mediaSourceFactory = mediaSourceFactory;
        this.loaderFactory = loaderFactory;
    }

    public final SourceFactory.DelegateLoader mediaSourceFactory;
    public final DataSource.Factory loaderFactory;

    /**
     * Each call builds a new factory and reads extractors from the delegate at call time, so
     * changes made to the delegate after construction are seen.
     */
    @Override
    public final Object get() {
        SourceFactory.DelegateLoader mediaSourceFactory = this.mediaSourceFactory;
        DataSource.Factory loaderFactory = this.loaderFactory;
        return new ProgressiveMediaSource.Factory(loaderFactory, mediaSourceFactory.extractors);
    }
}
