/*
 * Tracks, through a ThreadLocal, which asynchronous job each thread runs, so every thread sees
 * only the id it set itself.
 */
package com.esri.arcgis.discovery.admin.system;

/**
 * Knows the asynchronous job, if any, that the current thread runs.
 */
public class AsyncJobsManager {

  private static final ThreadLocal<String> asyncJobId = new ThreadLocal<String>();

  /**
   * Runs the current thread under the given job, or under none when the id is null.
   */
  public static void setAsyncJobId(String jobId) {
    if (jobId == null) {
      // Removing the entry frees the thread's slot; isJobAsync then returns false.
      asyncJobId.remove();
    } else {
      asyncJobId.set(jobId);
    }
  }

  public static boolean isJobAsync() {
    // False both before any job is set and after a null id is set.
    return asyncJobId.get() != null;
  }

  public static String getAsyncJobId() {
    return asyncJobId.get();
  }
}
