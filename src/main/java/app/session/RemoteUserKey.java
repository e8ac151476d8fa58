/*
 * Holds a caller identity whose equality comes from an inner object chosen by SDK level: the
 * androidx RemoteUserInfo on SDK 28 and above, otherwise LegacyUserKey. equals and hashCode both
 * delegate to that inner object.
 */
package app.session;

import android.media.session.MediaSessionManager;
import android.os.Build;

public final class RemoteUserKey {

    Object impl;

    public RemoteUserKey(String packageName, int pid, int uid) {
        if (Build.VERSION.SDK_INT >= 28) {
            impl = new androidx.media.MediaSessionManager.RemoteUserInfo(packageName, pid, uid);
        } else {
            impl = new LegacyUserKey(packageName, pid, uid);
        }
    }

    public RemoteUserKey(MediaSessionManager.RemoteUserInfo remoteUserInfo) {
        // Always wraps in the androidx RemoteUserInfo, whatever the SDK level.
        impl = new androidx.media.MediaSessionManager.RemoteUserInfo(remoteUserInfo);
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof RemoteUserKey)) {
            return false;
        }
        // Two keys are equal only when their inner objects' equals agrees.
        return impl.equals(((RemoteUserKey) o).impl);
    }

    @Override
    public int hashCode() {
        return impl.hashCode();
    }

}
