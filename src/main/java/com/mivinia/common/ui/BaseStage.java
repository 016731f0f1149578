package com.mivinia.common.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.StretchViewport;
import com.badlogic.gdx.utils.viewport.Viewport;
import com.mivinia.common.GameConfig;

/**
 * A stage showing the 720x1280 game area stretched over the window.
 */
public class BaseStage extends Stage {

	public BaseStage() {
		super(new StretchViewport(GameConfig.screenWidth, GameConfig.screenHeight));
		// Screens draw their backdrop with this batch before the first stage.draw().
		getBatch().setProjectionMatrix(getCamera().combined);
	}

	@Override
	public void draw() {
		// The screens do not forward resize, so the stage follows the window here.
		Viewport viewport = getViewport();
		int width = Gdx.graphics.getWidth();
		int height = Gdx.graphics.getHeight();
		if (width > 0 && height > 0
				&& (viewport.getScreenWidth() != width || viewport.getScreenHeight() != height)) {
			viewport.update(width, height, true);
		}
		super.draw();
	}
}
