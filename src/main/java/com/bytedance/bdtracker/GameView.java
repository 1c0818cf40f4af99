package com.bytedance.bdtracker;

/**
 * The game screen as seen by its requests and its stream.
 */
public interface GameView {
    /** The save request's raw answer and whether it succeeded. */
    void onSaveResult(String body, boolean success);

    /** The stream turned: "1" is landscape, "0" portrait. */
    void onRotate(String rotation);
}
