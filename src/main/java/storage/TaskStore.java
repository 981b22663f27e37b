/*
 * Declares a closeable task store keyed by channel, with insertion, lookup, bulk deletion or
 * completion by ids, and a per-channel last-enqueue timestamp.
 */
package storage;

import java.io.Closeable;

import transport.Channel;
import transport.Event;

public interface TaskStore extends Closeable {
  StoredTask insertTask(Channel transportContext, Event eventInternal);

  int count();

  Iterable getAllIds();

  Iterable getTasksById(Channel transportContext);

  boolean hasTask(Channel transportContext);

  void deleteByIds(Iterable ids);

  void markCompleted(Iterable ids);

  void setLastEnqueueTime(Channel transportContext, long lastEnqueueTime);

  long getLastEnqueueTime(Channel transportContext);
}
