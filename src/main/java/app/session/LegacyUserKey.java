/*
 * Identifies a caller by package name, pid and uid, treating a negative pid as unknown and
 * skipping it when comparing.
 */
package app.session;

import android.text.TextUtils;

import androidx.core.util.ObjectsCompat;

// for legacy
class LegacyUserKey {

    private String packageName;
    private int pid;
    private int uid;

    LegacyUserKey(String packageName, int pid, int uid) {
        this.packageName = packageName;
        this.pid = pid;
        this.uid = uid;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        } else if (!(o instanceof LegacyUserKey)) {
            return false;
        }
        LegacyUserKey rui = (LegacyUserKey) o;
        // If either pid is negative, only package name and uid are compared; pid -1 and pid 42
        // with the same package and uid are equal.
        if (pid < 0 || rui.pid < 0) {
            return TextUtils.equals(packageName, rui.packageName)
                    && uid == rui.uid;
        }
        return TextUtils.equals(packageName, rui.packageName)
                && pid == rui.pid
                && uid == rui.uid;
    }

    @Override
    public int hashCode() {
        // pid is left out of the hash so keys made equal by the negative-pid rule still hash
        // alike.
        return ObjectsCompat.hash(packageName, uid);
    }

}
