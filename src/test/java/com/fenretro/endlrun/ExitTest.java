package com.fenretro.endlrun;

import static com.fenretro.endlrun.Player.*;
import static org.junit.jupiter.api.Assertions.assertFalse;

import org.junit.jupiter.api.Test;

/** In a class of its own: the game ends here. */
class ExitTest {

    @Test
    void exitClosesTheProgram() throws InterruptedException {
        start();
        tap(button("EXIT"));
        loop.join(30000);
        assertFalse(loop.isAlive());
    }
}
