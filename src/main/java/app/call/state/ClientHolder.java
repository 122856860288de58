package app.call.state;

import m.c0;

/**
 * Static holder for one shared HTTP client.
 */
public class ClientHolder {
    /**
     * Not created here; stays null until assigned.
     */
    public static ClientHolder instance;

    public c0 httpClient;

}
