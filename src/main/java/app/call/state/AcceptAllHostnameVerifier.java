package app.call.state;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSession;

/**
 * Shared verifier that defers to the platform's default hostname check.
 */
public final class AcceptAllHostnameVerifier implements HostnameVerifier {
        public static final AcceptAllHostnameVerifier INSTANCE = new AcceptAllHostnameVerifier();

        @Override
        public final boolean verify(String s, SSLSession sSLSession) {
        // The default is read on each call, so later changes to it apply.
        return HttpsURLConnection.getDefaultHostnameVerifier().verify(s, sSLSession);
        }
        }
