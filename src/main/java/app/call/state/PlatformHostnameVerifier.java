package app.call.state;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Shared verifier that defers to the platform'hostname default hostname check.
 */
public final class PlatformHostnameVerifier implements HostnameVerifier {
        /**
         * The verifier holds no state, so one instance serves every connection.
         */
        public static final PlatformHostnameVerifier INSTANCE = new PlatformHostnameVerifier();

        @Override
        public final boolean verify(String hostname, SSLSession session) {
        // The default is read on each call, so later changes to it apply.
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(hostname, session);
        }
        }
