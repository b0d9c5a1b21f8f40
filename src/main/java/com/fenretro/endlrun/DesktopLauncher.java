/*
 * Starts the game in a 480 by 800 desktop window titled Compnt, with MainGame as the application
 * whose screens run in it.
 */
package com.fenretro.endlrun;

import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;

public class DesktopLauncher {
    public static void main(String[] args) {
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setTitle("Compnt");
        config.setWindowedMode(480, 800);
        new Lwjgl3Application(new MainGame(), config);
    }
}
