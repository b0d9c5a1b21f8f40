package com.fenretro.endlrun;

import aurelienribon.tweenengine.Tween;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.fenretro.endlrun.tween.SpriteAccesor;

/**
 * The application listener: the screens switch through it, starting on MainMenu.
 */
public class MainGame extends Game {

    @Override
    public void create() {
        // MainMenu fades its sprite before Gameplay registers this accessor.
        Tween.registerAccessor(Sprite.class, new SpriteAccesor());
        setScreen(new MainMenu());
    }
}
