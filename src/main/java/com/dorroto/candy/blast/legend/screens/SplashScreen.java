/*
 * Shows a launch image that fades in over 0.5 s and holds for 1.5 s. It then replaces itself with
 * a new MainMenuScreen, whose constructor does the menu's level loading and ad choice. The logo
 * texture is created here and disposed together with the stage in hide.
 */
package com.dorroto.candy.blast.legend.screens;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Align;
import com.mivinia.common.GameConfig;
import com.mivinia.common.core.GameApp;
import com.mivinia.common.ui.BaseScreen;
import com.mivinia.common.ui.BaseStage;

public final class SplashScreen extends BaseScreen {

	private Stage stage;

	private Image logoImage;

	public SplashScreen() {
		stage = new BaseStage();

		// On iOS the logo keeps its own size and is centred 30 units above the screen middle.
		// Elsewhere, a region of screen width and height, taken from the texture's top-left
		// corner, fills the screen from the origin.
		if (Gdx.app.getType() == Application.ApplicationType.iOS) {
			logoImage = new Image(new TextureRegion(new Texture(
					Gdx.files.internal("kuyou-logo.png"))));
			logoImage.setPosition(GameConfig.screenWidth / 2, GameConfig.screenHeight / 2 + 30, Align.center);
		} else {
			logoImage = new Image(new TextureRegion(new Texture(Gdx.files
					.internal("images/gameload.png")), GameConfig.screenWidth, GameConfig.screenHeight));
			logoImage.setPosition(0, 0);
		}
		stage.addActor(logoImage);
	}

	/**
	 * @see com.mivinia.common.ui.BaseScreen#show()
	 */
	@Override
	public void show() {
		super.show();
	
		GameApp.onScreenShown();

		// Alpha starts at 0 so the fade begins from fully transparent.
		logoImage.getColor().a = 0;

		logoImage.addAction(Actions.sequence(Actions.fadeIn(0.5f), 
								     Actions.delay(1.5f), 
								     new Action() {

									public boolean act(float delta) {
										GameApp.setScreen(new MainMenuScreen());
										return true;
									}
								}));

	}

	@Override
	public void render(float delta) {
		stage.act();

		super.render(delta);

		stage.draw();
	}

	/**
	 * Shown once: its stage and the logo texture are freed when it is left.
	 */
	@Override
	public void hide() {
		// The cast holds because an Image built from a TextureRegion wraps it in a
		// TextureRegionDrawable, which gives access to the texture created in the constructor.
		disposeAfterFrame(stage, ((TextureRegionDrawable) logoImage.getDrawable()).getRegion().getTexture());
	}

}
