package com.mivinia.common.ui;

/**
 * An actor that takes taps. StageInputHandler finds it by hit-testing the stage and drives it.
 */
public interface Clickable {

	/**
	 * @return the id given to the button, which listeners read
	 */
	String getId();

	/**
	 * Called when a press starts on this actor.
	 *
	 * @return true when the press is taken
	 */
	boolean onTouchDown();

	/**
	 * Called when a press ends on this actor: this is the click.
	 *
	 * @return true when the release is taken
	 */
	boolean onTouchUp();
}
