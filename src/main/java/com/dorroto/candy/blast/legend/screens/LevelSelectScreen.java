/*
 * Builds the level-select screen: four swipeable pages of nine level buttons each, a row of page
 * indicator balls, a sound toggle and a back button, all on one scene2d stage. The constructor
 * lays everything out and queues a scroll to the page that holds the given level. The scroll pane
 * reports page changes back through onPageChanged, and every button reports to onClick. Clicking
 * an unlocked level opens a LoadingScreen for it, while the back button or key returns to the
 * shared MainMenuScreen instance. The sound setting lives in ComboStats and is mirrored to the
 * "SoundOn" preference, which MainMenuScreen reads at startup.
 */
package com.dorroto.candy.blast.legend.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.InputMultiplexer;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.mivinia.common.core.GameApp;
import com.mivinia.common.ui.BaseScreen;
import com.mivinia.common.ui.BaseStage;
import com.mivinia.common.ui.ButtonListener;
import com.mivinia.common.ui.Clickable;
import com.mivinia.common.ui.PageChangeListener;
import com.mivinia.common.ui.PagedScrollPane;
import com.mivinia.common.ui.StageInputHandler;
import com.mivinia.common.ui.TextureButton;
import com.dorroto.candy.blast.legend.actor.BallButton;
import com.dorroto.candy.blast.legend.actor.SelectableBall;
import com.dorroto.candy.blast.legend.level.Level;
import com.dorroto.candy.blast.legend.level.LevelManager;
import com.dorroto.candy.blast.legend.assets.Assets;
import com.dorroto.candy.blast.legend.managers.ComboStats;

public final class LevelSelectScreen extends BaseScreen implements ButtonListener, PageChangeListener {
	
	/**
	 * One ball per page, indexed like the scroll pane's pages 0 to 3. For pages 0 to 3,
	 * onPageChanged marks just the matching ball as selected.
	 */
	private SelectableBall[] pageIndicators;
	
	private PagedScrollPane levelScroll;
		
	private Preferences prefs;

	private Assets assets;

	private Table rootTable;

	private Stage stage;

	private TextureRegion backgroundRegion;
	
	private TextureButton soundButton;

	private TextureRegion soundOnRegion;

	private TextureRegion soundOffRegion;

	private TextureButton backButton;
	
	public LevelSelectScreen(final int currentLevel) {
		pageIndicators = new SelectableBall[4];
		
		prefs = GameApp.getPreferences();
		
		assets = Assets.getInstance();
		
		// Escape and the Android back key, which show makes catchable, go to
		// MainMenuScreen.currentInstance, which the menu's constructor sets. All other keys fall
		// through to BaseStage.
		stage = new BaseStage() {
			/* (non-Javadoc)
			 * @see com.mivinia.common.ui.BaseStage#keyDown(int)
			 */
			@Override
			public boolean keyDown(int keycode) {
				if (keycode == Keys.ESCAPE || keycode == Keys.BACK) {
					GameApp.setScreen(MainMenuScreen.currentInstance);
					return true;
				} else {
					return super.keyDown(keycode);
				}
			}
			
		};
		
		backgroundRegion = assets.getRegion("levelbg");
		soundOnRegion = assets.getRegion("soundon");
		soundOffRegion = assets.getRegion("soundoff");
		
		rootTable = new Table();
		stage.addActor(rootTable);
		rootTable.setFillParent(true);
		
		rootTable.setBackground(new TextureRegionDrawable(backgroundRegion));
		
		// The button shows the icon for the state a tap would switch to: the "soundoff" image
		// while sound is on and "soundon" while it is off. show and onClick keep this pairing.
		if (ComboStats.getInstance().isSoundOn()) {
			soundButton = new TextureButton(soundOffRegion, "btnSound");
		} else {
			soundButton = new TextureButton(soundOnRegion, "btnSound");
		}
		
		soundButton.setListener(this);
		
		soundButton.setPosition(630, 1190);
		
		stage.addActor(soundButton);
		
		backButton = new TextureButton(assets.getRegion("backbutton"), "backBtn");
		backButton.setPosition(30, 1120);
		backButton.setListener(this);
		stage.addActor(backButton);
		
		levelScroll = new PagedScrollPane(this);		
		levelScroll.setFlingTime(0.1f);
		levelScroll.setPageSpacing(0.0f);
		levelScroll.setScrollbarsOnTop(false);

		// levelIndex runs on across all pages, so page p, row y, column x holds level 9p + 3y + x
		// + 1. For example, page 1, row 0, column 2 is level 12, and the four pages cover levels 1
		// to 36.
		int levelIndex = 1;
		for (int i = 0; i < 4; i++) {
			Table pageTable = new Table().pad(0,0,0,0);
			pageTable.defaults().pad(20, 20, 0, 20);

			pageTable.setBackground(new TextureRegionDrawable(assets.getRegion("levelselectbg")));
			for (int y = 0; y < 3; y++) {
				pageTable.row();
				for (int x = 0; x < 3; x++) {
					Level level = LevelManager.getInstance().getLevel(levelIndex++);
					String starTexName = "star" + level.getStarCount();
					
					// A locked level shows "lockbg" instead of its "star" + count image, and its
					// button gets touch disabled below, so only unlocked buttons can reach
					// onClick.
					if (level.isLocked()) {
						starTexName = "lockbg";
					}
					TextureRegion starTex = assets.getRegion(starTexName);
					BallButton button = new BallButton(starTex, level);					
					pageTable.add(button);
					
					if (level.isLocked()) {
						button.setTouchable(Touchable.disabled);
					}
					
					button.setListener(this);
				}
			}

			levelScroll.addPage(pageTable);

			pageIndicators[i] = new SelectableBall();
			// Indicators sit 60 units apart at height 200, at x = 240, 300, 360 and 420.
			pageIndicators[i].setPosition(240 + i * 60, 200);
			stage.addActor(pageIndicators[i]);
		}

		rootTable.add(levelScroll).expand().fill();

		// Page 0 is marked here because onPageChanged has not been called yet.
		pageIndicators[0].setSelected(true);
		
		final LevelSelectScreen self = this;
		
		// Each page holds 9 levels; scroll to the page of the current level
		stage.addAction(Actions.delay(0.1f, Actions.run(new Runnable() {
			public void run() {
				// This runs from the stage's action queue only after render has acted the stage
				// for 0.1 s. Integer division maps levels 1–9 to page 0, levels 10–18 to page 1
				// and so on; level 20 gives 19 / 9 = 2.
				int scrollPageIndex = (currentLevel - 1) / 9;
				
				self.levelScroll.scrollToPage(scrollPageIndex, false);
			}
		})));
	}

