/*
 * Clock giving wall-clock milliseconds since the Unix epoch; it jumps if the system time is set.
 */
package app.clock;

public class SystemWallClock implements Clock {

  @Override
  public long now() {
    return System.currentTimeMillis();
  }
}
