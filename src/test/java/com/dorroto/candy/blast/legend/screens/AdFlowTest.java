/*
 * Runs the game's house ads against a local HTTP server and checks what reaches the server, what
 * lands in the preferences and what the game logs. The server starts once for the class on a free
 * port and records every request URI. It answers each path with the file of that path under
 * stubs/ad-server. The three AppConfig URLs are pointed at the server before the game starts, and
 * the game's logger is replaced so its lines are collected. Tests share both lists: the log is
 * cleared where a test needs fresh lines, while requests only grow, so checks look for one
 * matching entry.
 */
package com.dorroto.candy.blast.legend.screens;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.backends.headless.HeadlessApplicationLogger;
import com.dorroto.candy.blast.legend.HeadlessGame;
import com.dorroto.candy.blast.legend.actor.PauseMenu;
import com.dorroto.candy.blast.legend.assets.Assets;
import com.mivinia.common.AppConfig;
import com.mivinia.common.BaseGame;
import com.mivinia.common.ad.AdImageLoader;
import com.mivinia.common.ad.AdType;
import com.mivinia.common.prefs.PrefsManager;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import static com.dorroto.candy.blast.legend.HeadlessGame.*;
import static org.junit.Assert.*;

/** The house ads as the game runs them, against a server on this machine serving stubs/ad-server. */
public class AdFlowTest {

    /**
     * Written from the server's and the game's threads and read from the test thread, hence lists
     * that allow that without locking.
     */
    private static final List<String> requests = new CopyOnWriteArrayList<String>();
    private static final List<String> log = new CopyOnWriteArrayList<String>();
    private static HttpServer server;

