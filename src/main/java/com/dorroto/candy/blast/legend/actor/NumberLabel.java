/*
 * Draws a signed integer as a sign image followed by digit images, centred on the actor's x.
 * Values of zero or more get the plus image, and negative values get the minus image followed by
 * their magnitude. Every piece is scaled by the actor's scale and tinted by its colour.
 */
package com.dorroto.candy.blast.legend.actor;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.dorroto.candy.blast.legend.assets.Assets;

public final class NumberLabel extends Actor {
    private int value;
    /**
     * Digit regions le0 to le9, indexed by digit value.
     */
    private TextureRegion[] digits;
    private TextureRegion currentTexture;
    private TextureRegion plusTexture;
    private TextureRegion minusTexture;

    public NumberLabel() {
        digits = new TextureRegion[10];
        for (int i = 0; i < 10; i++) {
            digits[i] = Assets.getInstance().getRegion("le" + i);
        }
        plusTexture = Assets.getInstance().getRegion("leplus");
        minusTexture = Assets.getInstance().getRegion("lejian");
    }

    public final void setValue(int value) {
        this.value = value;
    }

    @Override
    public final void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        float batchColor = batch.getPackedColor();
        batch.setColor(getColor().r, getColor().g, getColor().b, getColor().a * parentAlpha);
        // Example: -12 picks the minus image and the text "12", while 0 picks the plus image.
        String string = "";
        if (value >= 0) {
            currentTexture = plusTexture;
            string = "" + value;
        }
        if (value < 0) {
            currentTexture = minusTexture;
            string = "" + -value;
        }
        float x = getX();
        float digitsWidth = 0.0f;
        for (int i = 0; i < string.length(); i++) {
            TextureRegion textureRegion = digits[Integer.parseInt("" + string.charAt(i))];
            digitsWidth += textureRegion.getRegionWidth() * getScaleX();
        }
        // Half the combined width of the sign and digits is subtracted so the whole number is
        // centred on getX(). Example: a sign 10 wide and two digits 20 wide each for "12" at scale
        // 1 total 50, so drawing starts 25 to the left of x.
        x -= (currentTexture.getRegionWidth() * getScaleX() + digitsWidth) / 2.0f;
        float signWidth = currentTexture.getRegionWidth() * getScaleX();
        // All pieces share getY() as their bottom edge.
        batch.draw(currentTexture, x, getY(), signWidth, getScaleY() * currentTexture.getRegionHeight());
        x += signWidth;
        for (int i = 0; i < string.length(); i++) {
            TextureRegion textureRegion = digits[Integer.parseInt("" + string.charAt(i))];
            float digitWidth = textureRegion.getRegionWidth() * getScaleX();
            float digitHeight = textureRegion.getRegionHeight() * getScaleY();
            batch.draw(textureRegion, x, getY(), digitWidth, digitHeight);
            x += textureRegion.getRegionWidth() * getScaleX();
        }
        // Restores the batch colour that was saved before tinting.
        batch.setPackedColor(batchColor);
    }
}
