/*
 * A static utility that cannot be instantiated; it returns whatever getPackageName gives, null
 * included.
 */
package storage;

import android.content.Context;

public final class AppContextHelper {
  private AppContextHelper() {
  }

  // the application's name is its package name
  public static String getApplicationName(Context context) {
    return context.getPackageName();
  }
}
