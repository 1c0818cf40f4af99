/*
 * Signaling client that exchanges WebRTC session descriptions and ICE candidates with a
 * coordinator over a Socket.IO connection. connectToRoom opens the socket, through the static
 * socketCreator when one is set, and registers the event listeners. It then parses TURN servers
 * from the room parameters and reports the room as connected before emitting a "register" message.
 * Outgoing SDP and candidates are emitted as JSON on the "msg" event, and mMsgHandler dispatches
 * incoming "msg" payloads by their "type" field to SignalingEvents. disconnectFromRoom sends
 * "leave" when connected, removes the listeners and releases the socket, while roomState gates
 * which messages may be sent.
 */
package com.mivevia.streaming;

import android.util.Log;

import androidx.annotation.Nullable;

import com.bytedance.bdtracker.Creator;
import com.bytedance.bdtracker.Disposer;

import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.emitter.Emitter;

import java.net.URISyntaxException;
import java.util.LinkedList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.webrtc.IceCandidate;
import org.webrtc.PeerConnection;
import org.webrtc.SessionDescription;

public class SocketIORTCClient implements MiveviaStreamingClient {
    public static final String TAG = "SORTCClient";

    /**
     * Copied into SignalingParameters by connectToRoomInternal; through the initiator field it
     * decides whether incoming offers or incoming answers are accepted.
     */
    public boolean mShouldbeInitiator = true;
    /**
     * Sent as "clientid" in both the register and the leave messages.
     */
    public String mClientId = "2222222";

    //
    // State transitions are ([x] means state x is conditional):
    // NEW -> (CONNECTED) -> CLOSED
    // NEW -> (CONNECTED) -> [ERROR] -> CLOSED
    //
    public enum ConnectionState {NEW, CONNECTED, CLOSED, ERROR};

    /**
     * Set to NEW at the start of each connection attempt and to CONNECTED as soon as signaling
     * parameters are built, without waiting for the socket's connect event; the offer sender, and
     * the removal sender for initiators, refuse to send unless it is CONNECTED.
     */
    public ConnectionState roomState;
    public RoomConnectionParameters connectionParameters;

    public PeerConnectionClient peerConnectionClient;
    public SignalingEvents events;

    @Nullable
    public Socket ioClient;

    /**
     * Copied from the signaling parameters; when true mMsgHandler accepts only answers, and when
     * false only offers.
     */
    public boolean initiator;

    public SocketIORTCClient(SignalingEvents events) {
        this.events = events;
        roomState = ConnectionState.NEW;
    }

    @Nullable
    private Socket connectToCoordinator(String url, String path) {
        IO.Options ioOptions = new IO.Options();
        ioOptions.transports = new String[]{"websocket"};
        ioOptions.path = path;

        Socket socket = null;
        try {
            socket = IO.socket(url + "/signaling", ioOptions);
            socket.connect();
        } catch (URISyntaxException e) {
            Log.e(TAG, "coordinator connect error: ", e);
        }
        return socket;
    }

    private void connectToRoomInternal() {
        Log.d(TAG, "Connect to room: " + connectionParameters.roomId);
        // Resetting to NEW means a reconnect after CLOSED or ERROR starts from the same state as a
        // first connection.
        roomState = ConnectionState.NEW;

        // An installed creator replaces the built-in socket setup and receives the full room
        // parameters rather than just the address and path.
        if (socketCreator != null) {
            ioClient = socketCreator.create(connectionParameters);
        } else {
            ioClient = connectToCoordinator(connectionParameters.coordinatorAddress, connectionParameters.coordinatorPath);
        }

        // Without a socket no listeners are attached and no parameters are reported, so events
        // never learns of the connection and roomState stays NEW.
        if (ioClient == null) return;
        ioClient.on("msg", mMsgHandler);
        ioClient.on(Socket.EVENT_DISCONNECT, mDisconnectHandler);
        ioClient.on(Socket.EVENT_CONNECT_ERROR, mConnectErrorHandler);
        ioClient.on(Socket.EVENT_CONNECT_TIMEOUT, mConnectTimeoutHandler);
        ioClient.on(Socket.EVENT_ERROR, mErrorHandler);

        String turnInfo = connectionParameters.turnInfo;

        LinkedList<PeerConnection.IceServer> iceServers;
        // A malformed turnInfo is logged and replaced by an empty list, so the connection goes
        // ahead with no ICE servers instead of failing.
        try {
            iceServers = parseTurnServers(turnInfo);
        } catch (JSONException e) {
            Log.d(TAG, "turn info parsing error: " + e.toString());
            iceServers = new LinkedList<>();
        }

        // No offer or answer SDP is known at this point, so both are passed as null.
        SignalingParameters params = new SignalingParameters(iceServers, isShouldbeInitiator(), getClientId(),null, null);
        signalingParametersReady(params);
    }

