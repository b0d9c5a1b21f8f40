package com.fenretro.endlrun;

import static org.junit.jupiter.api.Assertions.fail;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3Application;
import com.badlogic.gdx.backends.lwjgl3.Lwjgl3ApplicationConfiguration;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.List;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.concurrent.Callable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

/**
 * Runs the game as the launcher does, in a window under Xvfb, and plays it through the touches
 * that the current screen's stage receives.
 */
final class Player {
    static final MainGame game = new MainGame();
    static Thread loop;

    /** Starts the game once for the test class, and waits for its first screen. */
    static void start() {
        if (loop != null) return;
        Lwjgl3ApplicationConfiguration config = new Lwjgl3ApplicationConfiguration();
        config.setWindowedMode(480, 800);
        loop = new Thread(() -> new Lwjgl3Application(game, config));
        loop.start();
        until(() -> game.getScreen() instanceof MainMenu);
    }

    /** Runs the call on the game's render thread and returns its result. */
    static <T> T call(Callable<T> call) {
        if (Thread.currentThread() == loop) {
            try {
                return call.call();
            } catch (Exception e) {
                throw new AssertionError(e);
            }
        }
        while (Gdx.app == null) pause(50);
        CompletableFuture<T> result = new CompletableFuture<>();
        Gdx.app.postRunnable(() -> {
            try {
                result.complete(call.call());
            } catch (Throwable e) {
                result.completeExceptionally(e);
            }
        });
        try {
            return result.get(20, TimeUnit.SECONDS);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    /** Waits, at most 30 s, until the condition holds between two frames. */
    static void until(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!call(condition)) {
            if (System.currentTimeMillis() > end) fail("not reached in 30 s");
            pause(20);
        }
    }

    static void pause(long millis) {
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }

    static Screen screen() {
        return call(game::getScreen);
    }

    /** Sets the first screen the test plays on, as the screens themselves switch. */
    static void show(Screen screen) {
        call(() -> {
            game.setScreen(screen);
            return null;
        });
    }

    static Stage stage() {
        return (Stage) Gdx.input.getInputProcessor();
    }

    static Preferences prefs() {
        return Gdx.app.getPreferences("com.fenretro.prefs");
    }

    /** Every actor on the current screen, those on the stage first, in the order they were added. */
    static ArrayList<Actor> actors() {
        return call(() -> {
            ArrayList<Actor> actors = new ArrayList<>();
            actors.addAll(Arrays.asList(stage().getActors().toArray()));
            for (int i = 0; i < actors.size(); i++)
                if (actors.get(i) instanceof Group) actors.addAll(Arrays.asList(((Group) actors.get(i)).getChildren().toArray()));
            return actors;
        });
    }

    /** The texts of every label and button on the current screen. */
    static ArrayList<String> texts() {
        ArrayList<String> texts = new ArrayList<>();
        for (Actor actor : actors()) {
            if (actor instanceof Label) texts.add(((Label) actor).getText().toString());
            if (actor instanceof TextButton) texts.add(((TextButton) actor).getText().toString());
        }
        return texts;
    }

    static TextButton button(String text) {
        for (Actor actor : actors())
            if (actor instanceof TextButton && ((TextButton) actor).getText().toString().equals(text)) return (TextButton) actor;
        return fail("no button " + text + " in " + texts());
    }

    static Label label(String startOfText) {
        for (Actor actor : actors())
            if (actor instanceof Label && ((Label) actor).getText().toString().startsWith(startOfText)) return (Label) actor;
        return fail("no label " + startOfText + " in " + texts());
    }

    /** Taps the button once it takes touches, in its middle. */
    static void tap(Actor actor) {
        until(actor::isTouchable);
        tap(actor, actor.getWidth() / 2, actor.getHeight() / 2);
    }

    /** Presses and releases at a point of the actor, given in the actor's own coordinates. */
    static void tap(Actor actor, float x, float y) {
        call(() -> {
            Vector2 at = stage().stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(x, y)));
            Gdx.input.getInputProcessor().touchDown((int) at.x, (int) at.y, 0, Input.Buttons.LEFT);
            Gdx.input.getInputProcessor().touchUp((int) at.x, (int) at.y, 0, Input.Buttons.LEFT);
            return null;
        });
    }

    @SuppressWarnings("unchecked")
    static List<String> mapList() {
        for (Actor actor : actors())
            if (actor instanceof List) return (List<String>) actor;
        return fail("no list of maps");
    }

    /** Selects a row of the level menu as a player does, by touching it. */
    static void select(int row) {
        List<String> list = mapList();
        tap(list, list.getWidth() / 2, list.getHeight() - list.getItemHeight() * (row + 0.5f));
    }
}
