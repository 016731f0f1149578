/*
 * Shows a centred "loading" image while a level's assets are loaded, then hands over to the game.
 * show starts the level load and queues a fade in, an instant pass-through action, a fade out and
 * finally a switch to a GameScreen for the same level number. The hand-off therefore comes about
 * 1.5 s after the screen appears.
 */
package com.dorroto.candy.blast.legend.screens;

import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.mivinia.common.GameConfig;
import com.mivinia.common.core.GameApp;
import com.mivinia.common.ui.BaseScreen;
import com.mivinia.common.ui.BaseStage;
import com.dorroto.candy.blast.legend.assets.Assets;

public final class LoadingScreen extends BaseScreen {
	
	int level = 1;
	
	private Stage stage;

	private Image loadingImage;

	
	/**
	 * Constructor
	 */
	public LoadingScreen(int level) {
		this.level = level;
		
		stage = new BaseStage();
		
		Assets assets = Assets.getInstance();
	
		loadingImage = new Image(assets.getRegion("loading"));
		loadingImage
				.setPosition(
						(GameConfig.screenWidth - loadingImage.getWidth()) / 2,
						(GameConfig.screenHeight - loadingImage.getHeight()) / 2);
		stage.addActor(loadingImage);
	}
	
	/**
	 * @see com.mivinia.common.ui.BaseScreen#show()
	 */
	@Override
	public void show() {
		super.show();
		
		// Alpha starts at 0 so that fadeIn runs from fully transparent on every show.
		loadingImage.getColor().a = 0;

		Assets.getInstance().loadLevel(level);
		
		final LoadingScreen self = this;
		
		loadingImage
				.addAction(Actions.sequence(Actions.fadeIn(0.75f), 
									new Action() {

										// Returns true on its first call, so it finishes at once
										// and the sequence moves on to the fade out.
										@Override
										public boolean act(float delta) {
											return true;
										}
								        
								    },
									
									Actions.fadeOut(0.75f),
									
									new Action() {

										@Override
										public boolean act(float delta) {
											// Runs only after both 0.75 s fades have finished.
											GameApp.setScreen(new GameScreen(self.level));
											return true;
										}
								        
								    }));
	}
	
	/**
	 * @see com.mivinia.common.ui.BaseScreen#render(float)
	 */
	@Override
	public void render(float delta) {
		// The stage is acted before BaseScreen's render and drawn after it.
		stage.act();
		
		super.render(delta);
		
		stage.draw();
	}

	/**
	 * Each visit builds a new screen, so this one's stage is freed when it is left.
	 */
	@Override
	public void hide() {
		disposeAfterFrame(stage);
	}

}
