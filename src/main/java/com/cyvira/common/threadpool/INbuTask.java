/*
 * A Runnable that also supplies a name for logs and threads.
 */
package com.cyvira.common.threadpool;

public interface INbuTask extends Runnable {
    String getLoggingName();
}
