// Stand-in for the game coordinator and its signalling server (outside this project): netty-socketio on /client/socket.io over TLS with a self-signed key made at start.
package stub.coordinator;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOServer;
import com.fasterxml.jackson.databind.ObjectMapper;

import io.netty.channel.ChannelFuture;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.atomic.AtomicInteger;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import okhttp3.OkHttpClient;

import org.webrtc.DataChannel;

/**
 * Gives each client's hello a room of its own on a cloud phone, offers that phone's stream when
 * the client registers in the room, and logs what the client answers and what its data channel
 * carries to the phone. {@link #send} sends the coordinator's notices to every client.
 */
public class CoordinatorServer {
    /** The phone's stream: video, with H264 among its codecs, and the data channel. */
    public static final String OFFER = "v=0\r\no=- 7 2 IN IP4 127.0.0.1\r\ns=-\r\nt=0 0\r\n"
            + "m=video 9 UDP/TLS/RTP/SAVPF 96 102\r\na=rtpmap:96 VP8/90000\r\na=rtpmap:102 H264/90000\r\n"
            + "m=application 9 UDP/DTLS/SCTP webrtc-datachannel\r\n";
    private static final String PASSWORD = "coordinator";

    /** What happened, one line each, in order; also printed. */
    public final List<String> log = new CopyOnWriteArrayList<String>();
    public final File keyStore;
    private final AtomicInteger rooms = new AtomicInteger();
    private final SocketIOServer server;
    private final int port;

    private CoordinatorServer(int port) throws Exception {
        keyStore = makeKey();
        Configuration config = new Configuration();
        config.setHostname("127.0.0.1");
        config.setPort(port);
        config.setContext("/client/socket.io");
        config.setKeyStoreFormat("PKCS12");
        config.setKeyStorePassword(PASSWORD);
        InputStream key = new FileInputStream(keyStore);
        config.setKeyStore(key);
        server = new SocketIOServer(config);
        server.addEventListener("hello_user3", Map.class, (client, hello, ack) -> {
            String room = "room-" + rooms.incrementAndGet();
            log("hello_user3 user " + hello.get("userId") + " game " + hello.get("game") + " -> " + room);
            client.sendEvent("action_done2", map("androidId", "android-" + room, "signalingRoomId", room));
        });
        server.addEventListener("register", Map.class, (client, register, ack) -> {
            log("register " + register);
            client.sendEvent("msg", map("type", "offer", "sdp", OFFER));
            client.sendEvent("msg", map("type", "candidate", "label", 0, "id", "0",
                    "candidate", "candidate:1 1 udp 2122260223 127.0.0.1 9 typ host"));
        });
        server.addEventListener("msg", Map.class, (client, msg, ack) -> log("msg " + msg));
        server.addEventListener("leave", Map.class, (client, leave, ack) -> log("leave " + leave));
        server.addDisconnectListener(client -> log("disconnect"));
        DataChannel.farEnd = text -> log("datachannel " + text);
        ChannelFuture bound = (ChannelFuture) server.startAsync().syncUninterruptibly();
        key.close();
        this.port = ((InetSocketAddress) bound.channel().localAddress()).getPort();
    }

    /** Port 0 takes a free one. */
    public static CoordinatorServer start(int port) throws Exception {
        return new CoordinatorServer(port);
    }

    public int port() {
        return port;
    }

    /** Sends an event to every client: a String, or a Map that arrives as a JSON object. */
    public void send(String event, Object data) {
        log("send " + event + " " + data);
        server.getBroadcastOperations().sendEvent(event, data);
    }

    public void stop() {
        DataChannel.farEnd = null;
        server.stop();
        keyStore.delete();
    }

    /** A client that trusts this server's key, as the device running the app is set up to. */
    public OkHttpClient trustingClient() throws Exception {
        KeyStore keys = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(keyStore)) {
            keys.load(in, PASSWORD.toCharArray());
        }
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(keys);
        X509TrustManager manager = (X509TrustManager) trust.getTrustManagers()[0];
        SSLContext ssl = SSLContext.getInstance("TLS");
        ssl.init(null, new TrustManager[]{manager}, null);
        return new OkHttpClient.Builder().sslSocketFactory(ssl.getSocketFactory(), manager).build();
    }

    /** Port (default 8443); then each line typed, "event text" or "event {json}", is sent. */
    public static void main(String[] args) throws Exception {
        CoordinatorServer coordinator = start(args.length > 0 ? Integer.parseInt(args[0]) : 8443);
        System.out.println("https://127.0.0.1:" + coordinator.port() + "/client/socket.io");
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, "UTF-8"));
        for (String line; (line = in.readLine()) != null; ) {
            String[] parts = line.trim().split(" ", 2);
            String text = parts.length > 1 ? parts[1] : "";
            coordinator.send(parts[0], text.startsWith("{")
                    ? new ObjectMapper().readValue(text, Map.class) : text);
        }
    }

    private void log(String line) {
        log.add(line);
        System.out.println("[coordinator] " + line);
    }

    private static Map<String, Object> map(Object... keysAndValues) {
        Map<String, Object> map = new LinkedHashMap<String, Object>();
        for (int i = 0; i < keysAndValues.length; i += 2) {
            map.put((String) keysAndValues[i], keysAndValues[i + 1]);
        }
        return map;
    }

    /** A new EC key with a self-signed certificate for 127.0.0.1 and localhost, by the JDK's keytool. */
    private static File makeKey() throws IOException, InterruptedException {
        File file = File.createTempFile("coordinator", ".p12");
        file.delete();
        Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair",
                "-alias", "coordinator", "-keyalg", "EC", "-validity", "30", "-dname", "CN=127.0.0.1",
                "-ext", "SAN=ip:127.0.0.1,dns:localhost", "-storetype", "PKCS12", "-keystore", file.getPath(),
                "-storepass", PASSWORD).inheritIO().start();
        if (keytool.waitFor() != 0) {
            throw new IOException("keytool failed");
        }
        file.deleteOnExit();
        return file;
    }
}
