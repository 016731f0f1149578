package com.mivinia.common.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture.TextureFilter;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.GlyphLayout;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.utils.I18NBundle;

import java.util.MissingResourceException;

/**
 * A line of white text found by key in the i18n/strings bundle, drawn with libGDX's built-in font
 * scaled so its line height is about the given size.
 */
public class TextLabel extends Actor {

	private static I18NBundle bundle;

	private static BitmapFont font;

	private final String key;

	private final float fontScale;

	private final GlyphLayout layout = new GlyphLayout();

	private String text = "";

	/**
	 * @param key the key of the text in i18n/strings
	 * @param size line height in stage pixels
	 */
	public TextLabel(String key, int size) {
		this.key = key;
		this.fontScale = size / getFont().getLineHeight();
		refresh();
	}

	/**
	 * Looks the text up again and recomputes the size.
	 */
	public void refresh() {
		text = lookUp(key);
		BitmapFont f = getFont();
		f.getData().setScale(fontScale);
		layout.setText(f, text);
		f.getData().setScale(1f);
		setSize(layout.width, layout.height);
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		BitmapFont f = getFont();
		f.getData().setScale(fontScale);
		f.setColor(1f, 1f, 1f, getColor().a * parentAlpha);
		f.draw(batch, text, getX(), getY() + getHeight());
		f.setColor(Color.WHITE);
		f.getData().setScale(1f);
	}

	private static String lookUp(String key) {
		try {
			if (bundle == null) {
				bundle = I18NBundle.createBundle(Gdx.files.internal("i18n/strings"));
			}
			return bundle.get(key);
		} catch (MissingResourceException e) {
			Gdx.app.error("TextLabel", "no text for " + key + ": " + e.getMessage());
			return key;
		}
	}

	/**
	 * The one font shared by every label, at scale 1 between uses.
	 */
	private static BitmapFont getFont() {
		if (font == null) {
			font = new BitmapFont();
			font.getRegion().getTexture().setFilter(TextureFilter.Linear, TextureFilter.Linear);
		}
		return font;
	}
}