    @BeforeClass
    public static void startServerAndGame() throws Exception {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            requests.add(exchange.getRequestURI().toString());
            // Only the path counts, not the query: a request for /adconfig.txt?app=... reads
            // stubs/ad-server/adconfig.txt.
            Path file = Paths.get("stubs/ad-server" + exchange.getRequestURI().getPath());
            byte[] body = Files.isRegularFile(file) ? Files.readAllBytes(file) : new byte[0];
            // A missing or empty file gets 404 with length -1, which means no body; writing the
            // empty array then sends nothing.
            exchange.sendResponseHeaders(body.length > 0 ? 200 : 404, body.length > 0 ? body.length : -1);
            exchange.getResponseBody().write(body);
            exchange.close();
        });
        server.start();
        String host = "127.0.0.1:" + server.getAddress().getPort();
        // The regex swaps whatever comes before the first slash for the local host and port and
        // keeps the path, so each URL must carry its host before its first slash.
        AppConfig.adServerUrl = AppConfig.adServerUrl.replaceFirst("^[^/]*", host);
        AppConfig.adImageUrl = AppConfig.adImageUrl.replaceFirst("^[^/]*", host);
        AppConfig.passReportUrl = AppConfig.passReportUrl.replaceFirst("^[^/]*", host);
        HeadlessGame.start();
        // Set after start; each entry is the tag and the message joined by a space, the form the
        // assertions search for.
        Gdx.app.setApplicationLogger(new HeadlessApplicationLogger() {
            @Override
            public void log(String tag, String message) {
                log.add(tag + " " + message);
            }
        });
    }

    @AfterClass
    public static void stopServer() {
        server.stop(0);
    }

    @Before
    public void waitForTheMenu() {
        waitFor("the main menu", 6, () -> MainMenuScreen.currentInstance != null);
    }

    @Test
    public void theConfigLandsInThePreferencesAndNewAdImagesAreDownloaded() throws Exception {
        Preferences prefs = PrefsManager.getPreferences();
        // The version numbers the game stores per ad must reach the values the stub config names
        // before the cached images are checked.
        waitFor("the downloads", 10, () -> prefs.getInteger("puzzle.gem.rush_iver") == 2
                && prefs.getInteger("ocean.bubble.pop_fver") == 3);
        assertTrue(onGdx(() -> AdImageLoader.isImageCached("puzzle.gem.rush", AdType.iconAd)
                && AdImageLoader.isImageCached("ocean.bubble.pop", AdType.fullAd)));
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/ad-server/adpics/puzzle_gem_rush.png")),
                Files.readAllBytes(Paths.get(".examplegamedata/puzzle_gem_rush.png")));
        assertEquals("true", prefs.getString("showHouseAdInApp"));
        assertEquals("true", prefs.getString("showingamead"));
        assertTrue(requests.toString(), requests.contains("/adconfig.txt?app=candyblastlegend&imei=desktop&fx=v&is_buy=false"));
    }

    @Test
    public void theMenuShowsTheHouseAdInMode0AndThePlatformAdInMode1() {
        MainMenuScreen menu = menu("0");
        assertTrue("house ad open", onGdx(() -> menu.interstitialAd != null && menu.interstitialAd.isVisible()));
        assertFalse(log.contains("Platform showFullAd"));
        key(Keys.ESCAPE);
        // the game still answers (no exit) and the ad is closed
        assertFalse(onGdx(() -> menu.interstitialAd.isVisible()));
        assertSame(menu, onGdx(() -> BaseGame.instance.getScreen()));

        MainMenuScreen other = menu("1");
        // In mode 1 no house ad is built; the platform call shows up in the log instead.
        assertNull(other.interstitialAd);
        assertTrue(log.toString(), log.contains("Platform showFullAd"));
    }

    @Test
    public void aTapOnTheHouseAdOpensItsStorePageAndReportsIt() {
        menu("0");
        HeadlessGame.openedUri = null;
        // The tap goes to the point where the test expects the open full ad to be.
        tap(360, 640);
        String uri = HeadlessGame.openedUri;
        assertTrue(uri, uri != null && uri.startsWith("market://details?id="));
        String stat = "&ad=" + uri.substring(20) + "&adType=fullAd&pos=main";
        waitFor("the stat report " + stat, 5, () -> requests.stream().anyMatch(r -> r.endsWith(stat)));
    }

    @Test
    public void passingALevelSendsThePassReport() {
        GameScreen screen = level(1);
        waitFor("the chain launched", 5, () -> screen.stage.inputEnabled);
        run(() -> {
            screen.stage.onFlyFinished();
            screen.stage.onLevelComplete();
        });
        waitFor("the pass report", 5, () -> requests.stream().anyMatch(r -> r.startsWith("/pass.txt?level=1&")));
    }

    @Test
    public void pausingALevelShowsTheInGameHouseAdThatEscapeCloses() {
        run(() -> PrefsManager.getPreferences().putString("showedAd", "false"));
        GameScreen screen = level(1);
        log.clear();
        key(Keys.ESCAPE);
        // Taken right after the pause. The ad must not be up yet, and it must appear no sooner
        // than 250 ms later.
        long paused = System.currentTimeMillis();
        assertTrue("paused", onGdx(() -> PauseMenu.instance.isVisible() && screen.popupAd == null));
        waitFor("the in-game ad", 3, () -> screen.popupAd != null && screen.popupAd.isVisible());
        long after = System.currentTimeMillis() - paused;
        assertTrue("ad after " + after + " ms", after >= 250);
        assertTrue(log.toString(), log.contains("Platform onOverlayActive"));
        log.clear();
        // The second escape closes only the ad: the pause menu stays, and the log must show the
        // overlay state with no return to gameplay.
        key(Keys.ESCAPE);
        assertFalse(onGdx(() -> screen.popupAd.isVisible()));
        assertTrue("still paused", onGdx(() -> PauseMenu.instance.isVisible() && screen.stage.isPaused()));
        assertTrue("the pause menu still covers play: " + log,
                log.contains("Platform onOverlayActive") && !log.contains("Platform onGameplayActive"));
    }

    /**
     * Stores the mode before the new menu is built so the menu reads it, then returns the instance
     * that menu registers.
     */
    private static MainMenuScreen menu(String mode) {
        log.clear();
        return onGdx(() -> {
            PrefsManager.getPreferences().putString("showHouseAd", mode);
            BaseGame.instance.setScreen(new MainMenuScreen());
            return MainMenuScreen.currentInstance;
        });
    }

    /**
     * The level's assets are loaded before its screen is built; the screen's own static instance
     * is returned.
     */
    private static GameScreen level(int n) {
        return onGdx(() -> {
            Assets.getInstance().loadLevel(n);
            BaseGame.instance.setScreen(new GameScreen(n));
            return GameScreen.instance;
        });
    }
}
