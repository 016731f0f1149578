/*
 * Draws the hole image at up to two points, each with its own rotation. setTarget and
 * setSecondTarget store x, y and angle and raise a flag, and draw renders only the targets that
 * have been set, so nothing shows before the first call. The actor's own position, scale and
 * colour are not used when drawing.
 */
package com.dorroto.candy.blast.legend.actor;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.dorroto.candy.blast.legend.assets.Assets;

/**
 * The hole at the end of each path, centred on its point and turned by its angle.
 */
public final class HoleActor extends Actor {
    private final TextureRegion texture = Assets.getInstance().getRegion("hole");
    private final float[] first = new float[3];
    private final float[] second = new float[3];
    private boolean hasFirst;
    private boolean hasSecond;

    public HoleActor() {
        setSize(this.texture.getRegionWidth(), this.texture.getRegionHeight());
        // The origin sits at the region's centre, so the angle turns the image about its middle,
        // and drawAt subtracts it so that the stored point is the centre.
        setOrigin(getWidth() / 2.0f, getHeight() / 2.0f);
    }

    public void setTarget(float x, float y, float angle) {
        set(this.first, x, y, angle);
        this.hasFirst = true;
    }

    public void setSecondTarget(float x, float y, float angle) {
        set(this.second, x, y, angle);
        this.hasSecond = true;
    }

    private static void set(float[] target, float x, float y, float angle) {
        target[0] = x;
        target[1] = y;
        target[2] = angle;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        if (this.hasFirst) {
            drawAt(batch, this.first);
        }
        if (this.hasSecond) {
            drawAt(batch, this.second);
        }
    }

    private void drawAt(Batch batch, float[] target) {
        // For a 60 px wide region with a target x of 300, the image's left edge is at 270.
        batch.draw(this.texture, target[0] - getOriginX(), target[1] - getOriginY(), getOriginX(), getOriginY(),
                getWidth(), getHeight(), 1.0f, 1.0f, target[2]);
    }
}
