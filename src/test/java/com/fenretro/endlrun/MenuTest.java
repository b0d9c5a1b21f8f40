/*
 * Checks the two menus on the running game. The main menu fades its heading in, and fades out
 * before PLAY opens the level menu. The level menu lists ten maps with their stored best times,
 * Back returns to the main menu, and Play opens the chosen map.
 */
package com.fenretro.endlrun;

import static com.fenretro.endlrun.Player.*;
import static org.junit.jupiter.api.Assertions.*;

import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.ui.List;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

class MenuTest {

    @BeforeAll
    static void startGame() {
        start();
    }

    @Test
    void opensOnMainMenuFadingIn() {
        show(new MainMenu());
        assertTrue(texts().containsAll(java.util.List.of("Compnt", "by exampledev", "PLAY", "EXIT")), texts().toString());
        Actor heading = label("Compnt");
        // Just after the switch the heading is still partly transparent, and it reaches full alpha
        // later.
        assertTrue(call(() -> heading.getColor().a) < 1);
        until(() -> heading.getColor().a == 1);
    }

    @Test
    void playFadesOutThenOpensLevelMenu() {
        show(new MainMenu());
        Actor heading = label("Compnt");
        tap(button("PLAY"));
        until(() -> heading.getColor().a < 1);
        // The switch waits for the fade, so the main menu is still current while the alpha drops.
        assertTrue(screen() instanceof MainMenu);
        until(() -> screen() instanceof LevelMenu);
    }

    @Test
    void levelMenuListsMapsWithBestTimes() {
        call(() -> {
            prefs().clear();
            // Key "3" is the fourth map's index, 12.345 shows as 12.3, and maps without a key show
            // 0.0.
            prefs().putFloat("3", 12.345f);
            return null;
        });
        show(new LevelMenu());
        List<String> list = mapList();
        assertEquals("MAP1 | 0.0s", call(() -> list.getItems().get(0)));
        assertEquals("MAP4 | 12.3s", call(() -> list.getItems().get(3)));
        assertEquals("MAP10 | 0.0s", call(() -> list.getItems().get(9)));
        select(3);
        assertEquals(3, call(list::getSelectedIndex));
    }

    @Test
    void backReturnsToMainMenu() {
        show(new LevelMenu());
        tap(button("Back"));
        until(() -> screen() instanceof MainMenu);
    }

    @Test
    void playOpensSelectedMap() {
        show(new LevelMenu());
        select(9);
        tap(button("Play"));
        until(() -> screen() instanceof Gameplay);
        Map map = ((Gameplay) screen()).map;
        assertEquals(6, map.getMapSize());
        assertEquals(9, map.getId());
        assertEquals(6 * 60, map.getTimeOrig());
        // Map 10 is 6 by 6 with a time of 360, and its 36 tiles' texts come first, so X is at
        // index 36.
        assertEquals(36, texts().indexOf("X"), "the 6×6 tiles stand before X");
    }
}
