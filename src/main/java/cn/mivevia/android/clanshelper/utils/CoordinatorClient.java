/*
 * Connects to a coordinator server over Socket.IO and relays its events to CoordinatorEvents and
 * to a GameInteraction. connect stores the hello message, host and path, builds the socket,
 * registers every listener, starts connecting, and then installs static hooks on SocketIORTCClient
 * that hand this same socket to the streaming client. When the connection opens, the hello message
 * is sent as JSON. JSON payloads for action_done2 and close_room2 are parsed with Gson into small
 * argument classes, and a payload that cannot be parsed drops the connection. disconnect undoes
 * all of this, including the static hooks.
 */
package cn.mivevia.android.clanshelper.utils;

import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.util.Consumer;

import com.bytedance.bdtracker.GameInteraction;
import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.mivevia.streaming.MiveviaStreamingClient;
import com.mivevia.streaming.SocketIORTCClient;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.io.Serializable;
import java.net.URISyntaxException;

import org.json.JSONException;
import org.json.JSONObject;

public final class CoordinatorClient {
    public static final String TAG = "CoordinatorClient";

    @NonNull
    public CoordinatorEvents mEvents;
    @Nullable
    public Socket mSocket = null;
    /**
     * Shared by toJSONObject and parseArgsAs. serializeNulls writes unset fields as JSON null
     * instead of omitting them. IDENTITY keeps Java field names as JSON keys, so
     * HelloUserArgs.userId goes out as "userId".
     */
    @NonNull public Gson gson = new GsonBuilder()
            .serializeNulls()
            .setFieldNamingPolicy(FieldNamingPolicy.IDENTITY)
            .create();

    /**
     * Kept by connect so onConnect can send it again each time the connect event fires.
     */
    public HelloUserArgs hello_msg;
    public GameInteraction gameInteraction;
    @NonNull
    public String mHost;
    @NonNull
    public String mPath;

    public CoordinatorClient(@NonNull CoordinatorEvents events) {
        mEvents = events;
    }

    /**
     * Only signalingRoomId is passed on; androidId is parsed but not used here.
     */
    private void onActionDone(ActionDoneArgs args) {
        Log.d(TAG, "action_done");
        mEvents.canStartSignaling(args.signalingRoomId);
    }

    private void onCloseRoom(CloseRoomArgs closeRoom) {
        Log.d(TAG, "Room closed: " + closeRoom.reason);
        mEvents.roomClosed(closeRoom);
    }

    private void onConnect(Object... args) {
        Log.d(TAG, "Connected to coordinator: " + mHost);
        // mSocket is set before this listener is registered, so it is non-null when the event
        // fires.
        mSocket.emit("hello_user3", toJSONObject(hello_msg));
    }

    private void onDisconnect(Object... args) {
        Log.d(TAG, "Disconnected from coordinator: " + mHost);
    }

    /**
     * The reason is the string form of the first event argument, or null when the server sends
     * none.
     */
    private void onGetOut(Object... args) {
        String reason = null;
        if (args.length > 0) {
            reason = args[0].toString();
        }
        Log.d(TAG, "Kicked from: " + mHost + ", reason: " + reason);
        mEvents.kickedOut(reason);
    }

    private void onGuest(Object... args) {
        String guest = (String) args[0];

    }

    /**
     * Defaults forceWS to true, so the socket uses only the websocket transport.
     */
    public void connect(String url, String path, HelloUserArgs hello){
        connect(url, path, true, hello);
    }

    /**
     * A second call only logs a warning, because mSocket is null by then.
     */
    public void disconnect() {
        if (mSocket == null) {
            Log.w(TAG, "socket not connected");
            return;
        }

        // Removing all listeners before close means none of this client's handlers, or the
        // GameInteraction handlers, run on the closing events.
        mSocket.off();
        mSocket.close();
        mSocket = null;
        // Clearing the hooks stops the streaming client from getting a socket that is already
        // closed.
        SocketIORTCClient.socketCreator = null;
        SocketIORTCClient.socketDisposer = null;
    }

    /**
     * Wraps a typed handler as a raw Socket.IO listener. For example, if action_done2 arrives with
     * a plain string instead of a JSON object, parseArgsAs returns null, the whole connection is
     * closed, and the handler is never called.
     */
    public <T> Emitter.Listener forward(final Consumer<T> handler, final Class<T> tClass) {
        return args -> {
            T msg = parseArgsAs(args, tClass);
            if(msg == null) {
                    Log.e(TAG, "malformed message");
                    disconnect();
                    return;
            }

            handler.accept(msg);
        };
    }

    /**
     * Reads only the first argument, and only when it is a JSONObject. The object is turned back
     * into text and parsed by Gson. JSON keys with no matching field are ignored, and missing keys
     * leave the field at its default. Empty arguments or any other type give null.
     */
    public <T> T parseArgsAs(Object[] args, Class<T> clazz) {
        if (args.length > 0 && args[0] instanceof JSONObject) {

            return gson.fromJson(args[0].toString(), clazz);
        }
        return null;
    }

    public void setGameInteraction(GameInteraction gameInteraction) {
        this.gameInteraction = gameInteraction;
    }

    /**
     * Serializes with Gson and re-parses the text as org.json, the type that emit takes. Returns
     * null if that parse throws.
     */
    public <T> JSONObject toJSONObject(T args) {
        try {
            return new JSONObject(gson.toJson(args));
        } catch (JSONException e) {
            Log.e(TAG, "failed to serialize msg", e);
            return null;
        }
    }

