/*
 * Builds a platform MediaSessionManager.RemoteUserInfo from a package name, pid and uid.
 */
package app.session;

import android.media.session.MediaSessionManager;

public abstract class RemoteUserInfoFactory {

    public static MediaSessionManager.RemoteUserInfo create(String packageName, int pid, int uid) {
        return new MediaSessionManager.RemoteUserInfo(packageName, pid, uid);
    }

}
