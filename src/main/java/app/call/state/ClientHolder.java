/*
 * Holds a static instance slot and the Retrofit client stored on it.
 */
package app.call.state;

import retrofit2.Retrofit;

public class ClientHolder {
    public static ClientHolder instance;

    public Retrofit retrofit;

}
