package com.dorroto.candy.blast.legend.actor;

/**
 * Level failed: buttons to play again and back to level select. The static instance points at the
 * most recently built one.
 */
public final class FailScreen extends LevelEndDialog {
    public static FailScreen instance;

    public FailScreen() {
        super("failtitle", 760.0f, 235.0f, 395.0f, 560.0f);
        instance = this;
    }
}
