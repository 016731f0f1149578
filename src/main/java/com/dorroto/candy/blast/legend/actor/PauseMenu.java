/*
 * Pause dialog with a title image, a text label, a play button and a main-menu button over a
 * full-screen background. It listens to both buttons itself: play asks the game screen to resume,
 * and main closes the dialog and opens level selection at the current level. Showing and hiding
 * also call the game's dialogOpened and dialogClosed.
 */
package com.dorroto.candy.blast.legend.actor;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.mivinia.common.BaseGame;
import com.mivinia.common.GameConfig;
import com.mivinia.common.ui.BaseDialog;
import com.mivinia.common.ui.ButtonListener;
import com.mivinia.common.ui.Clickable;
import com.mivinia.common.ui.TextLabel;
import com.mivinia.common.ui.TextureButton;
import com.dorroto.candy.blast.legend.assets.Assets;
import com.dorroto.candy.blast.legend.level.LevelManager;
import com.dorroto.candy.blast.legend.screens.GameScreen;
import com.dorroto.candy.blast.legend.screens.LevelSelectScreen;

public final class PauseMenu extends BaseDialog implements ButtonListener {
    /**
     * Holds the most recently built menu, so other code can reach it through a static handle.
     */
    public static PauseMenu instance;
    private Assets assets;
    private TextureButton mainButton;
    private TextureButton playButton;
    private TextLabel pauseLabel;
    private TextureRegion background;

    public PauseMenu() {
        this.assets = Assets.getInstance();
        this.background = this.assets.getRegion("levelbg");
        Image image = new Image(this.assets.getRegion("pasuedtitle"));
        // The title is centred horizontally. The buttons use fixed positions, main at x 235 and
        // play at x 395, both at y 720.
        image.setPosition((GameConfig.screenWidth - image.getWidth()) / 2.0f, 670.0f);
        addActor(image);
        this.playButton = new TextureButton(this.assets.getRegion("playbutton"), "btnPlay");
        this.playButton.setListener(this);
        this.playButton.setPosition(395.0f, 720.0f);
        addActor(this.playButton);
        this.mainButton = new TextureButton(this.assets.getRegion("mainbutton"), "mainbtn");
        this.mainButton.setListener(this);
        this.mainButton.setPosition(235.0f, 720.0f);
        addActor(this.mainButton);
        this.pauseLabel = new TextLabel("gamepause", 50);
        this.pauseLabel.setPosition((GameConfig.screenWidth - this.pauseLabel.getWidth()) / 2.0f, 560.0f);
        addActor(this.pauseLabel);
        instance = this;
    }

    @Override
    public final void onClick(Clickable actor) {
        // The two checks are independent. The play branch only calls the game screen's resumeGame()
        // and does not call hide() itself.
        if (actor == this.playButton) {
            // GameScreen.instance must be set by the time play is pressed.
            GameScreen.instance.resumeGame();
        }
        if (this.mainButton == actor) {
            // The dialog is hidden, which also calls dialogClosed, before the screen is replaced.
            hide();
            // Level selection opens at the number of LevelManager's current level.
            BaseGame.instance.setScreen(new LevelSelectScreen(LevelManager.getInstance().getCurrentLevel().getNumber()));
        }
    }

    @Override
    public final void show() {
        // The label is refreshed before super.show() runs.
        this.pauseLabel.refresh();
        super.show();
        // The offset is applied after super.show(), so this is the position the dialog is left at.
        setPosition(0.0f, 120.0f);
        BaseGame.instance.dialogOpened();
    }

    @Override
    public final void hide() {
        super.hide();
        BaseGame.instance.dialogClosed();
    }

    @Override
    public final void drawBackground(Batch batch, float parentAlpha) {
        super.drawBackground(batch, parentAlpha);
        // The background is stretched to the full screen size, starting from 0,0 in the dialog's
        // drawing space.
        batch.draw(this.background, 0.0f, 0.0f, GameConfig.screenWidth, GameConfig.screenHeight);
    }
}
