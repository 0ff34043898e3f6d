package com.belvotia.equalizerplus.data.model;

/**
 * A named set of effect values. The bands are bar progress from 0 to 100, bass boost and virtualizer
 * are strengths from 0 to 1000, and reverb is a position in the reverb list. System presets come with
 * the app and can't be renamed or deleted.
 */
public class Preset {

    private int id;
    private String name;
    private boolean system;
    /**
     * A 1-based index into DBUtils.PRESET_EQUALIZER_IMAGES, 0 for none.
     */
    private int drawable;
    private int eq60Hz;
    private int eq230Hz;
    private int eq910Hz;
    private int eq36Hz;
    private int eq14Hz;
    private int bassBoost;
    private int virtualizer;
    private int reverb;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public boolean isSystem() {
        return system;
    }

    public void setSystem(boolean system) {
        this.system = system;
    }

    public int getDrawable() {
        return drawable;
    }

    public void setDrawable(int drawable) {
        this.drawable = drawable;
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

    /**
     * The preset spinner shows a preset by its name.
     */
    @Override
    public String toString() {
        return name;
    }
}