    @Override
    public void connectToRoom(RoomConnectionParameters connectionParameters) {
        this.connectionParameters = connectionParameters;
        connectToRoomInternal();
    }

    @Override
    public void disconnectFromRoom() {
        if (ioClient == null) return;
        Log.d(TAG, "Disconnect. Room state: " + roomState);
        // Leave is sent only from CONNECTED, so a room that has moved to ERROR is closed without a
        // leave message.
        if (roomState == ConnectionState.CONNECTED) {
            Log.d(TAG, "Leaving room.");
            JSONObject leaveMsg = new JSONObject();
             jsonPut(leaveMsg, "roomid", connectionParameters.roomId);
            jsonPut(leaveMsg, "clientid", getClientId());
            ioClient.emit("leave", leaveMsg);
        }
        roomState = ConnectionState.CLOSED;

        // Removing the listeners first keeps a disconnect event raised while the socket is being
        // released from reaching mDisconnectHandler, which would call back into this method.
        ioClient.off("msg", mMsgHandler);
        ioClient.off(Socket.EVENT_DISCONNECT, mDisconnectHandler);
        ioClient.off(Socket.EVENT_CONNECT_ERROR, mConnectErrorHandler);
        ioClient.off(Socket.EVENT_CONNECT_TIMEOUT, mConnectTimeoutHandler);
        ioClient.off(Socket.EVENT_ERROR, mErrorHandler);

        // An installed disposer takes over releasing the socket in place of a plain disconnect.
        if (socketDisposer != null) {
            socketDisposer.dispose(ioClient);
        } else {
            ioClient.disconnect();
        }

        ioClient = null;
    }

    public String getClientId() {
        return mClientId;
    }

    public boolean isShouldbeInitiator() {
        return mShouldbeInitiator;
    }

    @Override
    public void sendAnswerSdp(final SessionDescription sdp) {
        JSONObject json = new JSONObject();
        jsonPut(json, "sdp", sdp.description);
        jsonPut(json, "type", "answer");
        // Unlike sendOfferSdp, the answer is emitted without checking roomState.
        ioClient.emit("msg", json);
    }

    @Override
    public void sendLocalIceCandidate(final IceCandidate candidate) {
        JSONObject json = new JSONObject();
        jsonPut(json,"type", "candidate");
        // The m-line index and mid travel under the keys "label" and "id", the same layout
        // toJavaCandidate reads back.
        jsonPut(json,"label", candidate.sdpMLineIndex);
        jsonPut(json,"id", candidate.sdpMid);
        jsonPut(json,"candidate", candidate.sdp);

        ioClient.emit("msg", json);
    }

    @Override
    public void sendLocalIceCandidateRemovals(final IceCandidate[] candidates) {
        JSONObject json = new JSONObject();
        jsonPut(json, "type", "remove-candidates");
        JSONArray jsonArray = new JSONArray();
        for (final IceCandidate candidate : candidates) {
            jsonArray.put(toJsonCandidate(candidate));
        }
        jsonPut(json, "candidates", jsonArray);
        // Only an initiator is held to the CONNECTED check; a non-initiator emits the removals in
        // any state.
        if (initiator) {
            if (roomState != ConnectionState.CONNECTED) {
                reportError("Sending ICE candidate removals in non connected state.");
                return;
            }
            ioClient.emit("msg", json);
        } else {
            ioClient.emit("msg",json);
        }
    }

