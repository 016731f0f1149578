package com.mivinia.common.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.mivinia.common.ad.AdImageLoader;
import com.mivinia.common.ad.AdType;

/**
 * The full-screen house-ad popup: a dimmed backdrop, the ad's image centred, and a close button at
 * the image's top-right corner. A tap on the image opens the ad's store page. Like every dialog it
 * takes every touch while open.
 */
public class HouseAdView extends BaseDialog implements ButtonListener {

	/** Largest size the ad image is fitted into. */
	private static final float MAX_AD_WIDTH = 640f;

	private static final float MAX_AD_HEIGHT = 1000f;

	/** A 1x1 white texture for the backdrop, made once. */
	private static TextureRegion white;

	private final Stage stage;

	private final String pos;

	private final String ad;

	private OverlayListener listener;

	/**
	 * @param stage the stage the popup covers
	 * @param pos where it is shown ("main", "game"), sent with the click report
	 * @param ad the package name of the full ad
	 */
	public HouseAdView(Stage stage, String pos, String ad) {
		this.stage = stage;
		this.pos = pos;
		this.ad = ad;

		float adRight = getWidth() / 2;
		float adTop = getHeight() / 2;
		TextureRegion adRegion = AdImageLoader.getFullAdTexture(ad);
		if (adRegion != null && adRegion.getRegionWidth() != 0 && adRegion.getRegionHeight() != 0) {
			TextureButton adButton = new TextureButton(adRegion, "ad");
			float scale = Math.min(MAX_AD_WIDTH / adButton.getWidth(), MAX_AD_HEIGHT / adButton.getHeight());
			adButton.setSize(adButton.getWidth() * scale, adButton.getHeight() * scale);
			adButton.setPosition((getWidth() - adButton.getWidth()) / 2, (getHeight() - adButton.getHeight()) / 2);
			adButton.setListener(this);
			addActor(adButton);
			adRight = adButton.getRight();
			adTop = adButton.getTop();
		}

		TextureRegion closeRegion = AdImageLoader.loadAssetTexture("adimages/close.png");
		if (closeRegion != null) {
			TextureButton closeButton = new TextureButton(closeRegion, "close");
			// Centred on the corner, kept inside the stage.
			float x = Math.min(adRight - closeButton.getWidth() / 2, getWidth() - closeButton.getWidth());
			float y = Math.min(adTop - closeButton.getHeight() / 2, getHeight() - closeButton.getHeight());
			closeButton.setPosition(x, y);
			closeButton.setListener(this);
			addActor(closeButton);
		}
	}

	public void setListener(OverlayListener listener) {
		this.listener = listener;
	}

	/**
	 * Shows the popup above everything else on its stage.
	 */
	public void open() {
		if (getStage() == null) {
			stage.addActor(this);
		}
		show();
		toFront();
		if (listener != null) {
			listener.onOverlayChanged();
		}
	}

	/**
	 * Hides the popup and takes it off the stage.
	 */
	public void close() {
		hide();
		remove();
		if (listener != null) {
			listener.onOverlayChanged();
		}
	}

	@Override
	public void onClick(Clickable button) {
		if ("close".equals(button.getId())) {
			close();
		} else if ("ad".equals(button.getId())) {
			Gdx.net.openURI("market://details?id=" + ad);
			AdImageLoader.reportAd(ad, AdType.fullAd, pos);
		}
	}

	@Override
	public void drawBackground(Batch batch, float parentAlpha) {
		Color color = getColor();
		float oldColor = batch.getPackedColor();
		batch.setColor(0f, 0f, 0f, 0.6f * color.a * parentAlpha);
		batch.draw(getWhite(), getX(), getY(), getWidth(), getHeight());
		batch.setPackedColor(oldColor);
	}

	private static TextureRegion getWhite() {
		if (white == null) {
			Pixmap pixmap = new Pixmap(1, 1, Pixmap.Format.RGBA8888);
			pixmap.setColor(Color.WHITE);
			pixmap.fill();
			white = new TextureRegion(new Texture(pixmap));
			pixmap.dispose();
		}
		return white;
	}
}
