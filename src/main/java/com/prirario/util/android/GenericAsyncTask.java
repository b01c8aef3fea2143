package com.prirario.util.android;

import android.os.AsyncTask;

/**
 * Runs the worker in the background and hands its result, or what it threw, to the callback on
 * the main thread.
 */
public class GenericAsyncTask<T> extends AsyncTask<Void, Void, AsyncTaskResult<T>> {
    private AsyncTaskWorker<T> worker;
    private AsyncTaskCallback<T> callback;

    public void setWorker(AsyncTaskWorker<T> worker) {
        this.worker = worker;
    }

    public void setCallback(AsyncTaskCallback<T> callback) {
        this.callback = callback;
    }

    @Override
    protected AsyncTaskResult<T> doInBackground(Void... params) {
        AsyncTaskResult<T> result = new AsyncTaskResult<>();
        try {
            result.setResult(worker.doJob());
            result.setSuccess(true);
        } catch (Throwable t) {
            result.setSuccess(false);
            result.setThrowable(t);
        }
        return result;
    }

    @Override
    protected void onPostExecute(AsyncTaskResult<T> result) {
        if (callback != null) {
            callback.onFinish(result);
        }
    }
}
