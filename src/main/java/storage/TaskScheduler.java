/*
 * Schedules jobs by priority and retry parameters, exposes metrics, and flushes.
 */
package storage;

import health.Metrics;
import health.RetryRecord;

public interface TaskScheduler {
  Metrics getDatabase();

  void scheduleJob(long backendPriority, RetryRecord.Params retryParams, String jobId);

  void flush();
}
