package com.dorroto.candy.blast.legend.managers;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Sound;
import com.mivinia.common.core.GameApp;

/**
 * The sound switch and the combo counters, kept in the game's Preferences.
 */
public final class ComboStats {
    /** Whether sound is on; set from the "SoundOn" preference before the first getInstance(). */
    public static boolean soundOn = true;

    private static ComboStats instance;
    private Sound clickSound;
    private int comboTotal;
    private int bestCombo;

    private ComboStats() {
        Preferences prefs = GameApp.getPreferences();
        this.comboTotal = prefs.getInteger("comboTotal", 0);
        this.bestCombo = prefs.getInteger("bestCombo", 0);
    }

    public static ComboStats getInstance() {
        if (instance == null) {
            instance = new ComboStats();
        }
        return instance;
    }

    public boolean isSoundOn() {
        return soundOn;
    }

    public void setSoundOn(boolean on) {
        soundOn = on;
    }

    /**
     * Plays the click sound, only while sound is on.
     */
    public void playSound() {
        if (!soundOn || Gdx.audio == null) {
            return;
        }
        if (this.clickSound == null) {
            this.clickSound = Gdx.audio.newSound(Gdx.files.internal("sounds/click.wav"));
        }
        this.clickSound.play();
    }

    public void addCombo(int n) {
        this.comboTotal += n;
    }

    public void resetCombo() {
        this.comboTotal = 0;
    }

    /**
     * Keeps the best chain combo seen.
     */
    public void record(int chainCombo) {
        if (chainCombo > this.bestCombo) {
            this.bestCombo = chainCombo;
        }
    }

    /**
     * Writes the counters to the Preferences.
     */
    public void save() {
        Preferences prefs = GameApp.getPreferences();
        prefs.putInteger("comboTotal", this.comboTotal);
        prefs.putInteger("bestCombo", this.bestCombo);
        prefs.flush();
    }
}
