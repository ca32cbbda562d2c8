/*
 * Runs a Task and hands back its result; how and where it runs is left to implementations.
 */
package app.execution;

public interface Runner {

  <T> T execute(Task<T> task);

  interface Task<T> {

    T run();
  }
}
