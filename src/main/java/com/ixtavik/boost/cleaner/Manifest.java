/*
 * Holds the name of a custom C2D_MESSAGE permission as a string constant that code can reference.
 */
package com.ixtavik.boost.cleaner;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.tools.antivirus.booster.superclean.permission.C2D_MESSAGE";
    }
}