    /**
     * Host, path and hello message are stored even if creating the socket fails. On
     * URISyntaxException the method returns before any listener or hook is set, and mSocket keeps
     * whatever value it had before.
     */
    public void connect(String url, String path, boolean forceWS, HelloUserArgs hello) {
        Log.d(TAG, "Connecting to coordinator: " + url + ", path: " + path);
        hello_msg = hello;
        mHost = url;
        mPath = path;

        try {
            IO.Options options = new IO.Options();

            if (forceWS) {
                // Without this, Socket.IO may start with HTTP long-polling before upgrading.
                options.transports = new String[]{"websocket"};
            }
            options.path = path;

            mSocket = IO.socket(url, options);

        } catch (URISyntaxException e) {
            Log.e(TAG, "coordinator connect error ", e);
            return;
        }

        // setGameInteraction must be called before this line, because a method reference on a null
        // gameInteraction throws NullPointerException when it is evaluated. getout and
        // action_done2 each get two listeners, and both run: this class's handler first, then the
        // GameInteraction one.
        mSocket.on(Socket.EVENT_CONNECT, this::onConnect)
                .on(Socket.EVENT_DISCONNECT, this::onDisconnect)
                .on("action_done2", forward(this::onActionDone, ActionDoneArgs.class))
                .on("close_room2", forward(this::onCloseRoom, CloseRoomArgs.class))
                .on("guest", this::onGuest)
                .on("getout", this::onGetOut)
                .on("toast", gameInteraction::onToast)
                .on("getout", gameInteraction::onGetOut)
                .on("action_done2", gameInteraction::onActionDone)
                .on("client_msg", gameInteraction::onClientMsg)
                .on("graceful_delete", gameInteraction::onGracefulDelete)
                .on("start_game_done", gameInteraction::onStartGameDone)
                .on("no_free_android", gameInteraction::onBusy)
                .on("queue_size", gameInteraction::onQueueSize)
                .on(Socket.EVENT_CONNECT_ERROR, gameInteraction::onConnectError)
                .on(Socket.EVENT_CONNECT_TIMEOUT, gameInteraction::onConnectTimeout)
                .on(Socket.EVENT_ERROR, gameInteraction::onError);

        mSocket.connect();

        // From here on, the streaming signaling code reuses the coordinator connection instead of
        // opening its own.
        SocketIORTCClient.socketCreator = this::streamingAcquireSocket;
        SocketIORTCClient.socketDisposer = this::streamingDisposeSocket;
    }

    /**
     * Ignores the room parameters and always returns the current coordinator socket, which is null
     * after disconnect.
     */
    private Socket streamingAcquireSocket(MiveviaStreamingClient.RoomConnectionParameters roomConnectionParameters) {
        return mSocket;
    }

    /**
     * Does nothing, so disposing on the streaming side never closes the shared socket; only
     * disconnect closes it.
     */
    private void streamingDisposeSocket(Socket socket) {
    }

    /**
     * Field names must match the server's JSON keys exactly, because the naming policy is
     * IDENTITY.
     */
    public static class ActionDoneArgs {
        public String androidId;
        public String signalingRoomId;
    }

    public static class CloseRoomArgs {
        public String reason;
    }

    /**
     * Callbacks for coordinator events.
     */
    public interface CoordinatorEvents {
        void canStartSignaling(String signalRoom);
        void kickedOut(String reason);
        void roomClosed(CloseRoomArgs closeRoomArgs);
    }

    /**
     * Gson reads fields directly, so the accessors below have no effect on the JSON sent in
     * hello_user3. Every field is sent, with null for unset strings.
     */
    public static class HelloUserArgs implements Serializable {
        public String userId;
        public String userLanguage;
        public String token;
        public float timeLeft;
        public String instanceId;
        public String game;
        public boolean restartGame;

        public String joinRoomId;

        /** for airtest */
        public boolean startAirtest;
        public boolean noStream;
        public String screenRes;

        public String appName;

        public boolean tunnelTraffic;

        public boolean isTunnelTraffic() {
            return tunnelTraffic;
        }

        /**
         * Returns the same field as isTunnelTraffic.
         */
        public boolean getTunnelTraffic() {
            return tunnelTraffic;
        }

        public void setTunnelTraffic(boolean tunnelTraffic) {
            this.tunnelTraffic = tunnelTraffic;
        }

        public boolean isRestartGame() {
            return restartGame;
        }

        public void setRestartGame(boolean restartGame) {
            this.restartGame = restartGame;
        }

        public boolean isNoStream() {
            return noStream;
        }

        public void setNoStream(boolean noStream) {
            this.noStream = noStream;
        }

        public boolean isStartAirtest() {
            return startAirtest;
        }

        public void setStartAirtest(boolean startAirtest) {
            this.startAirtest = startAirtest;
        }

        public String getScreenRes() {
            return screenRes;
        }

        public void setScreenRes(String screenRes) {
            this.screenRes = screenRes;
        }

        public String getAppName() {
            return appName;
        }

        public void setAppName(String appName) {
            this.appName = appName;
        }

        public String getUserLanguage() {
            return userLanguage;
        }

        public void setUserLanguage(String userLanguage) {
            this.userLanguage = userLanguage;
        }

        public String getGame() {
            return game;
        }

        public void setGame(String game) {
            this.game = game;
        }

        public String getUserId() {
            return userId;
        }

        public void setUserId(String userId) {
            this.userId = userId;
        }

        public String getToken() {
            return token;
        }

        public void setToken(String token) {
            this.token = token;
        }

        public float getTimeLeft() {
            return timeLeft;
        }

        public void setTimeLeft(float timeLeft) {
            this.timeLeft = timeLeft;
        }

        public String getInstanceId() {
            return instanceId;
        }

        public void setInstanceId(String instanceId) {
            this.instanceId = instanceId;
        }

        public String getJoinRoomId() {
            return joinRoomId;
        }

        public void setJoinRoomId(String joinRoomId) {
            this.joinRoomId = joinRoomId;
        }
    }
}
