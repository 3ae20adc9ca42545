/*
 * Dagger members injector for SplashActivity. It keeps a Provider of KeyboardUtils, and each
 * injection call fetches a value from it and writes it straight into the package-private field.
 * Direct field access is why this class sits in the same package as the activity.
 */
package com.drabeno.ui;

import com.drabeno.utils.KeyboardUtils;

import dagger.MembersInjector;

import javax.inject.Provider;

public final class SplashActivity_MembersInjector implements MembersInjector<SplashActivity> {
  private final Provider<KeyboardUtils> keyboardUtilsProvider;

  public SplashActivity_MembersInjector(Provider<KeyboardUtils> keyboardUtilsProvider) {
    this.keyboardUtilsProvider = keyboardUtilsProvider;
  }

  public static MembersInjector<SplashActivity> create(Provider<KeyboardUtils> keyboardUtilsProvider) {
    return new SplashActivity_MembersInjector(keyboardUtilsProvider);
  }

  @Override
  public void injectMembers(SplashActivity instance) {
    // A null activity is rejected before any provider lookup.
    if (instance == null) {
      throw new NullPointerException("Cannot inject members into a null reference");
    }
    instance.keyboardUtils = keyboardUtilsProvider.get();
  }

  /**
   * Static variant that fills only this one field, for callers that inject fields one at a time.
   */
  public static void injectKeyboardUtils(SplashActivity instance,
      Provider<KeyboardUtils> keyboardUtilsProvider) {
    instance.keyboardUtils = keyboardUtilsProvider.get();
  }
}
