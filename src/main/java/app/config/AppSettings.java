package app.config;

/**
 * Values the call server sends back, shared between the response handlers and the screens.
 * success is "0" when the server sent a message (message, title, btnTitle, btnUrl) instead of a
 * channel; the screens show it once and then clear success.
 */
public class AppSettings {
    /**
     * Every value starts as "" rather than null, so reads before a reply need no null check.
     */
    public static String success = "";
    public static String appId = "";
    public static String channelName = "";
    public static String token = "";
    public static String message = "";
    public static String title = "";
    public static String btnTitle = "";
    public static String btnUrl = "";
    /**
     * This is set from the "Message" field of the block reply.
     */
    public static String serverMessage = "";
}
