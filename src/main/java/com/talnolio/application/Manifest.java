/*
 * Exposes a single permission name string as a constant, grouped in a nested class.
 */
package com.talnolio.application;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.kwindoo.application.permission.C2D_MESSAGE";
    }
}
