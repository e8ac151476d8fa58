/*
 * Single-method interface for anything that reports a count of items.
 */
package com.ixberix.birthday.videomaker.ultil;

public interface ItemCounter {

    int getCount();
}
