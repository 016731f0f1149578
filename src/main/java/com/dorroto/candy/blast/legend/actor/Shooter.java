package com.dorroto.candy.blast.legend.actor;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.dorroto.candy.blast.legend.assets.Assets;

/**
 * Sprite drawn with the actor's origin, scale and rotation. setOrigin(1) is Align.center, so it
 * turns about its middle.
 */
public final class Shooter extends Actor {
    private TextureRegion texture = Assets.getInstance().getRegion("shooter");

    public Shooter() {
        setSize(texture.getRegionWidth(), texture.getRegionHeight());
        setOrigin(1);
    }

    @Override
    public final void draw(Batch batch, float f2) {
        super.draw(batch, f2);
        float f3 = getX();
        float f4 = getY();
        batch.draw(texture, f3, f4, getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
    }
}
