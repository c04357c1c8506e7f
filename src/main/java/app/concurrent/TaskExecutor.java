/*
 * Owns a fixed pool of four threads made by WorkerThreadFactory, alongside a final lock object.
 */
package app.concurrent;

import app.base.ResultUtils;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class TaskExecutor extends ResultUtils {
   public final ExecutorService executor = Executors.newFixedThreadPool(4, new WorkerThreadFactory());
   public final Object lock = new Object();
}
