/*
 * Declares the string name of the app's custom C2D_MESSAGE permission.
 */
package com.zenratia.multi.photo.camera;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE =
                "com.zenratia.multi.photo.camera.permission.C2D_MESSAGE";
    }
}
