/*
 * Plays a one-shot burst for a ball type. The constructor queues a scale-and-fade action, and draw
 * centres the region on the actor's position so that it grows around that point. The actions
 * advance only while the actor is acted on by its stage or parent.
 */
package com.dorroto.candy.blast.legend.actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.dorroto.candy.blast.legend.assets.Assets;

/**
 * A burst where a matched ball was: the ball grows and fades for 0.3 s, centred on the actor's
 * position, then the actor removes itself.
 */
public final class BombAnimation extends Actor {
    private final TextureRegion region;

    public BombAnimation(int type) {
        this.region = Assets.getInstance().getRegion("ball" + type);
        setSize(this.region.getRegionWidth(), this.region.getRegionHeight());
        // Scale and fade run side by side, so removeActor comes after 0.3 s. The actor then leaves
        // its parent, and nothing draws it again.
        addAction(Actions.sequence(Actions.parallel(Actions.scaleTo(1.8f, 1.8f, 0.3f), Actions.fadeOut(0.3f)),
                Actions.removeActor()));
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        float old = batch.getPackedColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        // The origin is set to the region's centre and the corner is pulled back by half the size,
        // so the position marks the centre. For a 54 x 54 region at (100, 200), the corner is (73,
        // 173).
        float halfW = getWidth() / 2.0f;
        float halfH = getHeight() / 2.0f;
        batch.draw(this.region, getX() - halfW, getY() - halfH, halfW, halfH, getWidth(), getHeight(),
                getScaleX(), getScaleY(), getRotation());
        // Restores the batch colour so later actors are not tinted with this fading alpha.
        batch.setPackedColor(old);
    }
}
