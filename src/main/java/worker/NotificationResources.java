/*
 * Exposes the launcher drawable's resource id as a shared constant.
 */
package worker;

import com.dralator.kaomoji.R;

public abstract class NotificationResources {
  public static final int iconResId = R.drawable.ic_launcher;
}
