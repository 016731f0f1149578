/*
 * Starts the headless game with ads off, so no config is loaded, and tests the ad cache and the
 * rules for picking ads. One test checks that the bundled default ads were copied into
 * .examplegamedata. The other tests write one-byte files there with cache, set the ad lists and
 * show counts in the preferences, and call the pickers with a PlatformInfo built by excluding.
 */
package com.mivinia.common.ad;

import com.badlogic.gdx.Preferences;
import com.dorroto.candy.blast.legend.HeadlessGame;
import com.dorroto.candy.blast.legend.screens.MainMenuScreen;
import com.mivinia.common.BaseGame;
import com.mivinia.common.GameConfig;
import com.mivinia.common.PlatformInfo;
import com.mivinia.common.Point;
import com.mivinia.common.prefs.PrefsManager;

import org.junit.Before;
import org.junit.Test;

import java.lang.reflect.Proxy;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import static com.dorroto.candy.blast.legend.HeadlessGame.onGdx;
import static com.dorroto.candy.blast.legend.HeadlessGame.waitFor;
import static org.junit.Assert.*;

/** The ad cache filled at start (no config load: ads off) and the rules that pick ads from it. */
public class AdImageLoaderTest {

    private static final Path CACHE = Paths.get(".examplegamedata");

    @Before
    public void startOffline() {
        // Set before start so the game loads no ad config during this run.
        GameConfig.adsEnabled = false;
        HeadlessGame.start();
        waitFor("the main menu", 6, () -> BaseGame.instance.getScreen() instanceof MainMenuScreen);
    }

    @Test
    public void createCopiesTheBundledDefaultAdsIntoTheCache() throws Exception {
        for (AdType type : AdType.values()) {
            String file = AdImageLoader.getImageFileName("marble.jungle.temple.blast", type);
            assertTrue(file, onGdx(() -> AdImageLoader.isImageCached("marble.jungle.temple.blast", type)));
            assertArrayEquals(file, Files.readAllBytes(Paths.get("src/main/resources/adimages", file)),
                    Files.readAllBytes(CACHE.resolve(file)));
        }
        assertFalse(onGdx(() -> AdImageLoader.isImageCached("puzzle.gem.rush", AdType.iconAd)));
    }

    @Test
    public void pickFullAdTakesTheLeastShownCachedAdAndCountsIt() throws Exception {
        // Only these two get files; t.uncached has none and must be skipped.
        cache("t.a", AdType.fullAd);
        cache("t.b", AdType.fullAd);
        Preferences prefs = PrefsManager.getPreferences();
        List<String> picks = onGdx(() -> {
            AdImageLoader.fullAdList = new String[]{"t.a", "t.uncached", "t.b"};
            prefs.putInteger("t.a_showTimes_fullad", 3);
            prefs.putInteger("t.b_showTimes_fullad", 1);
            List<String> list = new ArrayList<String>();
            for (int i = 0; i < 4; i++) {
                list.add(AdImageLoader.pickFullAd(excluding("none"), true));
            }
            return list;
        });
        // b (1), b (2), then a tie at 3 goes to the first listed, then b again
        assertEquals(List.of("t.b", "t.b", "t.a", "t.b"), picks);
        // Each pick adds one to the chosen ad's count: b goes from 1 to 4 over its three picks,
        // and a from 3 to 4 over its one.
        assertEquals(4, prefs.getInteger("t.b_showTimes_fullad"));
        assertEquals(4, prefs.getInteger("t.a_showTimes_fullad"));
        // When no listed ad is cached, the pick is an empty string.
        assertEquals("no cached ad, no pick", "", onGdx(() -> {
            AdImageLoader.fullAdList = new String[]{"t.uncached"};
            return AdImageLoader.pickFullAd(excluding("none"), true);
        }));
    }

    @Test
    public void excludedAdsAreLeftOut() throws Exception {
        for (String ad : new String[]{"x.a", "x.b", "x.c"}) {
            cache(ad, AdType.fullAd);
            cache(ad, AdType.iconAd);
        }
        Preferences prefs = PrefsManager.getPreferences();
        String full = onGdx(() -> {
            AdImageLoader.fullAdList = new String[]{"x.b", "x.a"};
            // x.b is excluded, so x.a wins even though it is listed second.
            return AdImageLoader.pickFullAd(excluding("x.b"), true);
        });
        assertEquals("x.a", full);
        String icons = onGdx(() -> {
            AdImageLoader.iconAdList = new String[]{"x.a", "x.b", "x.c"};
            prefs.putInteger("x.a_showTimes_iconad", 5);
            prefs.putInteger("x.c_showTimes_iconad", 1);
            StringBuilder shown = new StringBuilder();
            for (Point p : AdImageLoader.getIconAdsToShow(excluding("x.b"))) {
                shown.append(p.x);
            }
            return shown.toString();
        });
        // Each icon point's x is its index in iconAdList. x.c, shown once, comes before x.a, shown
        // five times, and the excluded x.b is left out, giving 2 then 0.
        assertEquals("icon indexes, least shown first", "20", icons);
    }

    private static void cache(String ad, AdType type) throws Exception {
        Files.createDirectories(CACHE);
        // A one-byte file under the loader's own file name is enough for these ads to be picked.
        Files.write(CACHE.resolve(AdImageLoader.getImageFileName(ad, type)), new byte[]{1});
    }

    private static PlatformInfo excluding(String ad) {
        // Every method called on the proxy returns a map naming the given ad as true, which the
        // pickers treat as that ad excluded; "none" matches no cached ad.
        return (PlatformInfo) Proxy.newProxyInstance(PlatformInfo.class.getClassLoader(),
                new Class<?>[]{PlatformInfo.class}, (proxy, method, args) -> Collections.singletonMap(ad, true));
    }
}
