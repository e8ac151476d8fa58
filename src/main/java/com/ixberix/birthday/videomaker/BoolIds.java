/*
 * Holds one boolean resource id as a literal in a mutable static int.
 */
package com.ixberix.birthday.videomaker;

public abstract class BoolIds {
    public static int bool2132148230 = 2132148230;
}
