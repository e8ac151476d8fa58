/*
 * Empty class implementing picker.OnCheckedListener, adding no members of its own.
 */
package com.ixberix.birthday.videomaker.ultil;

public final class NoOpCallback implements picker.OnCheckedListener {
}
