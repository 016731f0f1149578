package com.mivinia.common.ui;

import com.badlogic.gdx.InputAdapter;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;

/**
 * Drives the Clickable actors of a stage. It goes in an InputMultiplexer before the stage, so it
 * sees each touch first. A press starts on the Clickable under the finger; it is cancelled once the
 * finger moves away (so a swipe on a scroll pane scrolls and clicks nothing), and a release on the
 * same Clickable is its click. A click is consumed, so the stage does not also act on that release.
 */
public class StageInputHandler extends InputAdapter {

	/** Stage pixels the finger may move before the press is cancelled. */
	private static final float SLOP = 20f;

	private final Stage stage;

	private final Vector2 point = new Vector2();

	private final Vector2 downPoint = new Vector2();

	/** The pressed Clickable, as an actor; null when no press is active. */
	private Actor pressed;

	private int pressPointer = -1;

	public StageInputHandler(Stage stage) {
		this.stage = stage;
	}

	@Override
	public boolean touchDown(int screenX, int screenY, int pointer, int button) {
		if (pressed != null) {
			if (pointer != pressPointer) {
				return false;
			}
			cancelPress();
		}
		stage.screenToStageCoordinates(point.set(screenX, screenY));
		Actor actor = findClickable(point.x, point.y);
		if (actor != null && ((Clickable) actor).onTouchDown()) {
			pressed = actor;
			pressPointer = pointer;
			downPoint.set(point);
		}
		// The stage still gets the touch, so a scroll pane can start a drag.
		return false;
	}

	@Override
	public boolean touchDragged(int screenX, int screenY, int pointer) {
		if (pressed != null && pointer == pressPointer) {
			stage.screenToStageCoordinates(point.set(screenX, screenY));
			if (point.dst2(downPoint) > SLOP * SLOP) {
				cancelPress();
			}
		}
		return false;
	}

	@Override
	public boolean touchUp(int screenX, int screenY, int pointer, int button) {
		if (pressed == null || pointer != pressPointer) {
			return false;
		}
		Actor actor = pressed;
		stage.screenToStageCoordinates(point.set(screenX, screenY));
		if (findClickable(point.x, point.y) != actor) {
			cancelPress();
			return false;
		}
		pressed = null;
		pressPointer = -1;
		// Listeners holding the touch (a scroll pane) get a cancel instead of the release.
		stage.cancelTouchFocus();
		((Clickable) actor).onTouchUp();
		return true;
	}

	/**
	 * Ends the active press without a click and restores the actor's tint.
	 */
	private void cancelPress() {
		Color color = pressed.getColor();
		color.r = 1f;
		color.g = 1f;
		color.b = 1f;
		pressed = null;
		pressPointer = -1;
	}

	/**
	 * @return the first Clickable at or above the actor hit at the stage point, or null
	 */
	private Actor findClickable(float x, float y) {
		Actor actor = stage.hit(x, y, true);
		while (actor != null && !(actor instanceof Clickable)) {
			actor = actor.getParent();
		}
		return actor;
	}
}
