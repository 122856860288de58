/*
 * Socket listener that only writes its arguments to the error log under the "log" label. A shared
 * stateless INSTANCE is provided.
 */
package app.call.state;

import io.socket.emitter.Emitter;

import android.util.Log;

import java.util.Arrays;

public final class LogListener implements Emitter.Listener {
        public static final LogListener INSTANCE = new LogListener();

        @Override
        public final void call(Object... args) {
        Log.e("SignallingClient", "log call() called with: args = [" + Arrays.toString(args) + "]");

        }
        }
