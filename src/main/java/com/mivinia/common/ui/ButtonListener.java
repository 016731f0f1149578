package com.mivinia.common.ui;

/**
 * Receives the clicks of buttons.
 */
public interface ButtonListener {

	/**
	 * @param button the button that was clicked
	 */
	void onClick(Clickable button);
}
