/*
 * Draws the left-hand part of one texture region, with a width that is a percentage of the
 * region's width. The constructor copies the region's texture and bounds. Each draw works out the
 * source rectangle from the stored progress and target and draws it at the actor's position.
 */
package com.dorroto.candy.blast.legend.actor;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

public final class ProgressBar extends Actor {
    private Texture texture;
    private int regionX;
    private int regionY;
    private int regionWidth;
    private int regionHeight;

    public ProgressBar(TextureRegion region) {
        this.texture = region.getTexture();
        this.regionX = region.getRegionX();
        this.regionY = region.getRegionY();
        this.regionWidth = region.getRegionWidth();
        this.regionHeight = region.getRegionHeight();
        this.drawWidth = this.regionWidth;
        this.drawHeight = this.regionHeight;
        this.progress = 0;
        this.minValue = 0;
        this.target = 100;
        this.maxValue = 100;
        int width = this.regionWidth;
        int height = this.regionHeight;
        this.scaledWidth = width;
        this.scaledHeight = height;
        this.widthRatio = (float) width / this.regionWidth;
        this.heightRatio = (float) height / this.regionHeight;
    }

    /**
     * Only the second argument is stored, and progress goes back to 0.
     */
    public final void resetProgress(int unused, int target) {
        this.progress = 0;
        this.target = target;
    }

    @Override
    public final void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        // visible part of the region, in percent of its full size
        this.drawWidth = (int) (Math.abs(this.progress - this.target) / 100.0f * this.regionWidth);
        this.drawHeight = (int) (Math.abs(0 - this.maxValue) / 100.0f * this.regionHeight);
        // While progress is 0, the source starts at the region's own x and y.
        int srcX = this.regionX + ((int) ((this.progress / 100.0f) * this.regionX));
        int srcY = this.regionY + ((int) (0.0f * this.regionY));
        // Both ratios are 1 as set in the constructor, so the drawn size equals the source size.
        this.scaledWidth = (int) (this.widthRatio * this.drawWidth);
        this.scaledHeight = (int) (this.heightRatio * this.drawHeight);
        batch.draw(this.texture, getX(), getY(), 0.0f, 0.0f, this.scaledWidth, this.scaledHeight, 1.0f, 1.0f, 0.0f, srcX, srcY, this.drawWidth, this.drawHeight, false, false);
    }

    /**
     * Progress is set only to 0 within this class.
     */
    private int progress;
    private int minValue;
    private int target;
    private int maxValue;
    private int drawWidth;
    private int drawHeight;
    private int scaledWidth;
    private int scaledHeight;
    private float widthRatio;
    private float heightRatio;
}
