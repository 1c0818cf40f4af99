package com.bytedance.bdtracker;

/**
 * The game screen's handlers for coordinator events; each receives the socket.io event arguments.
 */
public interface GameInteraction {
    /** "toast" */
    void onToast(Object... args);

    /** "action_done2": the game is ready. */
    void onActionDone(Object... args);

    /** "error" */
    void onError(Object... args);

    /** Connect error. */
    void onConnectError(Object... args);

    /** "getout": kicked out. */
    void onGetOut(Object... args);

    /** "connect_timeout" */
    void onConnectTimeout(Object... args);

    /** "no_free_android": no free device. */
    void onBusy(Object... args);

    /** "graceful_delete": the server is about to close the game. */
    void onGracefulDelete(Object... args);

    /** "client_msg": the game client's info. */
    void onClientMsg(Object... args);

    /** "queue_size": the queue position. */
    void onQueueSize(Object... args);

    /** "start_game_done" */
    void onStartGameDone(Object... args);
}
