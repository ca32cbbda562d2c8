/*
 * Source of the current time as a long, read through now().
 */
package app.clock;

public interface Clock {

  long now();
}
