package com.mivinia.common.ui;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.utils.Disposable;

/**
 * Base of the screens: render clears the frame to black.
 */
public class BaseScreen extends ScreenAdapter {

	@Override
	public void render(float delta) {
		Gdx.gl.glClearColor(0f, 0f, 0f, 1f);
		Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
	}

	/**
	 * Frees the resources once the current frame has ended: a screen is often left from inside
	 * its own stage's act, which its render follows with a draw.
	 */
	protected static void disposeAfterFrame(final Disposable... resources) {
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				for (Disposable resource : resources) {
					resource.dispose();
				}
			}
		});
	}
}
