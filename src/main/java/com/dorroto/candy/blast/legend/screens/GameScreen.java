/*
 * Runs a single level. The constructor builds a ShooterGroup stage whose back or escape handling
 * closes the house ad, toggles pause, or does nothing while the pass or fail screen shows, then
 * adds the pause button and the three overlay actors. show sends input through a StageInputHandler
 * before the stage itself. Each frame draws the background and labels, then draws and acts the
 * stage. Static helpers switch screens through BaseGame.instance, and overlay changes tell the
 * game whether gameplay or an overlay is active.
 */
package com.dorroto.candy.blast.legend.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.mivinia.common.BaseGame;
import com.mivinia.common.ui.Clickable;
import com.mivinia.common.ui.BaseScreen;
import com.mivinia.common.ui.ButtonListener;
import com.mivinia.common.ui.OverlayListener;
import com.mivinia.common.ui.HouseAdView;
import com.mivinia.common.ui.StageInputHandler;
import com.mivinia.common.ui.TextureButton;
import com.dorroto.candy.blast.legend.actor.PassScreen;
import com.dorroto.candy.blast.legend.actor.PauseMenu;
import com.dorroto.candy.blast.legend.actor.FailScreen;
import com.dorroto.candy.blast.legend.assets.Assets;
import com.dorroto.candy.blast.legend.level.LevelManager;

public final class GameScreen extends BaseScreen implements ButtonListener, OverlayListener {

	/**
	 * Assigned last in the constructor and read by the key handler and static callers, so the most
	 * recently built screen is the one they reach.
	 */
	public static GameScreen instance;

	/**
	 * House-ad popup
	 */
	HouseAdView popupAd;

	ShooterGroup stage;

	/**
	 * Images
	 */
	private TextureRegion background;
	private TextureRegion levelNumberImage;
	private TextureRegion levelLabel;
	private TextureRegion scoreLabel;

	/**
	 * Buttons
	 */
	private TextureButton pauseButton;

	private Assets resources;

	public GameScreen(final int level) {
		super();
		final GameScreen screen = this;
		
		stage = new ShooterGroup(level) {
			@Override
			public boolean keyDown(int keyCode) {
				// Back and escape are always consumed by returning true, even when the pass or
				// fail screen is visible and nothing else happens.
				if (keyCode == Keys.ESCAPE || keyCode == Keys.BACK) {
					if (screen.popupAd != null && screen.popupAd.isVisible()) {
						screen.popupAd.close();
					} else if (!PassScreen.instance.isVisible() && !FailScreen.instance.isVisible()) {
						if (isPaused()) {
							GameScreen.instance.stage.resume();
						} else {
							GameScreen.instance.showPauseMenu();
						}
					}
					return true;
				} else {
					return super.keyDown(keyCode);
				}
			}
		};
		
		resources = Assets.getInstance();

		// background depends on the group of nine levels the current level belongs to
		background = resources.getRegion("level" + (((LevelManager.getInstance().getCurrentLevel().getNumber() - 1) / 9) + 1));
		this.levelNumberImage = resources.getNumberRegion(LevelManager.getInstance().getCurrentLevel().getNumber());
		this.levelLabel = resources.getRegion("level");
		this.scoreLabel = resources.getRegion("score");
		this.pauseButton = new TextureButton(resources.getRegion("pausebutton"), "btnPause");
		this.pauseButton.setListener(this);
		this.pauseButton.setPosition(600, 1170);

		stage.addActor(this.pauseButton);

		stage.addActor(new PauseMenu());
		stage.addActor(new PassScreen());
		stage.addActor(new FailScreen());

		instance = this;
	}
	
	public void closePopup() {
		// show House Ad
		stage.showHouseAd();
	}

	public void show() {
		super.show();

		final InputMultiplexer multiplexer = new InputMultiplexer();
		// Added first, so the StageInputHandler sees each event before the stage's own keyDown.
		multiplexer.addProcessor(new StageInputHandler(this.stage));
		multiplexer.addProcessor(this.stage);
		Gdx.input.setInputProcessor(multiplexer);
		// Catching the back key lets keyDown receive Keys.BACK instead of the platform handling
		// it.
		Gdx.input.setCatchBackKey(true);
	}

	public void showPauseMenu() {
		// Raised to the front so the menu draws above the pause button and the other actors.
		PauseMenu.instance.toFront();
		PauseMenu.instance.show();
		stage.pause();
	}

	public void resumeGame() {
        stage.resume();
	}

	public static void restartLevel() {
		BaseGame.instance.setScreen(new LoadingScreen(LevelManager.getInstance().getCurrentLevel().getNumber()));
	}

	public static void nextLevel() {
		if (!LevelManager.getInstance().hasNextLevel()) {
			// With no next level, the game returns to level selection at the current level number
			// instead of loading a level.
			BaseGame.instance.setScreen(new LevelSelectScreen(LevelManager.getInstance().getCurrentLevel().getNumber()));
		} else {
			BaseGame.instance.setScreen(new LoadingScreen(LevelManager.getInstance().getCurrentLevel().getNumber() + 1));
		}
	}

	public void render(final float delta) {
		super.render(delta);

		Batch batch = stage.getBatch();
		batch.begin();

		// These draws use their own begin/end pass before stage.draw, so the stage's actors appear
		// on top; levelNumberImage is stretched to the full stage size like the background.
		batch.draw(this.background, 0, 0, stage.getWidth(), stage.getHeight());
		batch.draw(this.levelNumberImage, 0, 0, stage.getWidth(), stage.getHeight());
		batch.draw(this.levelLabel, 20, 1158);
		batch.draw(this.scoreLabel, 270, 1158);

		batch.end();

		// The stage is drawn before it acts, so actor updates made in this frame only show on the
		// next frame.
		this.stage.draw();
		this.stage.act();
	}

	@Override
	public void onClick(Clickable button) {
		if (button == pauseButton) {
			this.showPauseMenu();
		}
	}

	@Override
	public void onOverlayChanged() {
		// Gameplay counts as active only when none of the three overlays is visible.
		if (!PauseMenu.instance.isVisible() && !FailScreen.instance.isVisible() && !PassScreen.instance.isVisible()) {
			BaseGame.instance.onGameplayActive();
		} else {
			BaseGame.instance.onOverlayActive();
		}
	}

}
