/*
 * Draws one texture at up to two points, a start and an end, each with its own angle. A point is
 * drawn only once it has been set, and each copy is centred on its point and turned about its
 * middle.
 */
package com.dorroto.candy.blast.legend.actor;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;
import com.dorroto.candy.blast.legend.assets.Assets;

public final class Indicator extends Actor {
    private Assets assets = Assets.getInstance();
    /**
     * -1 in both coordinates means the point has not been set.
     */
    private float startX = -1.0f;
    private float startY = -1.0f;
    private float startAngle = 0.0f;
    private float endX = -1.0f;
    private float endY = -1.0f;
    private float endAngle = 0.0f;
    private TextureRegion texture = this.assets.getRegion("s1");

    public Indicator() {
        setSize(this.texture.getRegionWidth(), this.texture.getRegionHeight());
        setOrigin(Align.center);
    }

    public final void setStart(float x, float y, float angle) {
        this.startX = x;
        this.startY = y;
        this.startAngle = angle;
    }

    public final void setEnd(float x, float y, float angle) {
        this.endX = x;
        this.endY = y;
        this.endAngle = angle;
    }

    @Override
    public final void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        // A point is skipped only when both coordinates are -1, so a point deliberately set to
        // (-1, -1) is not drawn either.
        if (this.startX != -1.0f || this.startY != -1.0f) {
            // Subtracting the origin, which is the texture centre, centres the copy on (startX,
            // startY). The scale stays at 1 whatever the actor's own scale is.
            batch.draw(this.texture, this.startX - getOriginX(), this.startY - getOriginY(), getOriginX(), getOriginY(), getWidth(), getHeight(), 1.0f, 1.0f, this.startAngle);
        }
        if (this.endX != -1.0f || this.endY != -1.0f) {
            batch.draw(this.texture, this.endX - getOriginX(), this.endY - getOriginY(), getOriginX(), getOriginY(), getWidth(), getHeight(), 1.0f, 1.0f, this.endAngle);
        }
    }
}
