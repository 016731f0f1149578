/*
 * Builds the combo popup as one row of regions. The constructor looks up the label and one digit
 * region per decimal digit, then sizes the actor to their summed width and the tallest height.
 * draw lays the regions left to right from the actor's corner, scaling each by the actor's scale;
 * rotation and origin are not applied.
 */
package com.dorroto.candy.blast.legend.actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.dorroto.candy.blast.legend.assets.Assets;

/**
 * The combo popup: the "combo" image followed by the digits of the combo, drawn from the actor's
 * corner with its scale and alpha.
 */
public final class PlaceholderActor extends Actor {
    private final TextureRegion label;
    private final TextureRegion[] digits;

    public PlaceholderActor(int combo) {
        Assets assets = Assets.getInstance();
        this.label = assets.getRegion("combo");
        // A negative combo is clamped to 0, so only the digit regions "le0" to "le9" are ever
        // requested; for example, -3 shows as "0".
        String text = Integer.toString(Math.max(0, combo));
        this.digits = new TextureRegion[text.length()];
        float width = this.label.getRegionWidth();
        float height = this.label.getRegionHeight();
        for (int i = 0; i < text.length(); i++) {
            this.digits[i] = assets.getRegion("le" + text.charAt(i));
            width += this.digits[i].getRegionWidth();
            // For combo 12, the regions le1 and le2 are used, the width is the label's width plus
            // both digit widths, and the height is the tallest of the three.
            height = Math.max(height, this.digits[i].getRegionHeight());
        }
        setSize(width, height);
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        float old = batch.getPackedColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        float x = getX();
        float y = getY();
        batch.draw(this.label, x, y, this.label.getRegionWidth() * getScaleX(),
                this.label.getRegionHeight() * getScaleY());
        // x advances by each scaled width so the pieces stay flush at any scale, and they all
        // share the same y, so their bottoms line up.
        x += this.label.getRegionWidth() * getScaleX();
        for (TextureRegion digit : this.digits) {
            batch.draw(digit, x, y, digit.getRegionWidth() * getScaleX(), digit.getRegionHeight() * getScaleY());
            x += digit.getRegionWidth() * getScaleX();
        }
        // Restores the batch colour so the popup's fade does not carry over to later actors.
        batch.setPackedColor(old);
    }
}
