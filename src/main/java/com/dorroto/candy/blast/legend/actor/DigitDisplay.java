/*
 * Draws a non-negative integer from ten digit images named by the prefix followed by 0 to 9. Other
 * actors can call drawNumber at any position, and draw uses it for the stored value at the actor's
 * own position.
 */
package com.dorroto.candy.blast.legend.actor;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.dorroto.candy.blast.legend.assets.Assets;

public final class DigitDisplay extends Actor {
    private int value = 0;
    private boolean enabled = false;
    private TextureRegion[] digits = new TextureRegion[10];

    public DigitDisplay(String prefix) {
        for (int i = 0; i < 10; i++) {
            this.digits[i] = Assets.getInstance().getRegion(prefix + i);
        }
    }

    public final void setValue(int value) {
        this.value = value;
    }

    public final void drawNumber(Batch batch, int number, float x, float y, boolean centered) {
        int value = number;
        // Negative numbers are drawn as 0.
        if (value < 0) {
            value = 0;
        }
        String numberString = "" + value;
        float totalWidth = 0.0f;
        // The first pass adds up the digit widths. Example: 12 with digits 20 and 22 pixels wide
        // gives 42, so centring moves x left by 21.
        for (int i = 0; i < numberString.length(); i++) {
            int digit = Integer.parseInt("" + numberString.charAt(i));
            totalWidth += this.digits[digit].getRegionWidth();
        }
        if (centered) {
            x -= totalWidth / 2.0f;
        }
        for (int i = 0; i < numberString.length(); i++) {
            int digit = Integer.parseInt("" + numberString.charAt(i));
            // Each digit is drawn at its region size right after the one before it, ignoring the
            // actor's scale.
            batch.draw(this.digits[digit], x, y, this.digits[digit].getRegionWidth(), this.digits[digit].getRegionHeight());
            x += this.digits[digit].getRegionWidth();
        }
    }

    @Override // com.badlogic.gdx.scenes.scene2d.Actor
    public final void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        // The stored value is drawn left-aligned at the actor's position.
        drawNumber(batch, this.value, getX(), getY(), false);
    }
}
