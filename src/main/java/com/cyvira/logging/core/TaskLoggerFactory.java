/*
 * Holds one process-wide ITaskLogger through static state; getLogger throws IllegalStateException
 * until setLogger supplies a non-null logger.
 */
package com.cyvira.logging.core;

public class TaskLoggerFactory {

  private static ITaskLogger taskLogger = null;

  public static void setLogger(ITaskLogger taskLogger) {
    TaskLoggerFactory.taskLogger = taskLogger;
  }

  public static ITaskLogger getLogger() {

    if (taskLogger == null) {
      throw new IllegalStateException("TaskLogger is NOT initialized before usage");
    }

    return taskLogger;
  }
}
