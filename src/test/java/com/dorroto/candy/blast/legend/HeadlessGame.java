/*
 * Starts one headless copy of the game for the whole test run and lets tests act on it from their
 * own thread. start builds it once, swapping in a GL that answers every call, a fixed 720x1280
 * window, an input object that keeps the processor screens set in input, and a net object that
 * records opened URIs in openedUri. onGdx posts a call to the game thread and blocks for its
 * result. run, waitFor, tap, key and clearPreferences all go through onGdx, which calls start
 * itself.
 */
package com.dorroto.candy.blast.legend;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Graphics;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.headless.HeadlessApplication;
import com.badlogic.gdx.backends.headless.HeadlessApplicationConfiguration;
import com.badlogic.gdx.backends.headless.HeadlessNet;
import com.badlogic.gdx.backends.headless.mock.graphics.MockGraphics;
import com.badlogic.gdx.backends.headless.mock.input.MockInput;
import com.badlogic.gdx.graphics.GL20;
import com.mivinia.common.BaseGame;
import com.mivinia.common.prefs.PrefsManager;
import com.mivinia.common.stub.LoggingPlatform;

import java.io.File;
import java.lang.reflect.Proxy;
import java.nio.IntBuffer;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;
import java.util.function.BooleanSupplier;

/**
 * Runs the game as the desktop launcher does (BaseGame with the platform stand-in), in a headless
 * application whose GL calls do nothing, with a 720x1280 window, the input processor the screens
 * set, and the URIs they open recorded. One game for the whole test run.
 */
public final class HeadlessGame {

    /**
     * Volatile so a value written on the game thread is seen by the test thread that reads it.
     */
    public static volatile InputProcessor input;
    public static volatile String openedUri;

    private HeadlessGame() {
    }

    public static synchronized void start() {
        // Later calls return here and reuse the running game; the method is synchronized, so two
        // threads cannot both pass this check at once.
        if (BaseGame.instance != null) {
            return;
        }
        // Both folders are removed before the game is built, so a run starts without files left
        // from an earlier one.
        deleteTree(new File(".examplegamedata"));
        // preferences of this checkout's tests, under the home folder
        String prefs = ".candyblastlegend-test/" + Integer.toHexString(new File("").getAbsolutePath().hashCode()) + "/";
        deleteTree(new File(System.getProperty("user.home"), prefs));
        // Status queries write 1 for compile and link status, so shader checks pass, and 0 for any
        // other pname. glCreate and glGen calls return handle 1, any other int call 0, boolean
        // calls false and float calls 0.
        Gdx.gl = Gdx.gl20 = (GL20) Proxy.newProxyInstance(GL20.class.getClassLoader(), new Class<?>[]{GL20.class},
                (proxy, method, args) -> {
                    String name = method.getName();
                    if (name.equals("glGetShaderiv") || name.equals("glGetProgramiv")) {
                        int pname = (Integer) args[1];
                        ((IntBuffer) args[2]).put(0, pname == GL20.GL_COMPILE_STATUS || pname == GL20.GL_LINK_STATUS ? 1 : 0);
                    }
                    Class<?> type = method.getReturnType();
                    if (type == int.class) {
                        return name.startsWith("glCreate") || name.startsWith("glGen") ? 1 : 0;
                    }
                    return type == boolean.class ? Boolean.FALSE : type == float.class ? 0f : null;
                });
        HeadlessApplicationConfiguration config = new HeadlessApplicationConfiguration();
        config.preferencesDirectory = prefs;
        // Building the application installs its own Gdx.graphics, Gdx.input and Gdx.net, so the
        // replacements below come after it.
        final HeadlessApplication app = new HeadlessApplication(new BaseGame(new LoggingPlatform()), config);
        // Kept so the replacement graphics can still report the frame time the application
        // measures.
        final Graphics clock = app.getGraphics();
        Gdx.graphics = new MockGraphics() {
            @Override
            public int getWidth() {
                return 720;
            }

            @Override
            public int getHeight() {
                return 1280;
            }

            @Override
            public float getDeltaTime() {
                return clock.getDeltaTime();
            }
        };
        // Stores the processor a screen sets, so tap and key can reach the current screen.
        Gdx.input = new MockInput() {
            @Override
            public void setInputProcessor(InputProcessor processor) {
                input = processor;
            }

            @Override
            public InputProcessor getInputProcessor() {
                return input;
            }
        };
        // Records the URI and reports success without opening anything, so a test can check which
        // store page a tap asked for.
        Gdx.net = new HeadlessNet(config) {
            @Override
            public boolean openURI(String uri) {
                openedUri = uri;
                return true;
            }
        };
    }

    /** Runs the call on the game's thread and returns its result. */
    public static <T> T onGdx(Callable<T> call) {
        start();
        AtomicReference<T> result = new AtomicReference<T>();
        AtomicReference<Throwable> failure = new AtomicReference<Throwable>();
        CountDownLatch done = new CountDownLatch(1);
        // The call runs on the game thread; a throw is caught there and rethrown below on the test
        // thread.
        Gdx.app.postRunnable(() -> {
            try {
                result.set(call.call());
            } catch (Throwable t) {
                failure.set(t);
            }
            // Counted down after success and failure alike, so the wait below ends either way.
            done.countDown();
        });
        try {
            // A stalled game thread fails the test after 20 seconds instead of hanging it.
            if (!done.await(20, TimeUnit.SECONDS)) {
                throw new AssertionError("the game thread did not answer");
            }
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
        if (failure.get() != null) {
            throw new AssertionError(failure.get());
        }
        return result.get();
    }

    public static void run(Runnable action) {
        onGdx(() -> {
            action.run();
            return null;
        });
    }

    /** Waits until the condition, checked on the game's thread, holds. */
    public static void waitFor(String what, float seconds, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + (long) (seconds * 1000);
        // Each check is its own posted call, 20 ms apart; the deadline is tested only after a
        // false result.
        while (!onGdx(condition::getAsBoolean)) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            sleep(20);
        }
    }

    public static void sleep(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    /** A tap at a point of the 720x1280 stage, through the current screen's input processor. */
    public static void tap(float x, float y) {
        run(() -> {
            // Stage y grows upward and screen y downward, so y 200 becomes screen row 1080; down
            // and up come in the same call at one point, with no drag between them.
            input.touchDown((int) x, (int) (1280 - y), 0, 0);
            input.touchUp((int) x, (int) (1280 - y), 0, 0);
        });
    }

    public static void key(int keyCode) {
        run(() -> input.keyDown(keyCode));
    }

    /** Clears the saved progress and settings. */
    public static void clearPreferences() {
        run(() -> {
            // The flush writes the cleared state, so it also holds for a game reading the stored
            // preferences later.
            PrefsManager.getPreferences().clear();
            PrefsManager.getPreferences().flush();
        });
    }

    /**
     * Children go first, because a folder must be empty to delete; listFiles gives null for a
     * plain or missing file, so those are deleted or skipped.
     */
    public static void deleteTree(File file) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteTree(child);
            }
        }
        file.delete();
    }
}
