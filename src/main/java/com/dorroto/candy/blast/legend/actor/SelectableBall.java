/*
 * Page indicator drawn as one of two regions, switched by setSelected. The actor's size comes from
 * the off region and both regions are stretched to it, so the on image is scaled if its size
 * differs. The actor's colour and alpha are not applied.
 */
package com.dorroto.candy.blast.legend.actor;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.dorroto.candy.blast.legend.assets.Assets;

/**
 * A page indicator: "pageon" when its page shows, "pageoff" otherwise.
 */
public final class SelectableBall extends Actor {
    private final TextureRegion onRegion = Assets.getInstance().getRegion("pageon");
    private final TextureRegion offRegion = Assets.getInstance().getRegion("pageoff");
    private boolean selected;

    public SelectableBall() {
        setSize(this.offRegion.getRegionWidth(), this.offRegion.getRegionHeight());
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        batch.draw(this.selected ? this.onRegion : this.offRegion, getX(), getY(), getWidth(), getHeight());
    }
}
