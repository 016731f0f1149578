package com.dorroto.candy.blast.legend.actor;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;
import com.dorroto.candy.blast.legend.assets.Assets;

/**
 * Sprite drawn with the actor's origin, scale and rotation. Its origin is its centre, so it turns
 * about its middle.
 */
public final class Shooter extends Actor {
    private TextureRegion texture = Assets.getInstance().getRegion("shooter");

    public Shooter() {
        setSize(texture.getRegionWidth(), texture.getRegionHeight());
        setOrigin(Align.center);
    }

    @Override
    public final void draw(Batch batch, float parentAlpha) {
        super.draw(batch, parentAlpha);
        batch.draw(texture, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
    }
}
