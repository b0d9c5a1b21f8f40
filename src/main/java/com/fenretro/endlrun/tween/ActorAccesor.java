package com.fenretro.endlrun.tween;

import aurelienribon.tweenengine.TweenAccessor;

import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Tweens an actor's alpha, the one value (type 0) that the screens fade.
 */
public class ActorAccesor implements TweenAccessor<Actor> {

    @Override
    public int getValues(Actor target, int tweenType, float[] returnValues) {
        returnValues[0] = target.getColor().a;
        return 1;
    }

    @Override
    public void setValues(Actor target, int tweenType, float[] newValues) {
        target.getColor().a = newValues[0];
    }
}