	/* (non-Javadoc)
	 * @see com.mivinia.common.ui.PageChangeListener#onPageChanged(int)
	 */
	@Override
	public void onPageChanged(int page) {
		// Only pages 0 to 3 change the indicators; any other value leaves them as they were.
		if(page == 0)
		{
			pageIndicators[0].setSelected(true);
			pageIndicators[1].setSelected(false);
			pageIndicators[2].setSelected(false);
			pageIndicators[3].setSelected(false);
		}
		if(page == 1)
		{
			pageIndicators[0].setSelected(false);
			pageIndicators[1].setSelected(true);
			pageIndicators[2].setSelected(false);
			pageIndicators[3].setSelected(false);
		}
		if(page == 2)
		{
			pageIndicators[0].setSelected(false);
			pageIndicators[1].setSelected(false);
			pageIndicators[2].setSelected(true);
			pageIndicators[3].setSelected(false);
		}
		if(page == 3)
		{
			pageIndicators[0].setSelected(false);
			pageIndicators[1].setSelected(false);
			pageIndicators[2].setSelected(false);
			pageIndicators[3].setSelected(true);
		}
		
	}
	
	/* (non-Javadoc)
	 * @see com.mivinia.common.ui.BaseScreen#show()
	 */
	@Override
	public void show() {
		super.show();

		// StageInputHandler is added first, so it sees each event before the stage does.
		InputMultiplexer multiplexer = new InputMultiplexer();
		multiplexer.addProcessor(new StageInputHandler(stage));
		multiplexer.addProcessor(stage);
		Gdx.input.setInputProcessor(multiplexer);
		// Makes the Android back key arrive in the stage's keyDown as Keys.BACK instead of leaving
		// the app.
		Gdx.input.setCatchBackKey(true);
		GameApp.onScreenShown();
		
		// Sound may have been toggled on another screen through the shared ComboStats, so the icon
		// is refreshed each time this screen appears.
		if (ComboStats.getInstance().isSoundOn()) {
			soundButton.setRegion(soundOffRegion);
		} else {
			soundButton.setRegion(soundOnRegion);
		}
	}
	
	/* (non-Javadoc)
	 * @see com.mivinia.common.ui.BaseScreen#render(float)
	 */
	@Override
	public void render(float delta) {
		super.render(delta);

		// The background is drawn over the whole stage area before the stage, so every actor
		// appears on top of it. The no-argument act then takes its delta from Gdx.graphics.
		Batch b = stage.getBatch();
		b.begin();
		b.draw(backgroundRegion, 0, 0, stage.getWidth(), stage.getHeight());
		b.end();
		
		stage.act();
		stage.draw();
	}
	
	/* (non-Javadoc)
	 * @see com.mivinia.common.ui.ButtonListener#onClick(com.mivinia.common.ui.Clickable)
	 */
	@Override
	public void onClick(Clickable event) {
		// Buttons are told apart by id: "backBtn", "btnSound", and otherwise a level button, whose
		// id goes to Integer.parseInt, which throws NumberFormatException on a non-numeric id.
		if ("backBtn".equals(event.getId())) {
			GameApp.setScreen(MainMenuScreen.currentInstance);
		} else if ("btnSound".equals(event.getId())) {
			// Flips the ComboStats flag and the icon, playing a sound only when switching on. It
			// then writes the static ComboStats.soundOn to "SoundOn" and flushes, so the choice is
			// there when MainMenuScreen reads it on the next launch.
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
		} else {
			// Level buttons carry their level number as id
			GameApp.setScreen(new LoadingScreen(Integer.parseInt(event.getId())));
		}
	}

	/**
	 * Each visit builds a new screen, so this one's stage is freed when it is left.
	 */
	@Override
	public void hide() {
		disposeAfterFrame(stage);
	}

}
