/*
 * Supplies a new ElapsedRealtimeClock on every get call through one shared provider instance; the
 * null check only keeps the provider contract.
 */
package app.clock;

import app.util.AppUtils;

import javax.inject.Provider;

public final class ElapsedClockFactory implements Provider {
  private static final ElapsedClockFactory INSTANCE = new ElapsedClockFactory();

  @Override
  public Object get() {
     return AppUtils.requireNotNullMessage(new ElapsedRealtimeClock(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static ElapsedClockFactory getInstance() {
    return INSTANCE;
  }
}
