/*
 * Level-select button that shows a texture and, for unlocked levels, the level number drawn in
 * digit images over it. Touching down dims its tint, touching up restores the tint and passes the
 * button to the listener, and draw applies the tint and then puts the batch colour back.
 */
package com.dorroto.candy.blast.legend.actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.mivinia.common.ui.ButtonListener;
import com.mivinia.common.ui.Clickable;
import com.dorroto.candy.blast.legend.level.Level;

public final class BallButton extends Actor implements Clickable {
    private Level level;
    private TextureRegion texture;
    private ButtonListener listener;
    private DigitDisplay counter;

    public BallButton(TextureRegion textureRegion, Level level) {
        this.level = level;
        this.texture = textureRegion;
        // Sizes come from the region, and taking the absolute value keeps a negative region width
        // or height from giving the actor a negative size.
        float regionWidth = textureRegion.getRegionWidth();
        if (regionWidth < 0.0f) {
            regionWidth = -regionWidth;
        }
        float regionHeight = textureRegion.getRegionHeight();
        if (regionHeight < 0.0f) {
            regionHeight = -regionHeight;
        }
        setSize(regionWidth, regionHeight);
        this.counter = new DigitDisplay("ln");
    }

    @Override
    public final String getId() {
        // The id is the level number as text, so level 7 gives "7".
        return "" + this.level.getNumber();
    }

    @Override
    public final boolean onTouchDown() {
        Color color = getColor();
        // Dims red, green and blue to 80% while pressed and leaves alpha alone; onTouchUp sets all
        // three back to full.
        color.r = 0.8f;
        color.g = 0.8f;
        color.b = 0.8f;
        return true;
    }

    @Override
    public final boolean onTouchUp() {
        Color color = getColor();
        color.r = 1.0f;
        color.g = 1.0f;
        color.b = 1.0f;
        // The listener is optional. Without one, a release only restores the colour.
        if (this.listener != null) {
            this.listener.onClick(this);
        }
        return true;
    }

    public final void setListener(ButtonListener listener) {
        this.listener = listener;
    }

    @Override
    public final void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        // The batch colour is saved here and restored at the end so the tint does not carry over
        // to actors drawn after this one.
        float batchColor = batch.getPackedColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        float x = getX();
        float y = getY();
        float scaleX = getScaleX();
        float scaleY = getScaleY();
        if (this.texture != null) {
            float rotation = getRotation();
            // An unscaled, unrotated button uses the simpler draw call; otherwise origin, scale
            // and rotation are applied.
            if (scaleX == 1.0f && scaleY == 1.0f && rotation == 0.0f) {
                batch.draw(this.texture, x, y, getWidth(), getHeight());
            } else {
                batch.draw(this.texture, x, y, getOriginX(), getOriginY(), getWidth(), getHeight(), scaleX, scaleY, rotation);
            }
        }
        if (!this.level.isLocked()) {
            // The number is centred horizontally on x + 68 with its bottom at y + 54 and is not
            // scaled or rotated with the button. Locked levels show no number.
            this.counter.drawNumber(batch, this.level.getNumber(), x + 68.0f, y + 54.0f, true);
        }
        batch.setPackedColor(batchColor);
    }
}
