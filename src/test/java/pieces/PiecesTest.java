/*
 * Checks three small helpers under Robolectric: one that attaches a throwable as suppressed under
 * another, a factory that gives the application's package name, and the notification icon id.
 */
package pieces;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import storage.ApplicationNameFactory;
import worker.NotificationResources;

@RunWith(RobolectricTestRunner.class)
public class PiecesTest {
    private final Context app = RuntimeEnvironment.getApplication();

    @Test
    public void attachesTheSuppressedThrowableAndRefusesNull() {
        c7.a_2 suppressor = new c7.a_2() {
        };
        Throwable cause = new IllegalStateException();
        Throwable exception = new RuntimeException();

        suppressor.a(cause, exception);

        assertSame(exception, cause.getSuppressed()[0]);
        // Each null argument must throw a NullPointerException whose message names the null
        // parameter.
        assertTrue(assertThrows(NullPointerException.class, () -> suppressor.a(null, exception)).getMessage().contains("cause"));
        assertTrue(assertThrows(NullPointerException.class, () -> suppressor.a(cause, null)).getMessage().contains("exception"));
    }

    @Test
    public void givesThePackageNameOfTheContextAskedForOnEachCall() {
        int[] asked = {0};
        // The counter shows that the factory asks its provider for a Context on every get, not
        // just once.
        ApplicationNameFactory factory = ApplicationNameFactory.create(() -> {
            asked[0]++;
            return app;
        });

        assertEquals("com.dralator.kaomoji", factory.get());
        assertEquals("com.dralator.kaomoji", factory.get());
        assertEquals(2, asked[0]);

        // A context whose package name is null must make get throw rather than return null.
        ApplicationNameFactory nameless = ApplicationNameFactory.create(() -> new ContextWrapper(app) {
            @Override
            public String getPackageName() {
                return null;
            }
        });
        assertThrows(NullPointerException.class, nameless::get);
    }

    @Test
    public void theNotificationIconIsTheAppsIconDrawable() {
        // The icon id must equal the application's own icon and resolve to a drawable.
        assertEquals(NotificationResources.iconResId, app.getApplicationInfo().icon);
        assertNotNull(app.getResources().getDrawable(NotificationResources.iconResId, null));
    }
}
