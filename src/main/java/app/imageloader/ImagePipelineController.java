/*
 * Connects Fresco performance tracking to one PipelineDraweeController. It lazily builds perf
 * listeners that all write into one shared ImagePerfState, attaches them to the controller when
 * enabled and detaches them when disabled. As the ImagePerfNotifier it relays status and
 * visibility snapshots to ImagePerfDataListeners added through addRequestListener. release clears
 * those listeners, detaches everything and resets the stats.
 */
package app.imageloader;

import android.graphics.Rect;

import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import com.facebook.common.internal.Supplier;
import com.facebook.common.internal.Suppliers;
import com.facebook.common.time.MonotonicClock;
import com.facebook.drawee.backends.pipeline.PipelineDraweeController;
import com.facebook.drawee.backends.pipeline.info.ImageLoadStatus;
import com.facebook.drawee.backends.pipeline.info.ImagePerfData;
import com.facebook.drawee.backends.pipeline.info.ImageOriginListener;
import com.facebook.drawee.backends.pipeline.info.ImagePerfDataListener;
import com.facebook.drawee.backends.pipeline.info.ImagePerfMonitor;
import com.facebook.drawee.backends.pipeline.info.ImagePerfNotifier;
import com.facebook.drawee.backends.pipeline.info.ImagePerfState;
import com.facebook.drawee.backends.pipeline.info.internal.ImagePerfControllerListener2;
import com.facebook.drawee.backends.pipeline.info.internal.ImagePerfImageOriginListener;
import com.facebook.drawee.backends.pipeline.info.internal.ImagePerfRequestListener;
import com.facebook.drawee.interfaces.DraweeHierarchy;
import com.facebook.imagepipeline.listener.ForwardingRequestListener;

/**
 * Builds stats listeners lazily and registers them with the controller when enabled,
 * unregistering them when disabled.
 */
public class ImagePipelineController implements ImagePerfNotifier {
    private final MonotonicClock clock;
    /**
     * Single state object filled by every built listener and copied into a snapshot on each
     * notification.
     */
    private final ImagePerfState stats;
    private final PipelineDraweeController controller;

    /**
     * The listener fields below are built once by ensureListeners and kept after disabling, so
     * enabling again reattaches the same instances.
     */
    private ImagePerfRequestListener requestListener;
    private ImagePerfControllerListener2 controllerListener;
    private ImageOriginListener listener;
    private ForwardingRequestListener forwardingRequestListener;
    private RequestOriginListener originListener;
    /**
     * ImagePerfDataListener list, null until the first addRequestListener; it is a
     * CopyOnWriteArrayList, so a notification loop works on a snapshot even if a listener is added
     * meanwhile.
     */
    private List listeners;
    /**
     * Gates both notify methods; only setListenersEnabled changes it.
     */
    private boolean enabled;
    private final Supplier<Boolean> asyncLogging;

    public ImagePipelineController(final MonotonicClock clock, PipelineDraweeController controller, Supplier<Boolean> asyncLogging) {
        this.clock = clock;
        this.controller = controller;
        stats = new ImagePerfState();
        this.asyncLogging = asyncLogging;
    }


    public void clearListeners() {
        if (listeners != null) {
            // Empties the list but keeps the object, so later additions reuse it.
            listeners.clear();
        }
    }


    // Stores the bounds of the current image in the stats, when there is one
    public void updateImageSize() {
        DraweeHierarchy hierarchy = controller.getHierarchy();
        // Without a hierarchy or top-level drawable the stored size is left unchanged.
        if (hierarchy == null || hierarchy.getTopLevelDrawable() == null) {
            return;
        }
        Rect bounds = hierarchy.getTopLevelDrawable().getBounds();
        stats.setOnScreenWidth(bounds.width());
        stats.setOnScreenHeight(bounds.height());
    }

    @Override
    public void notifyStatusUpdated(ImagePerfState context, int reason) {
        // The status is recorded in the state even when disabled or when no listeners are
        // registered.
        context.setImageLoadStatus(reason);
        if (enabled && listeners != null && !listeners.isEmpty()) {
            if (reason == ImageLoadStatus.SUCCESS) {
                // Size is refreshed only on SUCCESS, e.g. a drawable bounded at 540x540 is stored
                // before the snapshot is taken.
                updateImageSize();
            }
            // One snapshot is shared by every listener for this update.
            ImagePerfData data = context.snapshot();
            Iterator iterator = listeners.iterator();
            while (iterator.hasNext()) {
                // each registered listener receives the status update
                ImagePerfDataListener dataListener = (ImagePerfDataListener) iterator.next();
                dataListener.onImageLoadStatusUpdated(data, reason);
            }
        }
    }


    @Override
    public void notifyListenersOfVisibilityStateUpdate(ImagePerfState context, int status) {
        if (enabled && listeners != null && !listeners.isEmpty()) {
            ImagePerfData data = context.snapshot();
            Iterator iterator = listeners.iterator();
            while (iterator.hasNext()) {
                // each registered listener receives the visibility update
                ImagePerfDataListener dataListener = (ImagePerfDataListener) iterator.next();
                dataListener.onImageVisibilityUpdated(data, status);
            }
        }
    }

    public void addRequestListener(ImagePerfDataListener listener) {
        if (listener == null) return;
        if (listeners == null) {
            listeners = new CopyOnWriteArrayList();
        }
        listeners.add(listener);
    }

    public void release() {
        // Clears data listeners, detaches the controller listeners, then resets the state, in that
        // order.
        clearListeners();
        setListenersEnabled(false);
        stats.reset();
    }

    public void setListenersEnabled(boolean enable) {
        // The flag changes first, so notifications stop even though the listener objects stay
        // built.
        enabled = enable;
        if (!enable) {
            // Before any enable, all three fields are null and nothing is removed.
            if (listener != null) controller.removeImageOriginListener(listener);
            if (controllerListener != null) controller.removeControllerListener2(controllerListener);
            if (forwardingRequestListener != null) controller.removeRequestListener(forwardingRequestListener);
            return;
        }
        // Listeners are built or refreshed before being attached, so the non-null checks below
        // pass after the first enable.
        ensureListeners();
        if (listener != null) controller.addImageOriginListener(listener);
        if (controllerListener != null) controller.addControllerListener2(controllerListener);
        if (forwardingRequestListener != null) controller.addRequestListener(forwardingRequestListener);
    }

    /**
     * Each component is built once and reused; only the origin listener's controller id is refreshed
     * from the controller on every enable.
     */
    private void ensureListeners() {
        if (controllerListener == null) {
            // Passes this object as notifier, so status and visibility events from the controller
            // come back through the two notify methods.
            controllerListener = new ImagePerfControllerListener2(
                    clock, stats, this, asyncLogging, Suppliers.BOOLEAN_FALSE);
        }
        if (requestListener == null) {
            requestListener = new ImagePerfRequestListener(clock, stats);
        }
        // Fresco 2.6's origin listener reports to an ImagePerfMonitor; a disabled one only records the
        // status in stats.
        if (listener == null) listener = new ImagePerfImageOriginListener(stats, new ImagePerfMonitor(clock, controller, asyncLogging));
        // Later enables only refresh the id, because the forwarding listener already holds this
        // instance.
        if (originListener == null) {
            originListener = new RequestOriginListener(controller.getId(), listener);
        } else {
            originListener.setControllerId(controller.getId());
        }

        if (forwardingRequestListener == null) {
            // Forwards each request event to both the timing listener and the origin listener.
            forwardingRequestListener = new ForwardingRequestListener(requestListener, originListener);
        }
    }
}
