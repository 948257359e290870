/*
 * Holds the app's C2D_MESSAGE permission name as a string constant.
 */
package com.lanlezo.wfq;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.lanlezo.wfq.permission.C2D_MESSAGE";
    }
}
