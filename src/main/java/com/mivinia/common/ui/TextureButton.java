package com.mivinia.common.ui;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * A button drawn from one texture region. It is tinted grey while pressed and reports the click to
 * its listener on release.
 */
public class TextureButton extends Actor implements Clickable {

	private final String id;

	private TextureRegion region;

	private ButtonListener listener;

	/**
	 * @param region the image; the button takes its size
	 * @param id the id listeners read
	 */
	public TextureButton(TextureRegion region, String id) {
		this.region = region;
		this.id = id;
		if (region != null) {
			setSize(Math.abs(region.getRegionWidth()), Math.abs(region.getRegionHeight()));
		}
	}

	public void setListener(ButtonListener listener) {
		this.listener = listener;
	}

	/**
	 * Changes the image; the size stays as it is.
	 */
	public void setRegion(TextureRegion region) {
		this.region = region;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public boolean onTouchDown() {
		Color color = getColor();
		color.r = 0.8f;
		color.g = 0.8f;
		color.b = 0.8f;
		return true;
	}

	@Override
	public boolean onTouchUp() {
		Color color = getColor();
		color.r = 1f;
		color.g = 1f;
		color.b = 1f;
		if (listener != null) {
			listener.onClick(this);
		}
		return true;
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		if (region == null) {
			return;
		}
		Color color = getColor();
		float oldColor = batch.getPackedColor();
		batch.setColor(color.r, color.g, color.b, color.a * parentAlpha);
		batch.draw(region, getX(), getY(), getOriginX(), getOriginY(), getWidth(), getHeight(), getScaleX(),
				getScaleY(), getRotation());
		batch.setPackedColor(oldColor);
	}
}
