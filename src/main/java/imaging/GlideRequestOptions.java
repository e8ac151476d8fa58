package imaging;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.RequestOptions;

/** Glide options for pictures the user replaces under the same file name. */
public final class GlideRequestOptions {
    private GlideRequestOptions() {
    }

    /** Always read from the file: neither the memory nor the disk cache keeps an older copy. */
    public static RequestOptions defaultOptions() {
        return new RequestOptions().diskCacheStrategy(DiskCacheStrategy.NONE).skipMemoryCache(true);
    }
}
