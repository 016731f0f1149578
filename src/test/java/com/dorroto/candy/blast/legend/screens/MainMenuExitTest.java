/*
 * Starts the headless game, waits for the main menu, finds the game loop's thread by the name
 * HeadlessApplication and presses escape. The loop thread must end within 5 seconds.
 */
package com.dorroto.candy.blast.legend.screens;

import com.badlogic.gdx.Input.Keys;
import com.dorroto.candy.blast.legend.HeadlessGame;

import org.junit.Test;

import static org.junit.Assert.assertFalse;

public class MainMenuExitTest {

    @Test
    public void escapeOnTheMainMenuExits() throws InterruptedException {
        HeadlessGame.start();
        Ui.waitScreen(MainMenuScreen.class);
        Thread loop = Thread.getAllStackTraces().keySet().stream()
                .filter(t -> t.getName().equals("HeadlessApplication")).findFirst().get();
        HeadlessGame.key(Keys.ESCAPE);
        loop.join(5000);
        assertFalse("the game loop still runs", loop.isAlive());
    }
}
