package com.bytedance.bdtracker;

/**
 * The game screen's handlers for coordinator events; each receives the socket.io event arguments.
 */
public interface ip {
    /** "toast" */
    void a(Object... args);

    /** "action_done2": the game is ready. */
    void b(Object... args);

    /** "error" */
    void c(Object... args);

    /** Connect error. */
    void d(Object... args);

    /** "getout": kicked out. */
    void e(Object... args);

    /** "connect_timeout" */
    void f(Object... args);

    /** "no_free_android": no free device. */
    void g(Object... args);

    /** "graceful_delete": the server is about to close the game. */
    void h(Object... args);

    /** "client_msg": the game client's info. */
    void i(Object... args);

    /** "queue_size": the queue position. */
    void j(Object... args);

    /** "start_game_done" */
    void k(Object... args);
}
