/*
 * Runs the main menu: a rocking title, a pulsing start button, a sound toggle, a promo banner and,
 * on some launches, a full-screen ad. The constructor loads levels, restores the sound setting
 * from preferences, builds the stage, decides on the ad from stored counters, and registers itself
 * as currentInstance. show wires up input and refreshes the promo and the sound icon. onClick
 * opens LevelSelectScreen at the saved "currLevel" or toggles sound, and the back key either
 * closes the ad or saves stats and quits.
 */
package com.dorroto.candy.blast.legend.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.mivinia.common.GameConfig;
import com.mivinia.common.ad.AdImageLoader;
import com.mivinia.common.ad.AdType;
import com.mivinia.common.core.GameApp;
import com.mivinia.common.ui.BaseScreen;
import com.mivinia.common.ui.BaseStage;
import com.mivinia.common.ui.ButtonListener;
import com.mivinia.common.ui.Clickable;
import com.mivinia.common.ui.HouseAdView;
import com.mivinia.common.ui.PromoBanner;
import com.mivinia.common.ui.RefreshListener;
import com.mivinia.common.ui.StageInputHandler;
import com.mivinia.common.ui.TextureButton;
import com.dorroto.candy.blast.legend.level.LevelManager;
import com.dorroto.candy.blast.legend.assets.Assets;
import com.dorroto.candy.blast.legend.managers.ComboStats;

import java.util.Random;

import lib.common.util.Utils;

public final class MainMenuScreen extends BaseScreen implements ButtonListener, RefreshListener {
	
	/**
	 * Set at the end of the constructor; LevelSelectScreen returns to this object instead of
	 * building a new menu.
	 */
	public static MainMenuScreen currentInstance;
	
	private Assets assets;
	
	private Preferences prefs;
	
	private Stage stage;
	
	private TextureRegion backgroundRegion;
	
	private TextureRegion soundOnRegion;
	
	private TextureRegion soundOffRegion;
	
	private Image titleImage;
	
	private TextureButton startButton;
	
	private TextureButton soundButton;

	private PromoBanner mainPromo;

	/**
	 * Stays null unless the constructor chose the house ad; the back key and show check it before
	 * use.
	 */
	HouseAdView interstitialAd;
	
	/**
	 * Constructor
	 *
	 */
	public MainMenuScreen() {
		assets = Assets.getInstance();
		
		prefs = GameApp.getPreferences();
		
		LevelManager.getInstance().loadLevels();
		
		// The static flag is set from the saved preference (default true) before the ComboStats
		// singleton is first fetched here and before any isSoundOn check below.
		ComboStats.soundOn = prefs.getBoolean("SoundOn", true);
		ComboStats.getInstance();
		
		final MainMenuScreen self = this;
		
		stage = new BaseStage() {
			/* (non-Javadoc)
			 * @see com.mivinia.common.ui.BaseStage#keyDown(int)
			 */
			@Override
			public boolean keyDown(int keycode) {
				if (keycode == Keys.ESCAPE || keycode == Keys.BACK) {					
					// While the house ad is visible, back only closes it; otherwise stats are
					// saved, assets are disposed and the app exits.
					if(self.interstitialAd != null && self.interstitialAd.isVisible()) {
						self.interstitialAd.close();
					}else {
						ComboStats.getInstance().save();
						Assets.dispose();
						Gdx.app.exit();
					}
					return true;
				} else {
					return super.keyDown(keycode);
				}
			}
		};
		
		ComboStats.getInstance().playSound();
		
		soundOnRegion = assets.getRegion("soundon");
		soundOffRegion = assets.getRegion("soundoff");
		
		if (ComboStats.getInstance().isSoundOn()) {
			soundButton = new TextureButton(soundOffRegion, "btnSound");
		} else {
			soundButton = new TextureButton(soundOnRegion, "btnSound");			
		}
		
		soundButton.setListener(this);
		soundButton.setPosition(630, 1190);
		stage.addActor(soundButton);
		
		backgroundRegion = assets.getRegion("mainbg");
		
		titleImage = new Image(assets.getRegion("maintitle"));
		titleImage
		.setPosition((GameConfig.screenWidth - titleImage.getWidth()) / 2, 860);
		// A centred origin makes the title rock about its middle, turning between 5 and -5 degrees
		// over 2 s each way.
		titleImage.setOrigin(titleImage.getWidth()/2, titleImage.getHeight()/2);
		titleImage.addAction(Actions.forever(Actions.sequence(Actions.rotateTo(5,2.0f),Actions.rotateTo(-5,2.0f))));
		stage.addActor(titleImage);
		
		startButton = new TextureButton(assets.getRegion("startbutton"), "start");
		startButton.setListener(this);
		startButton
				.setPosition(
						(stage.getWidth() - startButton.getWidth()) / 2,
						530);
		stage.addActor(startButton);
		
		startButton.setOrigin(startButton.getWidth()/2, startButton.getHeight()/2);
		// One pulse cycle takes 0.4 + 0.8 + 0.2 = 1.4 s and repeats forever.
		startButton.addAction(Actions.forever(Actions.sequence(Actions.scaleTo(1.08f,1.0f,0.4f),Actions.parallel(Actions.scaleTo(1.0f,1.0f,0.4f),Actions.sequence(Actions.scaleTo(1.0f,1.08f,0.4f),Actions.scaleTo(1.0f,1.0f,0.4f))),Actions.delay(0.2f))));

		mainPromo = new PromoBanner("main", 50);
		mainPromo.setPosition((GameConfig.screenWidth - mainPromo.getWidth()) / 2, 120);
		stage.addActor(mainPromo);
		
        Gdx.app.log("fullAd", "adCount:" + prefs.getInteger("adCount", 0));
		// The string comparisons are between fixed literals, so the condition reduces to: adCount
		// above 0, ads enabled, "showingamead" true (default true) and "showoutgamead" true
		// (default false).
		if(prefs.getInteger("adCount", 0) > 0 && GameConfig.adsEnabled && (!"ingame".equals("ingame") || prefs.getBoolean("showingamead", true)) && (!"outgame".equals("ingame") || prefs.getBoolean("showoutgamead", false)))
		{	
			// A showHouseAd of 0 picks the house ad whenever its image is cached. A value of 2
			// picks it only when it is cached and rand, which is 0 or 1, is 0. Any other value, or
			// no cached image, falls back to GameApp.showFullAd.
			int showHouseAd = Utils.parseInt(prefs.getString("showHouseAd", "0"), 0);
			
			int rand = new Random().nextInt(999999999) % 2;	
			String fullAd = AdImageLoader.pickFullAd(GameApp.getAdConfig(), true);
			boolean canShowHouseAd = AdImageLoader.isImageCached(fullAd, AdType.fullAd);
			Gdx.app.log("fullAd", "showHouseAd:" + showHouseAd + ",fullAd:" + fullAd + ",canShowHouseAd:" + canShowHouseAd + ",rand:" + rand);
			if ((showHouseAd == 0 && canShowHouseAd) || (showHouseAd == 2 && canShowHouseAd && rand == 0)) {			
				interstitialAd = new HouseAdView(stage, "main", fullAd);
				stage.addActor(interstitialAd);
				interstitialAd.open();
				GameApp.logEvent("ingame"+"housead");
			}else {
				GameApp.showFullAd();
				GameApp.logEvent("ingame"+"ad");
			}
		}
		
		// The counter is raised only after the check, so a menu built with no stored count shows
		// no ad and moves adCount from 0 to 1.
		prefs.putInteger("adCount", prefs.getInteger("adCount", 0) + 1);
		prefs.flush();
		
		currentInstance = this;
	}
	
