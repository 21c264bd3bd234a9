package media;

import base.ValueSupplier;

import upstream.DataChannel;

public final class DelegatingSupplier implements ValueSupplier {

    public DelegatingSupplier(SourceFactory.DelegateLoader mediaSourceFactory, DataChannel.Factory loaderFactory) {
        this.mediaSourceFactory = mediaSourceFactory;
        this.loaderFactory = loaderFactory;
    }

    public final SourceFactory.DelegateLoader mediaSourceFactory;
    public final DataChannel.Factory loaderFactory;

    /**
     * Each call builds a new factory and reads extractors from the delegate at call time, so
     * changes made to the delegate after construction are seen.
     */
    @Override
    public final Object get() {
        SourceFactory.DelegateLoader mediaSourceFactory = this.mediaSourceFactory;
        DataChannel.Factory loaderFactory = this.loaderFactory;
        return new ProgressiveSource.Factory(loaderFactory, mediaSourceFactory.extractors);
    }
}
