package com.dorroto.candy.blast.legend.actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.dorroto.candy.blast.legend.assets.Assets;

/**
 * Draws a sign glyph followed by digit glyphs, with the whole run centred horizontally on the
 * actor's x.
 */
public final class NumberLabel extends Actor {
    private int value;
    private TextureRegion[] digits;
    private TextureRegion currentTexture;
    private TextureRegion plusTexture;
    private TextureRegion minusTexture;

    public NumberLabel() {
        digits = new TextureRegion[10];
        for (int i2 = 0; i2 < 10; i2++) {
            digits[i2] = Assets.getInstance().getRegion("le" + i2);
        }
        plusTexture = Assets.getInstance().getRegion("leplus");
        minusTexture = Assets.getInstance().getRegion("lejian");
    }

    public final void setValue(int i2) {
        value = i2;
    }

    @Override
    public final void draw(Batch batch, float f2) {
        super.draw(batch, f2);
        Color color2 = new Color(getColor().r, getColor().g, getColor().b, getColor().a * f2);
        Color color3 = batch.getColor().cpy();
        batch.setColor(color2);
        String string = "";
        // Zero and positive values get the plus glyph. Negative values get the minus glyph plus
        // the digits of -value. The value must be above Integer.MIN_VALUE, whose negation stays
        // negative and leaves a '-' that parseInt cannot read.
        if (value >= 0) {
            currentTexture = plusTexture;
            string = "" + value;
        }
        if (value < 0) {
            currentTexture = minusTexture;
            string = "" + -value;
        }
        float x = getX();
        float f_0 = 0.0f;
        for (int n4 = 0; n4 < string.length(); n4++) {
            TextureRegion textureRegion = digits[Integer.parseInt("" + string.charAt(n4))];
            f_0 += textureRegion.getRegionWidth() * getScaleX();
        }
        // Example at scale 1: a 20-wide sign and two 15-wide digits give a 50-wide run, so x moves
        // left by 25.
        x -= (currentTexture.getRegionWidth() * getScaleX() + f_0) / 2.0f;
        float plusWidth = currentTexture.getRegionWidth() * getScaleX();
        TextureRegion currentRegion = currentTexture;
        float y = getY();
        float regionHeight = currentTexture.getRegionHeight();
        batch.draw(currentRegion, x, y, plusWidth, getScaleY() * regionHeight);
        x += plusWidth;
        for (int n5 = 0; n5 < string.length(); n5++) {
            TextureRegion textureRegion = digits[Integer.parseInt("" + string.charAt(n5))];
            float digitWidth = textureRegion.getRegionWidth() * getScaleX();
            float digitHeight = textureRegion.getRegionHeight() * getScaleY();
            batch.draw(textureRegion, x, getY(), digitWidth, digitHeight);
            x += textureRegion.getRegionWidth() * getScaleX();
        }
        // Puts back the colour the batch had before this label drew.
        batch.setColor(color3);
    }
}
