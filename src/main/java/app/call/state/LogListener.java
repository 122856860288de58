package app.call.state;

import android.util.Log;

import java.util.Arrays;

/**
 * Shared stateless listener that only logs its arguments.
 */
public final class LogListener implements f.a.c.a.a_2 {
        public static final LogListener INSTANCE = new LogListener();

        @Override
        public final void a(Object[] args) {
        // Logged at error level so it shows under default log filters.
        Log.e("SignallingClient", "log call() called with: args = [" + Arrays.toString(args) + "]");

        }
        }
