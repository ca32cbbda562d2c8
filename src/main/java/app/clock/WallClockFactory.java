package app.clock;

import app.util.AppUtils;

import e.a.b_2;

public final class WallClockFactory implements b_2 {
  private static final WallClockFactory INSTANCE = new WallClockFactory();

  @Override
  public Object get() {
    // Each call returns a new SystemWallClock, so the null check always passes.
    return (Clock) AppUtils.requireNotNullMessage(new SystemWallClock(), "Cannot return null from a non-@Nullable @Provides method");
  }

  public static WallClockFactory getInstance() {
    return INSTANCE;
  }
}
