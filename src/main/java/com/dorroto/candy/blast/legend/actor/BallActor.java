package com.dorroto.candy.blast.legend.actor;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.Align;
import com.badlogic.gdx.utils.Array;
import com.dorroto.candy.blast.legend.assets.Assets;

/**
 * A 54 px ball of one of five types. On the path it stands centred on its path point; an index
 * outside the path hides it.
 */
public final class BallActor extends Actor {
    private int ballType;
    private int index = -1;
    private TextureRegion region;

    public BallActor(int type) {
        setSize(54.0f, 54.0f);
        setOrigin(Align.center);
        setBallType(type);
    }

    public int getBallType() {
        return this.ballType;
    }

    public void setBallType(int type) {
        this.ballType = type;
        this.region = Assets.getInstance().getRegion("ball" + type);
    }

    /**
     * Stores the path index and, when it is on the path, centres the ball on that point.
     */
    public void placeAt(int index, Array<Array<Float>> path) {
        this.index = index;
        if (index >= 0 && index < path.size) {
            Array<Float> point = path.get(index);
            setPosition(point.get(0), point.get(1), Align.center);
            setVisible(true);
        } else {
            setVisible(false);
        }
    }

    public int getIndex() {
        return this.index;
    }

    @Override
    public void draw(Batch batch, float parentAlpha) {
        Color color = getColor();
        float old = batch.getPackedColor();
        batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
        batch.draw(this.region, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(),
                getScaleX(), getScaleY(), getRotation());
        batch.setPackedColor(old);
    }
}
