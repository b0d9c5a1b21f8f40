/*
 * Tests Map on its own, without a window: cell cycling, targets and the completion percentage, the
 * two timers, and how preview and clear reset the board.
 */
package com.fenretro.endlrun;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

class MapTest {

    @Test
    void cellsCycleFromZeroToThreeAndBack() {
        Map map = new Map(4);
        int[] seen = new int[5];
        for (int i = 0; i < 5; i++) {
            seen[i] = map.getMapCell(7);
            map.incMapCell(7);
        }
        assertArrayEquals(new int[] {0, 1, 2, 3, 0}, seen);
    }

    @Test
    void targetsOutsideZeroToThreeAreIgnoredAndPercentIsWhole() {
        Map map = new Map(4);
        map.setDestinationMapCell(0, 2);
        map.setDestinationMapCell(0, 4);
        map.setDestinationMapCell(1, -1);
        map.preview();
        assertEquals(2, map.getMapCell(0));
        assertEquals(0, map.getMapCell(1));
        map.incMapCell(1);
        // Of sixteen cells, cell 0 matches its target 2 after the preview and cell 1 now holds 1
        // against 0, so 15 of 16 match: 93.75, kept as the whole 93.
        assertEquals(93, map.getComplete());
    }

    @Test
    void timersReportTrueOnlyOnReachingZero() {
        Map map = new Map(4);
        map.setTime(1);
        map.setPreviewTime(1);
        // With a time of 1, the 60th decrement is the first to reach zero, and 61 decrements give
        // an elapsed time of 61.
        for (int i = 1; i < 60; i++) {
            assertFalse(map.decTime());
            assertFalse(map.decPreviewTime());
        }
        assertTrue(map.decTime());
        assertTrue(map.decPreviewTime());
        assertFalse(map.decTime());
        assertEquals(61, map.getElapsedTime());
    }

    @Test
    void previewShowsTargetAndRestoresTimersClearEmptiesTheBoard() {
        Map map = new Map(4);
        map.setDestinationMapCell(3, 3);
        map.setTime(2);
        map.setPreviewTime(1);
        map.decTime();
        map.decPreviewTime();
        // The preview both shows the target and resets the elapsed count and the preview timer to
        // their set values.
        map.preview();
        assertEquals(3, map.getMapCell(3));
        assertEquals(0, map.getElapsedTime());
        for (int i = 1; i < 60; i++) map.decPreviewTime();
        assertTrue(map.decPreviewTime(), "preview time restored");
        map.clear();
        assertEquals(0, map.getMapCell(3));
    }
}
