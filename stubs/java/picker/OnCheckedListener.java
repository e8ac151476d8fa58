// Part of the stand-in for the Matisse-style media picker (com.zhihu.android:matisse, not served): the listener of the
// picker's "original size" switch. This picker has no such switch, so the listener is never told anything.
package picker;

public interface OnCheckedListener {
}
