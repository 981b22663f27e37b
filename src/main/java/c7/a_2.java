/*
 * Adds one throwable to another as a suppressed exception, choosing how from the Android SDK level
 * read once when the nested holder class loads. When no level is known, or the level is 19 or
 * above, it calls addSuppressed directly; otherwise both throwables go to the superclass method.
 */
package c7;

import h7.l_2;

public abstract class a_2 extends b7.a_2 {
    // reads the Android SDK level by reflection, null when not on Android
    private static final class SdkVersion {
        public static final SdkVersion INSTANCE = new SdkVersion();
        public static final Integer level;

        static {
            Object sdkIntValue;
            try {
                sdkIntValue = Class.forName("android.os.Build$VERSION").getField("SDK_INT").get(null);
            } catch (Throwable ignored) {
                sdkIntValue = null;
            }

            // A missing, non-Integer or non-positive value leaves the level null, which later
            // counts as passing the version check.
            if ((sdkIntValue instanceof Integer) && (((Number) sdkIntValue).intValue() > 0)) {
                level = (Integer) sdkIntValue;
            } else {
                level = null;
            }
        }
    }

    private final boolean sdkIsNullOrAtLeast(int version) {
        Integer value = SdkVersion.level;
        // A null level also passes, so off Android the direct addSuppressed path is always taken.
        return value == null || value.intValue() >= version;
    }

    @Override
    public void a(Throwable cause, Throwable exception) {
        l_2.e(cause, "cause");
        l_2.e(exception, "exception");
        if (this.sdkIsNullOrAtLeast(19)) {
            cause.addSuppressed(exception);
        } else {
            super.a(cause, exception);
        }
    }
}
