/*
 * Supplies a new SystemWallClock on every get call through one shared provider instance; the null
 * check only keeps the provider contract.
 */
package app.clock;

import app.util.AppUtils;

import javax.inject.Provider;

public final class WallClockFactory implements Provider {
  private static final WallClockFactory INSTANCE = new WallClockFactory();

  @Override
  public Object get() {
    return AppUtils.requireNotNullMessage(new SystemWallClock(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static WallClockFactory getInstance() {
    return INSTANCE;
  }
}
