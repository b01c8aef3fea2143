package com.prirario.util.android;

/**
 * Receives the result of a task on the main thread.
 */
public interface AsyncTaskCallback<T> {
    void onFinish(AsyncTaskResult<T> result);
}
