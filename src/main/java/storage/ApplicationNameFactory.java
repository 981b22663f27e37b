/*
 * Supplies the application name through the Factory interface, fetching a Context from the
 * provider on every get call and resolving the name from it.
 */
package storage;

import android.content.Context;

import di.Checks;
import di.Factory;
import inject.Provider;

public final class ApplicationNameFactory implements Factory<String> {
  private final Provider<Context> contextProvider;

  public ApplicationNameFactory(Provider<Context> contextProvider) {
    this.contextProvider = contextProvider;
  }

  public static ApplicationNameFactory create(Provider<Context> contextProvider) {
    return new ApplicationNameFactory(contextProvider);
  }

  public static String provideName(Context context) {
    // A null name from AppContextHelper fails this check rather than being returned to callers.
    return Checks.checkNotNull(AppContextHelper.getApplicationName(context), "Cannot return null from a non-@Nullable @Provides method");
  }

  @Override
  public String get() {
    return provideName(contextProvider.get());
  }
}
