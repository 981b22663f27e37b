/*
 * Adds exception to cause's suppressed list. An error thrown by addSuppressed itself arrives as
 * InvocationTargetException, a ReflectiveOperationException, and is dropped as well.
 */
package b7;

/**
 * Attaches the second throwable as suppressed through reflection, so this loads on runtimes whose
 * Throwable has no addSuppressed; there nothing is attached.
 */
public class a_2 {
    public void a(Throwable cause, Throwable exception) {
        try {
            Throwable.class.getMethod("addSuppressed", Throwable.class).invoke(cause, exception);
        } catch (ReflectiveOperationException ignored) {
            // no addSuppressed on this runtime
        }
    }
}
