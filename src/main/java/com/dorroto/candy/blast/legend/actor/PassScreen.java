package com.dorroto.candy.blast.legend.actor;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.mivinia.common.GameConfig;
import com.mivinia.common.ui.Clickable;
import com.mivinia.common.ui.TextureButton;
import com.dorroto.candy.blast.legend.level.Level;
import com.dorroto.candy.blast.legend.screens.GameScreen;

/**
 * Level passed: the stars and score of the round, with buttons to the next level, to play again
 * and back to level select. The static instance points at the most recently built one.
 */
public final class PassScreen extends LevelEndDialog {
    public static PassScreen instance;
    private final Image starImage;
    private final DigitDisplay scoreDisplay;
    private final TextureButton nextButton;

    public PassScreen() {
        super("passtitle", 860.0f, 172.0f, 312.0f, 440.0f);
        this.starImage = new Image(this.assets.getRegion("star0"));
        this.starImage.setPosition((GameConfig.screenWidth - this.starImage.getWidth()) / 2.0f, 680.0f);
        addActor(this.starImage);
        this.scoreDisplay = new DigitDisplay("f");
        this.scoreDisplay.setPosition(GameConfig.screenWidth / 2.0f, 600.0f);
        addActor(this.scoreDisplay);
        this.nextButton = addButton("nextbutton", "nextbtn", 452.0f, 440.0f);
        instance = this;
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
        } else {
            super.onClick(button);
        }
    }
}
