/*
 * Test helpers that reach private fields by reflection and press the current screen's buttons.
 * centre finds a visible button by id under the screen's stage and turns its middle into stage
 * coordinates; tapOn hands that point to the headless tap. toMainMenu and waitScreen wait for a
 * screen and then let a few frames pass.
 */
package com.dorroto.candy.blast.legend.screens;

import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.dorroto.candy.blast.legend.HeadlessGame;
import com.mivinia.common.BaseGame;
import com.mivinia.common.ui.Clickable;

import java.lang.reflect.Field;

/** Finds the current screen's buttons by id and taps them where a player would. */
final class Ui {

    /** The field of that name in the object's class or a superclass, made accessible. */
    static Field declared(Object o, String name) {
        // Searches from the object's own class upward, so a field in a subclass hides one of the
        // same name further up.
        for (Class<?> c = o.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field f = c.getDeclaredField(name);
                f.setAccessible(true);
                return f;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            }
        }
        throw new AssertionError("no field " + name);
    }

    static Object field(Object o, String name) {
        try {
            return declared(o, name).get(o);
        } catch (IllegalAccessException e) {
            throw new AssertionError(e);
        }
    }

    static Vector2 centre(String id) {
        return HeadlessGame.onGdx(() -> {
            // The current screen must have a field named stage.
            Actor a = find(((Stage) field(BaseGame.instance.getScreen(), "stage")).getRoot(), id);
            return a.localToStageCoordinates(new Vector2(a.getWidth() / 2, a.getHeight() / 2));
        });
    }

    static void tapOn(String id) {
        Vector2 c = centre(id);
        HeadlessGame.tap(c.x, c.y);
    }

    private static Actor find(Actor a, String id) {
        // An invisible actor hides its whole subtree, including any matching button inside it.
        if (!a.isVisible()) {
            return null;
        }
        if (a instanceof Clickable && id.equals(((Clickable) a).getId())) {
            return a;
        }
        // The search goes depth first in child order, and the first match wins.
        if (a instanceof Group) {
            for (Actor child : ((Group) a).getChildren()) {
                Actor found = find(child, id);
                if (found != null) {
                    return found;
                }
            }
        }
        // Only the root reports a miss, so a miss in one branch lets the search go on among its
        // siblings.
        return a.getParent() == null ? fail(id) : null;
    }

    private static Actor fail(String id) {
        throw new AssertionError("no visible button " + id);
    }

    static void toMainMenu() {
        HeadlessGame.start();
        HeadlessGame.waitFor("the main menu", 6, () -> MainMenuScreen.currentInstance != null);
        // Setting the existing instance brings the menu back from whatever screen an earlier test
        // left open.
        HeadlessGame.run(() -> BaseGame.instance.setScreen(MainMenuScreen.currentInstance));
        HeadlessGame.sleep(150);
    }

    /** Waits for a screen of the type, then for a few frames so it is laid out and drawn. */
    static void waitScreen(Class<?> type) {
        HeadlessGame.waitFor(type.getSimpleName(), 6, () -> type.isInstance(BaseGame.instance.getScreen()));
        HeadlessGame.sleep(150);
    }
}
