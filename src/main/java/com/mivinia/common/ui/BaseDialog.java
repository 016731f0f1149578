package com.mivinia.common.ui;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.mivinia.common.GameConfig;

/**
 * A full-screen modal dialog: hidden until show(), and while shown it takes every touch that none
 * of its children takes, so nothing below it is touched. Subclasses draw their backdrop in
 * drawBackground, under the children.
 */
public class BaseDialog extends Group {

	public BaseDialog() {
		setSize(GameConfig.screenWidth, GameConfig.screenHeight);
		setTouchable(Touchable.enabled);
		setVisible(false);
	}

	public void show() {
		setVisible(true);
	}

	public void hide() {
		setVisible(false);
	}

	/**
	 * Draws under the children, in the coordinates of the dialog's parent. The base draws nothing.
	 */
	public void drawBackground(Batch batch, float parentAlpha) {
	}

	@Override
	public void draw(Batch batch, float parentAlpha) {
		drawBackground(batch, parentAlpha);
		super.draw(batch, parentAlpha);
	}

	@Override
	public Actor hit(float x, float y, boolean touchable) {
		if (touchable && getTouchable() != Touchable.enabled) {
			return null;
		}
		if (!isVisible()) {
			return null;
		}
		Actor hit = super.hit(x, y, touchable);
		// Blocks the whole stage, even where a moved dialog leaves its bounds.
		return hit != null ? hit : this;
	}
}
