package com.nokia.mid.sound;

/**
 * Stand-in for the Nokia UI API's speaker, a device no package registry serves: it keeps the
 * tune it was given and whether it is playing, and makes no sound.
 */
public class Sound {
    public static final int FORMAT_TONE = 1;

    byte[] data;
    int gain;
    boolean playing;

    public Sound(byte[] data, int type) {
        init(data, type);
    }

    public void init(byte[] data, int type) {
        this.data = data;
    }

    public void setGain(int gain) {
        this.gain = gain;
    }

    public void play(int loop) {
        playing = true;
    }

    public void stop() {
        playing = false;
    }
}
