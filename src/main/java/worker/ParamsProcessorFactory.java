/*
 * Creates a worker for a context, UUID and parameters as a ResultFuture.
 */
package worker;

import android.content.Context;

import concurrent.ResultFuture;

import java.util.UUID;

public interface ParamsProcessorFactory {
  ResultFuture createWorker(Context context, UUID uuid, androidx.work.b_2 params);
}
