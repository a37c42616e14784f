package org.jraf.android.backport.switchwidget;

/**
 * Convenience class for accessing the various {@code AndroidManifest.xml} attributes.
 */
public final class Manifest {
    @SuppressWarnings("unused")
    public static final class permission {
        /**
         * This value is the same as the string in ru.ralbebex.smscop.Manifest, so both must change
         * together.
         */
        public static final String C2D_MESSAGE = "ru.ralbebex.smscop.permission.C2D_MESSAGE";
    }
}
