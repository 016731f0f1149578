/*
 * Checks that StageInputHandler turns only a plain tap into a button click, by feeding raw screen
 * touches to a stage holding one 200×200 TextureButton inside a headless game. Three gestures run
 * in order against the same button and the shared click counter: a tap, a press dragged 30 px, and
 * a press released at x 500, right of the button's 100–300 span.
 */
package com.mivinia.common.ui;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.dorroto.candy.blast.legend.HeadlessGame;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class StageInputHandlerTest {

    /**
     * A field rather than a local, because the listener lambda has to increment it.
     */
    private int clicks;

    @Test
    public void aTapClicksASwipeOrAReleaseOffTheButtonDoesNot() {
        HeadlessGame.run(() -> {
            Stage stage = new BaseStage();
            stage.getViewport().update(720, 1280, true);
            TextureButton button = new TextureButton(null, "b");
            button.setBounds(100, 100, 200, 200);
            button.setListener(b -> clicks++);
            stage.addActor(button);
            StageInputHandler handler = new StageInputHandler(stage);

            // The handler returns false on touchDown, so the press still reaches the stage and the
            // button.
            assertEquals("the stage still gets the press", false, handler.touchDown(150, 1130, 0, 0));
            assertEquals("a click consumes the release", true, handler.touchUp(150, 1130, 0, 0));
            assertEquals(1, clicks);

            handler.touchDown(150, 1130, 0, 0);
            handler.touchDragged(150, 1100, 0);
            // After the drag, the release is not consumed and no click fires.
            assertEquals(false, handler.touchUp(150, 1100, 0, 0));
            assertEquals("released after moving past the threshold", 1, clicks);
            assertEquals("tint restored", 1f, button.getColor().r, 0f);

            handler.touchDown(150, 1130, 0, 0);
            assertEquals(false, handler.touchUp(500, 1130, 0, 0));
            assertEquals("released off the button", 1, clicks);
        });
    }
}
