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
 * Level failed: buttons to play again and back to level select. The static instance points at the
 * most recently built one.
 */
public final class FailScreen extends BaseDialog implements ButtonListener {
    public static FailScreen instance;
    private final TextureRegion background;
    private final TextureButton replayButton;
    private final TextureButton mainButton;

    public FailScreen() {
        Assets assets = Assets.getInstance();
        this.background = assets.getRegion("levelbg");
        Image title = new Image(assets.getRegion("failtitle"));
        title.setPosition((GameConfig.screenWidth - title.getWidth()) / 2.0f, 760.0f);
        addActor(title);
        this.mainButton = new TextureButton(assets.getRegion("mainbutton"), "mainbtn");
        this.mainButton.setListener(this);
        this.mainButton.setPosition(235.0f, 560.0f);
        addActor(this.mainButton);
        this.replayButton = new TextureButton(assets.getRegion("replaybutton"), "replaybtn");
        this.replayButton.setListener(this);
        this.replayButton.setPosition(395.0f, 560.0f);
        addActor(this.replayButton);
        instance = this;
    }

    @Override
    public void onClick(Clickable button) {
        if (button == this.replayButton) {
            hide();
            GameScreen.restartLevel();
        } else if (button == this.mainButton) {
            hide();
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
        super.drawBackground(batch, parentAlpha);
        batch.draw(this.background, 0.0f, 0.0f, GameConfig.screenWidth, GameConfig.screenHeight);
    }
}
