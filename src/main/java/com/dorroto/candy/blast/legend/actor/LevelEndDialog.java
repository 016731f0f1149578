/*
 * Base of the level-end dialogs. The constructor places a horizontally centred title and puts the
 * main and replay buttons on one row, and the dialog listens to its own buttons. A click on either
 * button hides the dialog before leaving. show and hide report the opened or closed dialog to the
 * game's platform. Subclasses add more buttons through addButton and pass clicks they don't handle
 * back to onClick.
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
import com.mivinia.common.ui.TextureButton;
import com.dorroto.candy.blast.legend.assets.Assets;
import com.dorroto.candy.blast.legend.level.LevelManager;
import com.dorroto.candy.blast.legend.screens.GameScreen;
import com.dorroto.candy.blast.legend.screens.LevelSelectScreen;

/**
 * The dialog at the end of a level, like PauseMenu: a title, a button to play the level again and
 * one back to level select, over the full-screen background.
 */
abstract class LevelEndDialog extends BaseDialog implements ButtonListener {
    final Assets assets = Assets.getInstance();
    private final TextureRegion background = this.assets.getRegion("levelbg");
    private final TextureButton replayButton;
    private final TextureButton mainButton;

    LevelEndDialog(String title, float titleY, float mainX, float replayX, float buttonY) {
        Image image = new Image(this.assets.getRegion(title));
        // Centring on the 720 px stage: a 400 px wide title starts at x = 160.
        image.setPosition((GameConfig.screenWidth - image.getWidth()) / 2.0f, titleY);
        addActor(image);
        this.mainButton = addButton("mainbutton", "mainbtn", mainX, buttonY);
        this.replayButton = addButton("replaybutton", "replaybtn", replayX, buttonY);
    }

    /**
     * Every button gets this dialog as its listener, so its clicks reach onClick, which tells
     * buttons apart by identity.
     */
    final TextureButton addButton(String region, String id, float x, float y) {
        TextureButton button = new TextureButton(this.assets.getRegion(region), id);
        button.setListener(this);
        button.setPosition(x, y);
        addActor(button);
        return button;
    }

    @Override
    public void onClick(Clickable button) {
        if (button == this.replayButton) {
            // Hiding first keeps dialogOpened and dialogClosed paired for the platform before the
            // level restarts.
            hide();
            GameScreen.restartLevel();
        } else if (button == this.mainButton) {
            hide();
            // The level select screen is given the current level's number.
            BaseGame.instance.setScreen(new LevelSelectScreen(LevelManager.getInstance().getCurrentLevel().getNumber()));
        }
    }

    @Override
    public void show() {
        super.show();
        BaseGame.instance.dialogOpened();
    }

    @Override
    public void hide() {
        super.hide();
        BaseGame.instance.dialogClosed();
    }

    @Override
    public void drawBackground(Batch batch, float parentAlpha) {
        // The background is stretched over the whole 720 x 1280 stage and drawn before the
        // children, so the title and buttons sit on top of it.
        super.drawBackground(batch, parentAlpha);
        batch.draw(this.background, 0.0f, 0.0f, GameConfig.screenWidth, GameConfig.screenHeight);
    }
}
