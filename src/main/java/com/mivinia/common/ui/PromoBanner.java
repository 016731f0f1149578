package com.mivinia.common.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.utils.Array;
import com.mivinia.common.Point;
import com.mivinia.common.ad.AdImageLoader;
import com.mivinia.common.ad.AdType;
import com.mivinia.common.core.GameApp;

/**
 * A row of up to four icon ads, least shown first. A tap on an icon opens its store page.
 */
public class PromoBanner extends Group implements ButtonListener {

	private static final int MAX_ICONS = 4;

	private static final float ICON_SIZE = 100f;

	private final String pos;

	private final int spacing;

	/**
	 * @param pos where it is shown ("main"), sent with the click report
	 * @param spacing pixels between two icons
	 */
	public PromoBanner(String pos, int spacing) {
		this.pos = pos;
		this.spacing = spacing;
		setSize(MAX_ICONS * ICON_SIZE + (MAX_ICONS - 1) * spacing, ICON_SIZE);
		setTouchable(Touchable.childrenOnly);
	}

	/**
	 * Fills the row again with the icon ads to show now, and counts each one shown.
	 */
	public void load() {
		clearChildren();
		Array<Point> ads = AdImageLoader.getIconAdsToShow(GameApp.getAdConfig());
		Array<String> names = new Array<String>();
		Array<TextureRegion> regions = new Array<TextureRegion>();
		for (int i = 0; i < ads.size && names.size < MAX_ICONS; i++) {
			String name = AdImageLoader.iconAdList[ads.get(i).x];
			if (names.contains(name, false)) {
				continue;
			}
			TextureRegion region = AdImageLoader.getIconAdTexture(name);
			if (region == null) {
				continue;
			}
			names.add(name);
			regions.add(region);
		}
		if (names.size == 0) {
			return;
		}

		Preferences prefs = GameApp.getPreferences();
		float rowWidth = names.size * ICON_SIZE + (names.size - 1) * spacing;
		float x = (getWidth() - rowWidth) / 2;
		for (int i = 0; i < names.size; i++) {
			String name = names.get(i);
			TextureButton icon = new TextureButton(regions.get(i), name);
			icon.setSize(ICON_SIZE, ICON_SIZE);
			icon.setPosition(x + i * (ICON_SIZE + spacing), 0);
			icon.setListener(this);
			addActor(icon);
			String key = name + "_showTimes_iconad";
			prefs.putInteger(key, prefs.getInteger(key, 0) + 1);
		}
		prefs.flush();
	}

	@Override
	public void onClick(Clickable button) {
		String name = button.getId();
		Gdx.net.openURI("market://details?id=" + name);
		AdImageLoader.reportAd(name, AdType.iconAd, pos);
	}
}
