/*
 * Plain holder for one song's effect settings: the song id, an on/off flag, five band values and
 * three effect values, each read and written through its own getter and setter with no checks.
 */
package com.belvotia.equalizerplus.data.model;

/**
 * One song's equalizer settings, stored as JSON. The values have the same scales as a Preset's.
 */
public class Equalizer {

    /**
     * Any int is kept as given; an object never set holds 0, the Java default.
     */
    private int songId;
    /**
     * False by default, so a new object reads as switched off until set.
     */
    private boolean turnOn;
    /**
     * The five band fields follow the same order as Preset's bands, on the 0 to 100 bar scale,
     * where 50 is a bar at half height.
     */
    private int eq60Hz;
    private int eq230Hz;
    private int eq910Hz;
    private int eq36Hz;
    private int eq14Hz;
    /**
     * Bass boost and virtualizer use the 0 to 1000 strength scale (500 is half strength); reverb
     * is a list position, not a strength.
     */
    private int bassBoost;
    private int virtualizer;
    private int reverb;

    public int getSongId() {
        return songId;
    }

    public void setSongId(int songId) {
        this.songId = songId;
    }

    public boolean isTurnOn() {
        return turnOn;
    }

    public void setTurnOn(boolean turnOn) {
        this.turnOn = turnOn;
    }

    public int getEq60Hz() {
        return eq60Hz;
    }

    public void setEq60Hz(int eq60Hz) {
        this.eq60Hz = eq60Hz;
    }

    public int getEq230Hz() {
        return eq230Hz;
    }

    public void setEq230Hz(int eq230Hz) {
        this.eq230Hz = eq230Hz;
    }

    public int getEq910Hz() {
        return eq910Hz;
    }

    public void setEq910Hz(int eq910Hz) {
        this.eq910Hz = eq910Hz;
    }

    public int getEq36Hz() {
        return eq36Hz;
    }

    public void setEq36Hz(int eq36Hz) {
        this.eq36Hz = eq36Hz;
    }

    public int getEq14Hz() {
        return eq14Hz;
    }

    public void setEq14Hz(int eq14Hz) {
        this.eq14Hz = eq14Hz;
    }

    public int getBassBoost() {
        return bassBoost;
    }

    public void setBassBoost(int bassBoost) {
        this.bassBoost = bassBoost;
    }

    public int getVirtualizer() {
        return virtualizer;
    }

    public void setVirtualizer(int virtualizer) {
        this.virtualizer = virtualizer;
    }

    public int getReverb() {
        return reverb;
    }

    public void setReverb(int reverb) {
        this.reverb = reverb;
    }
}
