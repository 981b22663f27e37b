/*
 * Creates a worker ResultFuture from a context, UUID and TaskParams.
 */
package worker;

import android.content.Context;

import concurrent.ResultFuture;

import java.util.UUID;

public interface ProcessorFactory {
  ResultFuture createWorker(Context context, UUID uuid, TaskParams taskParams);
}
