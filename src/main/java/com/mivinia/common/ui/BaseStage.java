package com.mivinia.common.ui;

import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.viewport.StretchViewport;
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
}
