package c7;

import h7.l_2;

/**
 * Attaches the second throwable as suppressed on runtimes that support it, otherwise falls back to
 * the base class behaviour.
 */
public abstract class a_2 extends b7.a_2 {
    // reads the Android SDK level by reflection, null when not on Android
    private static final class a_3 {
        public static final a_3 a = new a_3();
        public static final Integer b;

        static {
            Object sdkIntValue;
            try {
                // Reflection lets this load outside Android; any failure, including a missing
                // class or field, leaves the level null.
                sdkIntValue = Class.forName("android.os.Build$VERSION").getField("SDK_INT").get(null);
            } catch (Throwable ignored) {
                sdkIntValue = null;
            }

            Object value;
            // Only a positive Integer counts as a valid level.
            if ((sdkIntValue instanceof Integer) && (((Number) sdkIntValue).intValue() > 0)) {
                value = sdkIntValue;
            } else {
                value = null;
            }

            b = (Integer) value;
        }
    }

    private final boolean c(int version) {
        Integer value = a_3.b;
        // An unknown level counts as new enough.
        return value == null ? true : (value.intValue() >= version);
    }

    @Override
    public void a(Throwable cause, Throwable exception) {
        l_2.e(cause, "cause");
        l_2.e(exception, "exception");
        // Suppression is used at level 19 or above, or when no level is known.
        if (this.c(19)) {
            cause.addSuppressed(exception);
        } else {
            super.a(cause, exception);
        }
    }
}
