package com.dorroto.candy.blast.legend.actor;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.mivinia.common.BaseGame;
import com.mivinia.common.GameConfig;
import com.mivinia.common.ui.BaseDialog;
import com.mivinia.common.ui.ButtonListener;
import com.mivinia.common.ui.Clickable;
import com.mivinia.common.ui.TextureButton;
import com.dorroto.candy.blast.legend.assets.Assets;
import com.dorroto.candy.blast.legend.level.Level;
import com.dorroto.candy.blast.legend.level.LevelManager;
import com.dorroto.candy.blast.legend.screens.GameScreen;
import com.dorroto.candy.blast.legend.screens.LevelSelectScreen;

/**
 * Level passed: the stars and score of the round, with buttons to the next level, to play again
 * and back to level select. The static instance points at the most recently built one.
 */
public final class PassScreen extends BaseDialog implements ButtonListener {
    public static PassScreen instance;
    private final Assets assets;
    private final TextureRegion background;
    private final Image starImage;
    private final DigitDisplay scoreDisplay;
    private final TextureButton nextButton;
    private final TextureButton replayButton;
    private final TextureButton mainButton;

    public PassScreen() {
        this.assets = Assets.getInstance();
        this.background = this.assets.getRegion("levelbg");
        Image title = new Image(this.assets.getRegion("passtitle"));
        title.setPosition((GameConfig.screenWidth - title.getWidth()) / 2.0f, 860.0f);
        addActor(title);
        this.starImage = new Image(this.assets.getRegion("star0"));
        this.starImage.setPosition((GameConfig.screenWidth - this.starImage.getWidth()) / 2.0f, 680.0f);
        addActor(this.starImage);
        this.scoreDisplay = new DigitDisplay("f");
        this.scoreDisplay.setPosition(GameConfig.screenWidth / 2.0f, 600.0f);
        addActor(this.scoreDisplay);
        this.mainButton = addButton("mainbutton", "mainbtn", 172.0f);
        this.replayButton = addButton("replaybutton", "replaybtn", 312.0f);
        this.nextButton = addButton("nextbutton", "nextbtn", 452.0f);
        instance = this;
    }

    private TextureButton addButton(String region, String id, float x) {
        TextureButton button = new TextureButton(this.assets.getRegion(region), id);
        button.setListener(this);
        button.setPosition(x, 440.0f);
        addActor(button);
        return button;
    }

    /**
     * Shows the stars and score the level got in the round just played.
     */
    public void setLevelResult(Level level) {
        int stars = Math.max(0, Math.min(3, level.getStars()));
        this.starImage.setDrawable(new TextureRegionDrawable(this.assets.getRegion("star" + stars)));
        int score = Math.max(0, level.getScore());
        this.scoreDisplay.setValue(score);
        this.scoreDisplay.setX((GameConfig.screenWidth - digitsWidth(score)) / 2.0f);
    }

    private float digitsWidth(int value) {
        String text = Integer.toString(value);
        float width = 0.0f;
        for (int i = 0; i < text.length(); i++) {
            width += this.assets.getRegion("f" + text.charAt(i)).getRegionWidth();
        }
        return width;
    }

    @Override
    public void onClick(Clickable button) {
        if (button == this.nextButton) {
            hide();
            GameScreen.nextLevel();
        } else if (button == this.replayButton) {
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