	/**
	 * @see com.mivinia.common.ui.BaseScreen#show()
	 */
	@Override
	public void show() {
		super.show();
		
		InputMultiplexer multiplexer = new InputMultiplexer();
		multiplexer.addProcessor(new StageInputHandler(stage));
	    multiplexer.addProcessor(stage);
	    Gdx.input.setInputProcessor(multiplexer);
		Gdx.input.setCatchBackKey(true);
		GameApp.onScreenShown();
		// The promo banner loads only while no house ad is on screen.
		if (interstitialAd == null ||
		   (interstitialAd != null && !interstitialAd.isVisible())) {
			// Not load another promo if we are showing interstitial
			mainPromo.load();
		}
		
		if (ComboStats.getInstance().isSoundOn()) {
			soundButton.setRegion(soundOffRegion);
		} else {
			soundButton.setRegion(soundOnRegion);			
		}
	}
	
	/**
	 * @see com.mivinia.common.ui.BaseScreen#render(float)
	 */
	@Override
	public void render(float delta) {
		stage.act();
		
		super.render(delta);
		
		Batch b = stage.getBatch();
		b.begin();
		b.draw(backgroundRegion, 0, 0, stage.getWidth(), stage.getHeight());
		b.end();
		
		stage.draw();
	}
	
	/**
	 * @see com.mivinia.common.ui.ButtonListener#onClick(com.mivinia.common.ui.Clickable)
	 */
	@Override
	public void onClick(Clickable event) {
		if ("start".equals(event.getId())) {
			GameApp.setScreen(new LevelSelectScreen(prefs.getInteger("currLevel", 1)));
		}
		
		// The sound button is matched by object identity here, not by id; the toggle writes
		// "SoundOn" the same way LevelSelectScreen does.
		if (event == soundButton) {
			if (ComboStats.getInstance().isSoundOn()) {
				ComboStats.getInstance().setSoundOn(false);
				soundButton.setRegion(soundOnRegion);
			} else {
				ComboStats.getInstance().setSoundOn(true);
				ComboStats.getInstance().playSound();
				
				soundButton.setRegion(soundOffRegion);
			}
			
			prefs.putBoolean("SoundOn", ComboStats.soundOn);
			prefs.flush();
		}
	}

	/* (non-Javadoc)
	 * @see com.mivinia.common.ui.RefreshListener#onRefresh()
	 */
	@Override
	public void onRefresh() {
		// Re-runs show, which reinstalls input handling, reloads the promo unless the ad is
		// visible, and resets the sound icon.
		show();		
	}
}
