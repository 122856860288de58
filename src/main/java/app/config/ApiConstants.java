package app.config;

/**
 * Server address for the WebRTC call requests: the BASE_URL preference, ending in "/".
 * BaseActivity sets it whenever a screen is created.
 */
public class ApiConstants {
    /**
     * This stays null until a BaseActivity has been created.
     */
    public static String baseUrl;
}
