package com.prirario.util.android;

/**
 * The job of a GenericAsyncTask. It runs on the background thread and its return value becomes
 * the task result.
 */
public interface AsyncTaskWorker<T> {
    T doJob() throws Throwable;
}
