/*
 * Holds the app's cloud-to-device message permission name as a string constant.
 */
package com.brilavik.myscreenStarBoy;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.brilavik.myscreenStarBoy.permission.C2D_MESSAGE";
    }
}
