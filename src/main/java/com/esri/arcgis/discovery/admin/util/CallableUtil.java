/*
 * Runs a batch of callables at the same time on a throwaway cached pool and returns their futures
 * in task order once all have finished or the timeout has passed.
 */
package com.esri.arcgis.discovery.admin.util;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

public class CallableUtil {

  /**
   * Runs all tasks on a pool of their own and waits for them up to the timeout;
   * the futures of tasks still running then are cancelled
   */
  public static <T> List<Future<T>> execute(List<? extends Callable<T>> tasks, long timeout, TimeUnit unit) throws InterruptedException {
    ExecutorService pool = Executors.newCachedThreadPool();
    try {
      // invokeAll cancels unfinished tasks with interruption at the timeout, so get on their
      // futures throws CancellationException.
      return pool.invokeAll(tasks, timeout, unit);
    } finally {
      // In finally so the pool's threads are released even when the wait is interrupted.
      pool.shutdown();
    }
  }
}