    @Override
    public void sendOfferSdp(final SessionDescription sdp) {
       // Outside CONNECTED the offer is dropped and reported, which moves the room to ERROR.
       if (roomState != ConnectionState.CONNECTED) {
            reportError("Sending offer SDP in non connected state.");
            return;
        }
        JSONObject json = new JSONObject();
        jsonPut(json, "sdp", sdp.description);
        jsonPut(json, "type", "offer");
        ioClient.emit("msg",json);
    }

    @Override
    public void setPeerConnectionClient(PeerConnectionClient peerConnectionClient) {
        this.peerConnectionClient = peerConnectionClient;
    }

    public void setClientId(String mClientId) {
        this.mClientId = mClientId;
    }

    public void setShouldbeInitiator(boolean mShouldbeInitiator) {
        this.mShouldbeInitiator = mShouldbeInitiator;
    }

    /**
     * turnInfo is JSON text: an array of objects with a "urls" array and optional
     * "username" and "credential", which default to empty. Each URL becomes its own IceServer
     * sharing its entry's credentials. For example, one entry with two urls yields two servers,
     * and an empty array yields an empty list.
     */
    private LinkedList<PeerConnection.IceServer> parseTurnServers(String turnInfo)
            throws JSONException {
        LinkedList<PeerConnection.IceServer> turnServers = new LinkedList<PeerConnection.IceServer>();
        Log.d(TAG, "turnServerOverride received");
        JSONArray turnServersJson = new JSONArray(turnInfo);
        for (int i = 0; i < turnServersJson.length(); ++i) {
            JSONObject turnServerJson = turnServersJson.getJSONObject(i);
            // An entry without a "urls" array throws JSONException, which makes
            // connectToRoomInternal discard every server parsed so far, not just this entry.
            JSONArray turnUrlsJson = turnServerJson.getJSONArray("urls");
            String username = turnServerJson.has("username") ?
                    turnServerJson.getString("username") :
                    "";

            String credential = "";
            if (turnServerJson.has("credential")) {
                credential = turnServerJson.getString("credential");
            }

            for (int j = 0; j < turnUrlsJson.length(); ++j) {
                String turnUrl = turnUrlsJson.getString(j);
                turnServers.add(
                        new PeerConnection.IceServer(turnUrl, username, credential));
            }
        }
        return turnServers;
    }

    /**
     * Marks the room CONNECTED and notifies events before the register message is even emitted.
     * Because connectToRoomInternal passes no offer, the warning is logged for every
     * non-initiator.
     */
    private void signalingParametersReady(final SignalingParameters params) {
        Log.d(TAG, "Room connection completed.");
        if (!params.initiator
                && params.offerSdp == null) {
            Log.w(TAG, "No offer SDP in room response.");
        }

        initiator = params.initiator;
        roomState = ConnectionState.CONNECTED;
        events.onConnectedToRoom(params, peerConnectionClient);
        JSONObject joinMsg = new JSONObject();
        jsonPut(joinMsg,"roomid", connectionParameters.roomId);
        jsonPut(joinMsg, "clientid", params.clientId);
        ioClient.emit("register", joinMsg);
    }

    private JSONObject toJsonCandidate(final IceCandidate candidate) {
        JSONObject json = new JSONObject();
        jsonPut(json, "label", candidate.sdpMLineIndex);
        jsonPut(json, "id", candidate.sdpMid);
        jsonPut(json, "candidate", candidate.sdp);
        return json;
    }

    /**
     * Reverse of toJsonCandidate; a missing key or a non-integer label throws JSONException, which
     * mMsgHandler turns into a reported error.
     */
    public IceCandidate toJavaCandidate(JSONObject json) throws JSONException {
        return new IceCandidate(
                json.getString("id"), json.getInt("label"), json.getString("candidate"));
    }

