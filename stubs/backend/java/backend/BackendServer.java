/*
 * Stand-in for the app's servers, run on this machine (loopback only): the remote config
 * (ads_manage.php, answered from config.json next to an images/ folder), the call API
 * (app_services.php: matchmaking with ICE servers, report, leave, block; and the Agora flavour at
 * the base URL: getChannel, report, block, leave) and the socket.io signalling server
 * (netty-socketio, Engine.IO 3) for the WebRTC call.
 */
package backend;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOChannelInitializer;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIOServer;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import io.netty.channel.Channel;
import io.netty.channel.ChannelFuture;
import io.netty.channel.ChannelHandlerContext;
import io.netty.channel.ChannelOutboundHandlerAdapter;
import io.netty.channel.ChannelPromise;
import io.netty.handler.codec.http.HttpHeaderNames;
import io.netty.handler.codec.http.HttpHeaderValues;
import io.netty.handler.codec.http.HttpResponse;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class BackendServer {

    /** How long a lone device's room stays open for a partner: the client's 8 s no-user wait. */
    static final long WAIT_MS = 8000;

    /** A call room (WebRTC) or channel (Agora) and the devices matched into it. */
    static final class Room {
        final String name;
        final boolean agora;
        final List<String> devices = new ArrayList<>();
        final long since = System.currentTimeMillis();
        boolean open = true;

        Room(String name, boolean agora) {
            this.name = name;
            this.agora = agora;
        }
    }

    private final Gson gson = new GsonBuilder().disableHtmlEscaping().create();
    private final File configFile;
    private final File imagesDir;
    private final HttpServer http;
    private final ExecutorService httpThreads = Executors.newCachedThreadPool();
    private final SocketIOServer io;
    private final int socketPort;
    private final String appId;
    private final byte[] tokenKey = new byte[32];

    private final Map<String, Room> rooms = new HashMap<>();
    private final Set<String> blockedPairs = new HashSet<>();
    private final Map<String, Integer> userIds = new HashMap<>();
    /** Signalling room of each socket, so a bye or disconnect can tell the peer. */
    private final Map<UUID, String> socketRooms = new HashMap<>();
    private int roomCount;

    private BackendServer(int httpPort, int socketPort, File configFile) throws IOException {
        this.configFile = configFile;
        this.imagesDir = new File(configFile.getAbsoluteFile().getParentFile(), "images");
        SecureRandom random = new SecureRandom();
        random.nextBytes(tokenKey);
        byte[] id = new byte[16];
        random.nextBytes(id);
        StringBuilder hex = new StringBuilder();
        for (byte b : id) {
            hex.append(String.format("%02x", b));
        }
        this.appId = hex.toString();

        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(socketPort);
        // One event loop: netty-socketio sends a socket's connect packet before it registers the socket,
        // so on another loop the client's first event could come in between and be dropped.
        config.setWorkerThreads(1);
        io = new SocketIOServer(config);
        // netty-socketio answers each polling request with "Connection: keep-alive" and then closes it; a
        // client that keeps the connection could send its next POST (the first event) into the closed one.
        io.setPipelineFactory(new SocketIOChannelInitializer() {
            @Override
            protected void initChannel(Channel channel) throws Exception {
                super.initChannel(channel);
                channel.pipeline().addLast(new ChannelOutboundHandlerAdapter() {
                    @Override
                    public void write(ChannelHandlerContext ctx, Object msg, ChannelPromise promise) {
                        if (msg instanceof HttpResponse && ((HttpResponse) msg).headers()
                                .contains(HttpHeaderNames.CONNECTION, HttpHeaderValues.KEEP_ALIVE, true)) {
                            ((HttpResponse) msg).headers().set(HttpHeaderNames.CONNECTION, HttpHeaderValues.CLOSE);
                        }
                        ctx.write(msg, promise);
                    }
                });
            }
        });
        io.addEventListener("create or join", String.class, (client, room, ack) -> createOrJoin(client, room));
        io.addEventListener("message", Object.class, (client, data, ack) -> relay(client, data));
        io.addEventListener("bye", String.class, (client, room, ack) -> leaveSocketRoom(client));
        io.addConnectListener(client -> log("socket connect " + client.getSessionId()));
        io.addDisconnectListener(this::leaveSocketRoom);
        ChannelFuture bound = (ChannelFuture) io.startAsync().syncUninterruptibly();
        this.socketPort = ((InetSocketAddress) bound.channel().localAddress()).getPort();

        http = HttpServer.create(new InetSocketAddress("127.0.0.1", httpPort), 0);
        http.createContext("/", this::handle);
        http.setExecutor(httpThreads);
        http.start();
    }

    public static BackendServer start(int httpPort, int socketPort, File configFile) {
        try {
            return new BackendServer(httpPort, socketPort, configFile);
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public String signalingUrl() {
        return "http://127.0.0.1:" + socketPort;
    }

    public void stop() {
        http.stop(0);
        httpThreads.shutdown();
        io.stop();
    }

    // ---------------------------------------------------------------- HTTP

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            if (path.equals("/ads_manage.php")) {
                log("config " + ex.getRequestURI().getRawQuery());
                reply(ex, 200, "application/json", Files.readAllBytes(configFile.toPath()));
            } else if (path.startsWith("/images/")) {
                File file = new File(imagesDir, path.substring("/images/".length()));
                if (file.isFile() && file.getParentFile().equals(imagesDir)) {
                    reply(ex, 200, "image/png", Files.readAllBytes(file.toPath()));
                } else {
                    reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                }
            } else if (path.equals("/") || path.equals("/app_services.php")) {
                Map<String, String> params = params(ex);
                log(ex.getRequestMethod() + " " + path + " " + params);
                Map<String, Object> answer = api(params);
                int status = answer == null ? 400 : 200;
                if (answer == null) {
                    answer = message("0", "Unknown request");
                }
                reply(ex, status, "application/json", gson.toJson(answer).getBytes(StandardCharsets.UTF_8));
            } else {
                reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            }
        } finally {
            ex.close();
        }
    }

    /** Dispatches on "method"; the matchmaking call has none, only user_device_id. */
    private synchronized Map<String, Object> api(Map<String, String> p) {
        String method = p.get("method");
        if (method == null) {
            return p.containsKey("user_device_id") ? iceServers(p.get("user_device_id")) : null;
        }
        Room room = rooms.get(p.get("channel"));
        switch (method) {
            case "getChannel":
                return getChannel(p.get("unique_id"));
            case "report":
                if (room == null) {
                    return message("0", "Channel not found");
                }
                log("report in " + room.name + " by " + p.get("unique_id") + ": " + p.get("reason"));
                room.open = false;
                return message("1", "Thank you, the user has been reported");
            case "block":
                if (room == null) {
                    return message("0", "Channel not found");
                }
                if (room.devices.size() == 2) {
                    blockedPairs.add(pairKey(room.devices.get(0), room.devices.get(1)));
                }
                room.open = false;
                return message("1", "The user has been blocked");
            case "leave":
                if (room != null) {
                    room.open = false;
                }
                return message("1", "Left the channel");
            default:
                return null;
        }
    }

    /** R1: matches the device into a room and answers with the signalling URL and ICE servers. */
    private Map<String, Object> iceServers(String device) {
        Room room = match(device, false);
        Map<String, Object> stun = new LinkedHashMap<>();
        stun.put("url", "stun:127.0.0.1:3478");
        stun.put("unm", "");
        stun.put("psw", "");
        List<Object> list = new ArrayList<>();
        list.add(stun);
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("status", "1");
        answer.put("user_id", userId(device));
        answer.put("signaling", signalingUrl());
        answer.put("room_id", room.name);
        answer.put("message", room.devices.size() == 2 ? "Matched" : "Waiting for a user");
        answer.put("stun_server", list);
        return answer;
    }

    /** R5: pairs two devices into one Agora channel with a token for the device's user account. */
    private Map<String, Object> getChannel(String device) {
        if (device == null || device.isEmpty()) {
            Map<String, Object> answer = message("0", "No device id was sent");
            answer.put("Title", "Can't connect");
            answer.put("BtnTitle", "OK");
            answer.put("BtnUrl", "");
            return answer;
        }
        Room room = match(device, true);
        boolean connected = room.devices.size() == 2;
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("success", "1");
        answer.put("app_id", appId);
        answer.put("ID", String.valueOf(userId(device)));
        answer.put("channel_name", room.name);
        answer.put("is_requested", connected ? "0" : "1");
        answer.put("is_connected", connected ? "1" : "0");
        answer.put("token", token(room.name, device));
        return answer;
    }

    /**
     * Puts the device into the oldest open room of its kind whose lone member asked within the
     * wait and is not blocked with it; otherwise opens a new room for it to wait in.
     */
    private Room match(String device, boolean agora) {
        long now = System.currentTimeMillis();
        Room found = null;
        for (Room room : rooms.values()) {
            if (room.open && room.agora == agora && room.devices.size() == 1) {
                String other = room.devices.get(0);
                if (other.equals(device)) {
                    // A new request replaces this device's earlier wait.
                    room.open = false;
                } else if (now - room.since < WAIT_MS && !blockedPairs.contains(pairKey(other, device))
                        && (found == null || room.since < found.since)) {
                    found = room;
                }
            }
        }
        if (found == null) {
            found = new Room((agora ? "channel_" : "room_") + (++roomCount) + "_" + Long.toString(now, 36), agora);
            rooms.put(found.name, found);
        }
        found.devices.add(device);
        log((agora ? "channel " : "room ") + found.name + " " + found.devices);
        return found;
    }

    private int userId(String device) {
        Integer id = userIds.get(device);
        if (id == null) {
            id = userIds.size() + 1;
            userIds.put(device, id);
        }
        return id;
    }

    private String token(String channel, String account) {
        try {
            Mac mac = Mac.getInstance("HmacSHA256");
            mac.init(new SecretKeySpec(tokenKey, "HmacSHA256"));
            byte[] sign = mac.doFinal((appId + ":" + channel + ":" + account).getBytes(StandardCharsets.UTF_8));
            // Only the "006" prefix and the app id follow the Agora token layout. The rest is a
            // bare HMAC over app id, channel and account, not Agora's packed signature and
            // privilege message.
            return "006" + appId + Base64.getUrlEncoder().withoutPadding().encodeToString(sign);
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    private static Map<String, Object> message(String success, String text) {
        Map<String, Object> answer = new LinkedHashMap<>();
        answer.put("success", success);
        answer.put("Message", text);
        return answer;
    }

    private static String pairKey(String a, String b) {
        return a.compareTo(b) < 0 ? a + "|" + b : b + "|" + a;
    }

    /** Query string and, for a POST, the form body. */
    private static Map<String, String> params(HttpExchange ex) throws IOException {
        Map<String, String> params = new LinkedHashMap<>();
        parseForm(ex.getRequestURI().getRawQuery(), params);
        if ("POST".equals(ex.getRequestMethod())) {
            InputStream in = ex.getRequestBody();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                body.write(buffer, 0, n);
            }
            parseForm(new String(body.toByteArray(), StandardCharsets.UTF_8), params);
        }
        return params;
    }

    private static void parseForm(String form, Map<String, String> into) throws UnsupportedEncodingException {
        if (form == null || form.isEmpty()) {
            return;
        }
        for (String pair : form.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            into.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
        }
    }

    private static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        OutputStream out = ex.getResponseBody();
        out.write(body);
        out.close();
    }

    // ---------------------------------------------------------------- socket.io signalling

    private synchronized void createOrJoin(SocketIOClient client, String room) {
        int members = io.getRoomOperations(room).getClients().size();
        log("create or join " + room + " (" + members + " in)");
        if (members == 0) {
            client.joinRoom(room);
            remember(client, room);
            client.sendEvent("created", room, client.getSessionId().toString());
        } else if (members == 1) {
            io.getRoomOperations(room).sendEvent("join", room);
            client.joinRoom(room);
            remember(client, room);
            client.sendEvent("joined", room, client.getSessionId().toString());
        } else {
            client.sendEvent("full", room);
        }
    }

    private synchronized void remember(SocketIOClient client, String room) {
        socketRooms.put(client.getSessionId(), room);
    }

    /** Sends the payload (String or JSON object, unchanged) to the other member of the room. */
    private void relay(SocketIOClient client, Object data) {
        String room;
        synchronized (this) {
            room = socketRooms.get(client.getSessionId());
        }
        if (room == null) {
            return;
        }
        for (SocketIOClient other : io.getRoomOperations(room).getClients()) {
            if (!other.getSessionId().equals(client.getSessionId())) {
                other.sendEvent("message", data);
            }
        }
    }

    /** On bye or disconnect: frees the room and tells the peer with bye(room). */
    private void leaveSocketRoom(SocketIOClient client) {
        String room;
        synchronized (this) {
            room = socketRooms.remove(client.getSessionId());
            if (room != null && rooms.containsKey(room)) {
                rooms.get(room).open = false;
            }
        }
        if (room == null) {
            return;
        }
        log("bye " + room);
        client.leaveRoom(room);
        for (SocketIOClient other : io.getRoomOperations(room).getClients()) {
            if (!other.getSessionId().equals(client.getSessionId())) {
                other.sendEvent("bye", room);
            }
        }
    }

    private static void log(String line) {
        System.out.println("[backend] " + line);
    }

    public static void main(String[] args) {
        int httpPort = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        int socketPort = args.length > 1 ? Integer.parseInt(args[1]) : 0;
        File config = new File(args.length > 2 ? args[2] : "stubs/backend/config.json");
        BackendServer server = start(httpPort, socketPort, config);
        System.out.println("Base URL: " + server.baseUrl());
        System.out.println("Signalling URL: " + server.signalingUrl());
    }
}
