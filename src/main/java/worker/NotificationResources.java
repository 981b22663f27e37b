package worker;

public abstract class NotificationResources {
  /**
   * A static final int constant is inlined into callers at compile time, so callers must be
   * rebuilt after changing it.
   */
  public static final int iconResId = 2131034120;
}
