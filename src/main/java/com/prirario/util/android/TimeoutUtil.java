/*
 * Runs an inactivity-style timeout through a lazily created shared instance. createTimer builds a
 * Handler and a runnable that calls the callback. startTimer posts the runnable after the chosen
 * number of minutes, and stopTimer removes it. The callback, timeout and active flag should be set
 * before startTimer. isTimerActive starts as null and is unboxed there once a handler exists and a
 * timeout other than NO_TIME is set.
 */
package com.prirario.util.android;

import android.os.Handler;

import java.util.HashMap;
import java.util.Map;

public class TimeoutUtil {

    private static TimeoutUtil instance = null;

    /**
     * Static, so the handler and runnable are shared even by instances made through the public
     * constructor.
     */
    private static Handler handler;
    private static Runnable timeoutRunnable;
    private Timer timeout = Timer.NO_TIME;
    private TimeoutUtilCallback callback;

    /**
     * The delay is computed as minutes times 60 seconds times 1000 milliseconds.
     */
    private final int MINUTE = 60;
    private final int BASE = 1000;
    private Boolean isTimerActive;

    public TimeoutUtil() {
    }

    public static TimeoutUtil getInstance() {
        if (instance == null) {
            instance = new TimeoutUtil();
        }
        return instance;
    }

    public interface TimeoutUtilCallback {
        void onActivateTimeout();
    }

    public void createTimer() {
        // new Handler() binds to the calling thread's Looper, so createTimer must run on a thread
        // that has one, such as the main thread.
        handler = new Handler();

        timeoutRunnable = new Runnable() {
            @Override
            public void run() {
                // The callback is read when the timer fires, so it must be set by then.
                callback.onActivateTimeout();
            }
        };
    }

    public void startTimer() {
        if (handler != null && !timeout.equals(Timer.NO_TIME) && isTimerActive) {
            // FIVE_MINUTES gives 5 * 60 * 1000 = 300000 ms. Calling startTimer again without
            // stopTimer posts a second copy.
            handler.postDelayed(timeoutRunnable, timeout.getTime() * MINUTE * BASE);
        }
    }

    public void stopTimer() {
        if (handler != null) {
            handler.removeCallbacks(timeoutRunnable);
        }
    }


    public void setTimeout(Timer timeout) {
        this.timeout = timeout;
    }

    public void setCallback(TimeoutUtilCallback callback) {
        this.callback = callback;
    }

    public enum Timer {
        NO_TIME(0),
        THREE_MINUTES(3),
        FIVE_MINUTES(5),
        TEN_MINUTES(10),
        FIFTEEN_MINUTES(15),
        THIRTY_MINUTES(30);

        /**
         * Maps a minute count to its constant; get returns null for counts not listed, such as 7.
         */
        private static final Map<Integer, Timer> lookup = new HashMap<>();

        static {
            for (Timer s : Timer.values()) lookup.put(s.getTime(), s);
        }

        private Integer time;

        Timer(Integer time) {
            this.time = time;
        }

        public Integer getTime() {
            return time;
        }

        public static Timer get(Integer code) {
            return lookup.get(code);
        }
    }

    public Boolean getTimerActive() {
        return isTimerActive;
    }

    public void setTimerActive(Boolean timerActive) {
        isTimerActive = timerActive;
    }
}
