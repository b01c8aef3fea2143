package com.prirario.util.android;

import android.content.Context;

import com.prirario.accessories.App;
import com.prirario.accessories.util.PreferenceHelper;

import java.io.PrintWriter;
import java.io.StringWriter;

/**
 * Stores the stack trace of a crash under crashReport/crashInfo, which App sends on the next
 * start, then hands the crash to the handler that was the default before this one.
 */
public class CustomUncaughtExceptionHandler implements Thread.UncaughtExceptionHandler {
    private final Thread.UncaughtExceptionHandler previous = Thread.getDefaultUncaughtExceptionHandler();

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        StringWriter trace = new StringWriter();
        throwable.printStackTrace(new PrintWriter(trace));
        // commit, not apply: the process is about to die.
        App.getContext().getSharedPreferences(PreferenceHelper.CRASH_REPORT, Context.MODE_PRIVATE).edit()
                .putString(PreferenceHelper.CRASH_INFO, trace.toString()).commit();
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
