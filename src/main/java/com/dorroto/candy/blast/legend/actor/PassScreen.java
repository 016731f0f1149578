package com.dorroto.candy.blast.legend.actor;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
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
    private final DigitDisplay scoreDigits = new DigitDisplay("f");
    private int score;
    private final TextureButton nextButton;

    public PassScreen() {
        super("passtitle", 860.0f, 172.0f, 312.0f, 440.0f);
        this.starImage = new Image(this.assets.getRegion("star0"));
        this.starImage.setPosition((GameConfig.screenWidth - this.starImage.getWidth()) / 2.0f, 680.0f);
        addActor(this.starImage);
        // The score is drawn centred on the screen, as BallButton draws its level number.
        Actor scoreActor = new Actor() {
            @Override
            public void draw(Batch batch, float parentAlpha) {
                PassScreen.this.scoreDigits.drawNumber(batch, PassScreen.this.score, getX(), getY(), true);
            }
        };
        scoreActor.setPosition(GameConfig.screenWidth / 2.0f, 600.0f);
        addActor(scoreActor);
        this.nextButton = addButton("nextbutton", "nextbtn", 452.0f, 440.0f);
        instance = this;
    }

    /**
     * Shows the stars and score the level got in the round just played.
     */
    public void setLevelResult(Level level) {
        this.starImage.setDrawable(new TextureRegionDrawable(this.assets.getRegion("star" + level.getStars())));
        this.score = level.getScore();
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
