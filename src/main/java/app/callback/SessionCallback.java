/*
 * Callback for session messages, resets, index changes and progress positions.
 */
package app.callback;

public interface SessionCallback {

    void onMessage(String message);

    void onReset();

    void onIndexChanged(int index);

    void onProgress(int index, long position);
}