    // Put a `key`->`value` mapping in `json`.
    public static void jsonPut(JSONObject json, String key, Object value) {
        // Converts the checked JSONException into an unchecked one so messages can be built
        // inline; org.json throws it for a null key or for a number that is NaN or infinite.
        try {
            json.put(key, value);
        } catch (JSONException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Logs every error but notifies events only on the transition into ERROR, so a run of failures
     * yields one onChannelError until roomState is reset by connectToRoom or disconnectFromRoom.
     */
    private void reportError(final String errorMessage) {
        Log.e(TAG, errorMessage);
        if (roomState != ConnectionState.ERROR) {
            roomState = ConnectionState.ERROR;
            events.onChannelError(errorMessage, peerConnectionClient);
        }
    }

    /**
     * Expects the first event argument to already be a JSONObject; only JSONException is turned
     * into a reported error here.
     */
    public Emitter.Listener mMsgHandler =
            ( args) ->{
                try {
                    JSONObject json = (JSONObject)args[0];
                    // A missing type becomes an empty string, which falls through to the default
                    // case and is reported as an unexpected message.
                    String type = json.optString("type");
                    switch (type) {
                        case "candidate":
                            events.onRemoteIceCandidate(toJavaCandidate(json), peerConnectionClient);
                            break;
                        // Every listed candidate must parse; one bad entry aborts the whole
                        // removal and reports a parsing error instead.
                        case "remove-candidates":
                            JSONArray candidateArray = json.getJSONArray("candidates");
                            IceCandidate[] candidates = new IceCandidate[candidateArray.length()];
                            for(int i = 0; i < candidateArray.length(); i++) {
                                candidates[i] = toJavaCandidate(candidateArray.getJSONObject(i));
                            }
                            events.onRemoteIceCandidatesRemoved(candidates, peerConnectionClient);
                            break;
                        // Only the initiator, which sent the offer, accepts an answer; the type
                        // string itself selects the SessionDescription type.
                        case "answer":
                            if (initiator) {
                                SessionDescription sdp = new SessionDescription(
                                        SessionDescription.Type.fromCanonicalForm(type),
                                        json.getString("sdp"));
                                events.onRemoteDescription(sdp, peerConnectionClient);
                            } else {
                                reportError("Received answer for call initiator: " + json.toString());
                            }
                            break;
                        case "offer":
                            if (!initiator) {
                                SessionDescription sdp = new SessionDescription(
                                        SessionDescription.Type.fromCanonicalForm(type),
                                        json.getString("sdp"));
                                events.onRemoteDescription(sdp, peerConnectionClient);
                            } else {
                                reportError("Received offer for call receiver: " + json.toString());
                            }
                            break;
                        // A remote hangup is passed to events as a channel close, but the socket
                        // and roomState are left as they are.
                        case "bye":
                            events.onChannelClose(peerConnectionClient);
                            break;
                        default:
                            reportError("Unexpected message: " + json.toString());
                            break;
                    }
                } catch (JSONException e) {
                    reportError("message JSON parsing error: " + e.toString());
                }
            };

    /**
     * Tears down local state first and then reports the close; since disconnectFromRoom removes
     * this listener, it runs at most once per connection.
     */
    public Emitter.Listener mDisconnectHandler = args -> {
        disconnectFromRoom();
        events.onChannelClose(peerConnectionClient);
    };

    /**
     * This handler and the two below it report only the event's first argument, and none of them
     * disconnects the socket.
     */
    public Emitter.Listener mConnectErrorHandler = args -> {
        reportError("connect failed: " + args[0]);
    };

    public Emitter.Listener mConnectTimeoutHandler = args -> {
        reportError("connect timeout: " + args[0]);
    };

    public Emitter.Listener mErrorHandler = args -> {
        reportError("socket error: " + args[0]);
    };

    /**
     * When set, it replaces connectToCoordinator for every instance of this class.
     */
    public static Creator<RoomConnectionParameters, Socket> socketCreator;

    /**
     * When set, it replaces the plain disconnect in disconnectFromRoom for every instance of this
     * class.
     */
    public static Disposer<Socket> socketDisposer;
}
