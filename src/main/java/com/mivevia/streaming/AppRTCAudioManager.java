/*
 * Tracks the audio state of a stream session. start requests audio focus on the music stream,
 * builds the set of output devices, picks one and reports both to the events listener, and stop
 * abandons focus and drops the listener. A running flag makes a repeated start or a repeated stop
 * do nothing, so the two calls must alternate to take effect.
 */
package com.mivevia.streaming;

import android.content.Context;
import android.media.AudioManager;
import android.util.Log;

import java.util.HashSet;
import java.util.Set;

/**
 * Audio for the game stream: it plays on the music stream, so the volume keys act on it. start()
 * takes audio focus and reports the output device; stop() gives focus back. Neither needs the main
 * thread.
 */
public class AppRTCAudioManager {
    public static final String TAG = "AppRTCAudioManager";

    public enum AudioDevice {SPEAKER_PHONE, WIRED_HEADSET, EARPIECE, BLUETOOTH, NONE}

    /** Told the selected and the available output devices when audio starts. */
    public interface AudioManagerEvents {
        void onAudioDeviceChanged(AudioDevice selectedAudioDevice, Set<AudioDevice> availableAudioDevices);
    }

    public final AudioManager audioManager;
    public AudioManagerEvents audioManagerEvents;
    public boolean running;
    public AudioDevice selectedAudioDevice = AudioDevice.NONE;
    public final Set<AudioDevice> audioDevices = new HashSet<>();
    /**
     * Focus changes are only logged, and losing focus does not stop or pause anything here.
     */
    public final AudioManager.OnAudioFocusChangeListener focusListener = focusChange ->
            Log.d(TAG, "onAudioFocusChange: " + focusChange);

    private AppRTCAudioManager(Context context) {
        audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
    }

    public static AppRTCAudioManager create(Context context) {
        return new AppRTCAudioManager(context);
    }

    public AudioManager getAudioManager() {
        return audioManager;
    }

    public void start(AudioManagerEvents audioManagerEvents) {
        if (running) {
            Log.w(TAG, "AudioManager is already active");
            return;
        }
        running = true;
        // Set before updateAudioDevices so the listener passed in hears the first device choice.
        this.audioManagerEvents = audioManagerEvents;
        int result = audioManager.requestAudioFocus(focusListener, AudioManager.STREAM_MUSIC, AudioManager.AUDIOFOCUS_GAIN);
        // A denied focus request is only logged, and start still goes on to report devices.
        Log.d(TAG, "Audio focus request " + (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED ? "granted" : "failed"));
        updateAudioDevices();
    }

    public void stop() {
        if (!running) {
            return;
        }
        running = false;
        audioManager.abandonAudioFocus(focusListener);
        // The device fields keep their last values after stop.
        audioManagerEvents = null;
    }

    /** Bluetooth, then a wired headset, win over the speaker. */
    private void updateAudioDevices() {
        // Cleared first so each call rebuilds the set from the current routing. EARPIECE and NONE
        // are never added, and SPEAKER_PHONE always is.
        audioDevices.clear();
        if (audioManager.isBluetoothA2dpOn()) {
            audioDevices.add(AudioDevice.BLUETOOTH);
        }
        if (audioManager.isWiredHeadsetOn()) {
            audioDevices.add(AudioDevice.WIRED_HEADSET);
        }
        audioDevices.add(AudioDevice.SPEAKER_PHONE);
        if (audioDevices.contains(AudioDevice.BLUETOOTH)) {
            selectedAudioDevice = AudioDevice.BLUETOOTH;
        } else if (audioDevices.contains(AudioDevice.WIRED_HEADSET)) {
            selectedAudioDevice = AudioDevice.WIRED_HEADSET;
        } else {
            selectedAudioDevice = AudioDevice.SPEAKER_PHONE;
        }
        if (audioManagerEvents != null) {
            // A copy is passed, so the listener cannot change this object's set.
            audioManagerEvents.onAudioDeviceChanged(selectedAudioDevice, new HashSet<>(audioDevices));
        }
    }
}
