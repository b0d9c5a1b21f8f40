/*
 * Plays rounds as a user would, through the level menu and taps on the tiles, with the game
 * started once per class and stored best times cleared before each test. A round opens paused,
 * START shows the target as a preview, and playing begins once the board clears; the tests cover
 * taps, winning, losing and resizing.
 */
package com.fenretro.endlrun;

import static com.fenretro.endlrun.Player.*;
import static org.junit.jupiter.api.Assertions.*;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class GameplayTest {

    @BeforeAll
    static void startGame() {
        start();
    }

    @BeforeEach
    void noBestTimes() {
        // Clears on the render thread so no best time carries over between tests.
        call(() -> {
            prefs().clear();
            prefs().flush();
            return null;
        });
    }

    /** Opens a map from the level menu, as a player does. */
    static void open(int row) {
        show(new LevelMenu());
        select(row);
        tap(button("Play"));
        until(() -> screen() instanceof Gameplay);
    }

    /** The tile at an index; the tiles stand first on the stage. */
    static TextButton tile(int i) {
        // The cast is valid only because the tiles are added to the stage before other actors.
        return (TextButton) actors().get(i);
    }

    static String number(int i) {
        return call(() -> tile(i).getText().toString());
    }

    /** Waits until the preview ends, which clears the board. */
    static void untilPlaying() {
        Map map = ((Gameplay) screen()).map;
        until(() -> {
            // The preview has ended once all size × size tiles read 0.
            for (int i = 0; i < map.getMapSize() * map.getMapSize(); i++)
                if (!tile(i).getText().toString().equals("0")) return false;
            return true;
        });
    }

    /** Taps every tile of map MAP1 once, which rebuilds its target of all ones. */
    static void winMap1() {
        // Each cleared cell rises from 0 to 1 with one tap.
        for (int i = 0; i < 16; i++) tap(tile(i));
        until(() -> texts().contains(Gameplay.sWon));
    }

    static void assertColour(Color expected, Label label) {
        Color colour = call(label::getColor);
        // Color.toString gives eight hex digits, RGBA, so the first six compare red, green and
        // blue only.
        assertEquals(expected.toString().substring(0, 6), colour.toString().substring(0, 6));
    }

    @Test
    void startShowsTargetThenCountsDown() {
        open(1);
        tap(button("START"));
        assertTrue(texts().contains("Preview..."));
        // The second map's target alternates, so even tiles show 0 and odd ones show 1.
        for (int i = 0; i < 16; i++) assertEquals(Integer.toString(i % 2), number(i));
        untilPlaying();
        // A count such as 0.4/10.0 has begun but not yet passed one second.
        until(() -> texts().stream().anyMatch(text -> text.matches("0\\.[1-9]/10\\.0")));
    }

    @Test
    void tapsCycleOnlyWhilePlaying() {
        open(0);
        tap(tile(5));
        assertEquals("0", number(5), "paused");
        tap(button("START"));
        tap(tile(5));
        // During the preview tile 5 shows 1, the first map's target.
        assertEquals("1", number(5), "preview");
        untilPlaying();
        // From the cleared 0 each tap adds one, and 3 wraps to 0.
        for (String expected : new String[] {"1", "2", "3", "0"}) {
            tap(tile(5));
            assertEquals(expected, number(5));
        }
    }

    @Test
    void winStoresBestTimeAndLevelMenuShowsIt() {
        open(0);
        tap(button("START"));
        untilPlaying();
        winMap1();
        assertTrue(texts().contains("100% :)"));
        // One decimal is the form that the time label and the level menu show.
        String time = String.format("%.1f", call(() -> prefs().getFloat("0")));
        assertColour(Color.GREEN, label("Time: " + time));
        tap(button("X"));
        until(() -> screen() instanceof LevelMenu);
        assertEquals("MAP1 | " + time + "s", call(() -> mapList().getItems().get(0)));
    }

    @Test
    void slowerWinKeepsBestTimeFasterReplacesIt() {
        // A stored 0.1 s beats any real win, so the win below keeps it.
        call(() -> {
            prefs().putFloat("0", 0.1f);
            return null;
        });
        open(0);
        tap(button("START"));
        untilPlaying();
        winMap1();
        assertEquals(0.1f, call(() -> prefs().getFloat("0")));
        call(() -> {
            // A 99 s record, which the replayed win must beat.
            prefs().putFloat("0", 99);
            return null;
        });
        tap(button(Gameplay.sWon));
        assertTrue(texts().contains("Preview..."));
        untilPlaying();
        winMap1();
        assertTrue(call(() -> prefs().getFloat("0")) < 99);
    }

    @Test
    void timeRunningOutLoses() {
        // Nothing is tapped on the sixth map, so its time runs out.
        open(5);
        tap(button("START"));
        until(() -> texts().contains(Gameplay.sLose));
        assertColour(Color.RED, label(Gameplay.sLose));
        assertTrue(texts().contains("RESTART"));
        assertTrue(texts().stream().anyMatch(text -> text.matches("\\d+% :C")));
    }

    @Test
    void xOrPauseDuringPlayLosesAndRestartPreviewsAgain() {
        open(0);
        tap(button("START"));
        untilPlaying();
        tap(button("X"));
        assertTrue(texts().contains(Gameplay.sLose));
        tap(button("RESTART"));
        assertTrue(texts().contains("Preview..."));
        // The restart previews the target again, so tile 0 shows 1.
        assertEquals("1", number(0));
        untilPlaying();
        call(() -> {
            // A pause during play loses too, without leaving Gameplay.
            Player.game.pause();
            return null;
        });
        assertTrue(texts().contains(Gameplay.sLose));
        assertTrue(screen() instanceof Gameplay);
    }

    @Test
    void xWhilePausedWithoutWinGoesToMainMenu() {
        open(0);
        // Kept so that, after leaving, the test can check that its font texture was disposed,
        // which sets the handle to 0.
        TextButtonStyle style = ((Gameplay) screen()).textButtonStyle[1];
        tap(button("X"));
        until(() -> !(screen() instanceof Gameplay));
        assertTrue(screen() instanceof MainMenu);
        // the round left is released
        until(() -> style.font.getRegion().getTexture().getTextureObjectHandle() == 0);
        // lost after a won round was restarted
        open(0);
        tap(button("START"));
        untilPlaying();
        winMap1();
        tap(button(Gameplay.sWon));
        untilPlaying();
        // The first X loses the round and the second leaves for the main menu.
        tap(button("X"));
        tap(button("X"));
        until(() -> !(screen() instanceof Gameplay));
        assertTrue(screen() instanceof MainMenu);
    }

    @Test
    void resizeLaysScreensOutAgain() {
        open(0);
        call(() -> Gdx.graphics.setWindowedMode(800, 600));
        // 600 / 4 + 0.5 wide and high, the 200 spare pixels split on both sides
        until(() -> tile(0).getWidth() == 150.5f && tile(0).getHeight() == 150.5f && tile(0).getX() == 100);
        show(new LevelMenu());
        call(() -> Gdx.graphics.setWindowedMode(480, 800));
        // Back at 480 wide, Play is half the width plus 0.5.
        until(() -> button("Play").getWidth() == 240.5f);
    }
}
