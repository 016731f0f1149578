package com.dorroto.candy.blast.legend.assets;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.dorroto.candy.blast.legend.level.LevelManager;

import java.util.HashMap;

/**
 * The game's images: one texture per file under images/, loaded on first use and kept.
 */
public final class Assets {
    private static Assets instance;
    private final HashMap<String, TextureRegion> regions = new HashMap<String, TextureRegion>();

    private Assets() {
    }

    public static Assets getInstance() {
        if (instance == null) {
            instance = new Assets();
        }
        return instance;
    }

    /**
     * The whole image images/name.png as a region.
     */
    public TextureRegion getRegion(String name) {
        TextureRegion region = this.regions.get(name);
        if (region == null) {
            Texture texture = new Texture(Gdx.files.internal("images/" + name + ".png"));
            texture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
            region = new TextureRegion(texture);
            this.regions.put(name, region);
        }
        return region;
    }

    /**
     * The full-screen image of level n, drawn over the background.
     */
    public TextureRegion getNumberRegion(int n) {
        return getRegion("map" + n);
    }

    /**
     * Makes level n the current level.
     */
    public void loadLevel(int n) {
        LevelManager.getInstance().setCurrentLevel(n);
    }

    /**
     * Frees every loaded texture; the next getInstance() starts afresh.
     */
    public static void dispose() {
        if (instance == null) {
            return;
        }
        for (TextureRegion region : instance.regions.values()) {
            region.getTexture().dispose();
        }
        instance.regions.clear();
        instance = null;
    }
}
