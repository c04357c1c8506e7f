/*
 * Holds a SharedState in a volatile static field; each instance owns one TaskExecutor.
 */
package app.concurrent;

import app.base.ResultUtils;

public final class SharedState extends ResultUtils {
   public static volatile SharedState instance;
   public final TaskExecutor helper = new TaskExecutor();
}
