/*
 * Returns reference unchanged, or throws NullPointerException carrying errorMessage when reference
 * is null.
 */
package di;

public final class Checks {
  private Checks() {
  }

  public static <T> T checkNotNull(T reference, String errorMessage) {
    if (reference == null) {
      throw new NullPointerException(errorMessage);
    }
    return reference;
  }
}
