/*
 * Declares a sink for context strings and ID-keyed messages.
 */
package com.cyvira.logging.core;

public interface ITaskLogger {
  void addContext(String context);
  void addMessage(String messageID, String message);
}
