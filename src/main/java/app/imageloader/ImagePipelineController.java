package app.imageloader;

import android.graphics.Rect;

import androidx.appcompat.app.d0_2;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import o7.m_2;

import y8.g_2;
import y8.h_2;
import y8.i_2;
import y8.l_2;

/**
 * Builds stats listeners lazily and registers them with imageCacheConfig when enabled,
 * unregistering them when disabled.
 */
public class ImagePipelineController implements h_2 {
    private final v7.b_2 pipeline;
    private final i_2 stats;
    private final c8.d_2 imageCacheConfig;

    private f8.c_2 requestListener;
    private f8.a_2 imageRequestCache;
    private ImageOriginListener listener;
    private o9.c_2 imageCache;
    private RequestOriginListener originListener;
    private List listeners;
    private boolean enabled;
    private final m_2 imageOptions;

    public ImagePipelineController(final v7.b_2 pipeline, c8.d_2 c8config, m_2 imageOptions) {
        this.pipeline = pipeline;
        imageCacheConfig = c8config;
        stats = new i_2();
        this.imageOptions = imageOptions;
    }


    /**
     * The list is null until the first addRequestListener call.
     */
    public void clearListeners() {
        if (listeners != null) {
            listeners.clear();
        }
    }


    // Stores the bounds of the current image in the stats, when there is one
    public void updateImageSize() {
        // Returning early leaves the previous width and height in stats.
        n8.b_2 imageRef = imageCacheConfig.e();
        if (imageRef == null || imageRef.e() == null) {
            return;
        }
        Rect bounds = imageRef.e().getBounds();
        stats.t(bounds.width());
        stats.s(bounds.height());
    }

    @Override
    public void a(i_2 context, y8.e_2 reason) {
        context.n(reason);
        // Listeners are touched only while enabled and with at least one request listener
        // registered.
        if (enabled && listeners != null && !listeners.isEmpty()) {
            if (reason == y8.e_2.SUCCESS) {
                updateImageSize();
            }
            context.A();
            Iterator iterator = listeners.iterator();
            if (iterator.hasNext()) {
                // a registered listener ends the update with an exception
                d0_2.a(iterator.next());
                throw null;
            }
        }
    }


    @Override
    public void b(i_2 context, l_2 status) {
        if (enabled && listeners != null && !listeners.isEmpty()) {
            context.A();
            Iterator iterator = listeners.iterator();
            if (iterator.hasNext()) {
                // a registered listener ends the update with an exception
                d0_2.a(iterator.next());
                throw null;
            }
        }
    }

    public void addRequestListener(g_2 listener) {
        // Null listeners are ignored; the CopyOnWriteArrayList made on first add lets iterations
        // see a snapshot while the list changes.
        if (listener == null) return;
        if (listeners == null) {
            listeners = new CopyOnWriteArrayList();
        }
        listeners.add(listener);
    }

    /**
     * Request listeners are cleared before the cache listeners are unregistered.
     */
    public void release() {
        clearListeners();
        setListenersEnabled(false);
        stats.b();
    }

    /**
     * Disabling unregisters only components already created, so disabling before any enable
     * unregisters nothing.
     */
    public void setListenersEnabled(boolean enable) {
        enabled = enable;
        if (!enable) {
            if (listener != null) imageCacheConfig.v0(listener);
            if (imageRequestCache != null) imageCacheConfig.P(imageRequestCache);
            if (imageCache != null) imageCacheConfig.w0(imageCache);
            return;
        }
        ensureListeners();
        if (listener != null) imageCacheConfig.e0(listener);
        if (imageRequestCache != null) imageCacheConfig.j(imageRequestCache);
        if (imageCache != null) imageCacheConfig.f0(imageCache);
    }

    /**
     * Each component is built once and reused; only the origin listener's request id is refreshed
     * from imageCacheConfig on every enable.
     */
    private void ensureListeners() {
        if (imageRequestCache == null) {
            imageRequestCache = new f8.a_2(
                    pipeline, stats, this, imageOptions);
        }
        if (requestListener == null) {
            requestListener = new f8.c_2(pipeline, stats);
        }
        if (listener == null) listener = new f8.b_2(stats);
        if (originListener == null) {
            originListener = new RequestOriginListener(imageCacheConfig.u(), listener);
        } else {
            originListener.setRequestId(imageCacheConfig.u());
        }

        // Built with the first requestListener and originListener, neither of which is replaced
        // after creation.
        if (imageCache == null) {
            imageCache = new o9.c_2(requestListener, originListener);
        }
    }
}
