/*
 * Constant holder exposing one custom permission name as a string.
 */
package com.valtavia.wxl.lejianapp;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String bridge = "com.valtavia.wxl.lejianapp.andpermission.bridge";
    }
}
