/*
 * Runs a timed tile-grid round as a libGDX screen: show() builds a stage whose first
 * mapSize×mapSize actors are tile buttons, followed by an exit button, a main button and two
 * labels, and render() clears the frame, advances fixed-step logic, then the tween manager and the
 * stage. The main button starts or restarts a round by putting the map into preview. Logic ticks
 * count the preview down, clear the map, then let tile clicks increment cells until the map
 * reports a timeout (lose) or 100 percent completion (won). The flags isPaused, isOver, isWon and
 * preview are shared by the tick, the click listeners, won() and lose(), and decide which of them
 * may act. A win stores its time in Preferences under the map id when it is lower than the stored
 * one or none is stored.
 */
package com.fenretro.endlrun;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton.TextButtonStyle;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.fenretro.endlrun.tween.SpriteAccesor;

public class Gameplay implements Screen {
    /**
     * Length of one fixed logic step in seconds, about 62.5 steps per second; logicUpdate runs one
     * gameUpdateTick per whole step that fits in the accumulated frame time.
     */
    public static final float timePerFrame = 0.016f;

    public static final String sStart = "START";
    public static final String sWon = "You won!";
    public static final String sPreview = "Preview...";
    public static final String sLose = "You lost!";
    public static final String sRestart = "RESTART";
    public static final String sExit = "X";
    public static final String sTime = "Time: ";
    /**
     * Initial text of infoTop, replaced by the first tick with the elapsed and original times.
     */
    public static final String sIT = "0.0/0.0";

    /**
     * Frame time not yet consumed by logic steps; the remainder carries over between frames.
     */
    private float timeSinceLastUpdate = 0;

    //tomaintain first execution correctly
    private boolean cleared = false;

    private SpriteBatch batch;
    private BitmapFont white32;
    private BitmapFont white64;
    private TweenManager tweenManager;
    /**
     * Entry i of skin, atlas and textButtonStyle comes from ui/b(i+1).pack; tiles use style cell
     * value + 1, so the five styles cover cell values -1 to 3.
     */
    private Skin skin[] = new Skin[5];
    private TextureAtlas atlas[] = new TextureAtlas[5];
    private Stage stage;
    private TextButton buttonExit, buttonPause;
    private Label infoTop, infoState;

    /**
     * The flags start as a paused preview; won() and lose() set isPaused, isOver and preview
     * together, and the main button listener clears them to start a round.
     */
    private boolean isPaused = true;
    private boolean isOver = false;
    private boolean isWon = false;
    private boolean preview = true;  //show solution from start

    /**
     * Holds one float per map id: the elapsed time / 60 of the best stored win.
     */
    private Preferences prefs = Gdx.app.getPreferences("com.fenretro.prefs");
    TextButtonStyle textButtonStyle[] = new TextButtonStyle[5];
    public Map map = null;

    /**
     * Only stores the map; the stage, tween manager and assets are created in show(), so render,
     * resize and every listener path need show() to have run first.
     */
    Gameplay(Map destMap) {
        map = destMap;
    }

    @Override
    public void render(float delta) {
        // Logic runs before tweens and the stage so that text and flag changes from a tick are
        // drawn in the same frame.
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        logicUpdate(delta);
        tweenManager.update(delta);
        stage.act(delta);
        stage.draw();
    }

    //tile at index i has been clicked
    public void add_map(int i) {
        // Clicks are ignored while paused or while the preview is showing; after an increment the
        // whole grid is laid out again, which also refreshes every tile's text and style.
        if ((isPaused == false) && (preview == false)) {
            map.incMapCell(i);
            updateMap(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        }
    }

    //recalculate gameplay tiles position, based on dimensions
    public void updateMap(int width, int height) {
        // Cell size is screen size over grid size plus 0.5; the smaller of the two is used for
        // both so tiles are square, and the spare axis is centred. E.g. 800x600 with a 4x4 map:
        // 200.5 and 150.5, height is smaller, so tiles are 150.5 and diffx = (800-600)/2 = 100.
        float buttonWidth = width / map.getMapSize();
        buttonWidth = buttonWidth + 0.5f;
        float buttonHeight = height / map.getMapSize();
        buttonHeight = buttonHeight + 0.5f;
        float diffx = 0;
        float diffy = 0;
        if (buttonHeight < buttonWidth) {
            buttonWidth = buttonHeight;
            diffx = (width - height) / 2;
        } else {
            buttonHeight = buttonWidth;
            diffy = (height - width) / 2;
        }
        int i = 0;
        for (int y = 0; y < map.getMapSize(); y++)
            for (int x = 0; x < map.getMapSize(); x++) {
                // Stage index x + y * size equals i because the tiles were added first in this
                // same row-major order; y grows upward in stage coordinates, so row 0 is at the
                // bottom.
                TextButton button = (TextButton) stage.getActors().get(x + y * map.getMapSize());
                button.setWidth(buttonWidth);
                button.setHeight(buttonHeight);
                button.setX(x * buttonWidth + diffx);
                button.setY(y * buttonHeight + diffy);
                button.setText(Integer.toString(map.getMapCell(i)));
                // A cell of -1 uses style 0 with the larger font; a value outside -1..3 would
                // index past the five styles.
                button.setStyle(textButtonStyle[map.getMapCell(i) + 1]);
                i++;
            }

        // Exit and main buttons are width/10 by default, or half the free height beside the grid
        // when that band is taller than width/10, capped at width/2. For 600x800 and a 4x4 map the
        // grid is 602 tall, 800-602 = 198 > 60, so size = 99: exit is 99x99 and the main button
        // 600x198, centred.
        int size = width / 10;
        if ((buttonHeight * map.getMapSize() < height) && height - buttonHeight * map.getMapSize() > width / 10) {
            size = height - (int) (buttonHeight * map.getMapSize());
            size = size / 2;
            if (size > width / 2)
                size = width / 2;
        }
        buttonExit.setSize(size, size);
        buttonPause.setSize(width, (size * 2));
        buttonExit.setPosition(width - buttonExit.getWidth(), height - buttonExit.getHeight());
        buttonPause.setPosition((width / 2) - buttonPause.getWidth() / 2, (height / 2) - buttonPause.getHeight() / 2);
        infoState.setPosition(0, 0);
        // infoTop sits half a main-button height below the top edge.
        infoTop.setPosition(0, height - buttonPause.getHeight() / 2);
    }

    @Override
    public void resize(int width, int height) {
        // Recentring the camera keeps stage units equal to pixels with the origin at the bottom
        // left before the tiles are laid out again.
        stage.getViewport().update(width, height, true);
        updateMap(width, height);
    }

    //per-tick game logic
    private void gameUpdateTick() {
        String strDouble = String.format("%.1f", map.getElapsedTime() / 60);
        infoTop.setText(strDouble + "/" + Float.toString(map.getTimeOrig() / 60));
        // decPreviewTime is only called during preview; when it returns true the map is cleared
        // and laid out again so play can begin. While the preview is still running, nothing else
        // happens this tick.
        if ((preview == true) && (map.decPreviewTime() == true)) {
            map.clear();
            preview = false;
            updateMap(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
        } else if (preview == false) {
            // A true result from decTime ends the round as lost before completion is checked, so a
            // timeout wins over reaching 100 on the same tick.
            if (map.decTime() == true) lose();
            else if (map.getComplete() == 100) won();
        }
    }

    //when the screen is shown
    private void gameInit() {
        tweenManager = new TweenManager();
        // Registers the accessor for Sprite targets in the tween engine's global registry.
        Tween.registerAccessor(Sprite.class, new SpriteAccesor());
        stage = new Stage(new ScreenViewport());
        // The stage receives all input, so only its actors can react to clicks.
        Gdx.input.setInputProcessor(stage);

        batch = new SpriteBatch();
        white32 = new BitmapFont(Gdx.files.internal("fonts/typoBoldWhite32.fnt"), false);
        white64 = new BitmapFont(Gdx.files.internal("fonts/typoBoldWhite64.fnt"), false);

        // Each of the five atlases must hold button.up and button.down regions; pressed text
        // shifts 1 right and 1 down.
        for (int i = 0; i < 5; i++) {
            atlas[i] = new TextureAtlas("ui/b" + Integer.toString(i + 1) + ".pack");
            skin[i] = new Skin(atlas[i]);
            textButtonStyle[i] = new TextButtonStyle();
            textButtonStyle[i].pressedOffsetX = 1;
            textButtonStyle[i].pressedOffsetY = -1;
            textButtonStyle[i].font = white32;
            textButtonStyle[i].up = skin[i].getDrawable("button.up");
            textButtonStyle[i].down = skin[i].getDrawable("button.down");
        }
        // Style 0, used by the exit and main buttons and by tiles with value -1, gets the larger
        // font.
        textButtonStyle[0].font = white64;

        // Tiles must be the first actors added: updateMap and the listeners below find tile k at
        // stage index k.
        for (int y = 0; y < map.getMapSize(); y++)
            for (int x = 0; x < map.getMapSize(); x++) {
                stage.addActor(new TextButton("", textButtonStyle[0]));
            }

        buttonPause = new TextButton(sStart, textButtonStyle[0]);
        buttonExit = new TextButton(sExit, textButtonStyle[0]);
        infoTop = new Label(sIT, new Label.LabelStyle(white32, Color.WHITE));
        infoState = new Label("Click to play", new Label.LabelStyle(white32, Color.WHITE));
        // The main button stays untouchable until its tween below completes.
        buttonPause.setTouchable(Touchable.disabled);

        // Each widget has tween type 0 set to 0 at once, then moved to its target over one second
        // after a 0.5 s delay; labels end at 0.8, buttons at 1.
        Tween.set(infoTop, 0).target(0).start(tweenManager);
        Tween.to(infoTop, 0, 1).delay(0.5f).target(0.8f).start(tweenManager);
        Tween.set(infoState, 0).target(0).start(tweenManager);
        Tween.to(infoState, 0, 1).delay(0.5f).target(0.8f).start(tweenManager);
        Tween.set(buttonExit, 0).target(0).start(tweenManager);
        Tween.to(buttonExit, 0, 1).delay(0.5f).target(1).start(tweenManager);
        Tween.set(buttonPause, 0).target(0).start(tweenManager);
        Tween.to(buttonPause, 0, 1).delay(0.5f).target(1).setCallback(new TweenCallback() {
            @Override
            public void onEvent(int type, BaseTween<?> source) {
                if (type == TweenCallback.COMPLETE)
                    buttonPause.setTouchable(Touchable.enabled);
            }
        }).start(tweenManager);

        int i = 0;
        for (int y = 0; y < map.getMapSize(); y++)
            for (int x = 0; x < map.getMapSize(); x++) {
                // ii fixes this tile's index for the listener, since i keeps changing.
                final int ii = i;
                TextButton button = (TextButton) stage.getActors().get(x + y * map.getMapSize());
                Tween.set(button, 0).target(0).start(tweenManager);
                Tween.to(button, 0, 1).delay(0.5f).target(1).start(tweenManager);
                button.addListener(new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        add_map(ii);
                    }
                });
                i++;
            }

        // click on exit
        buttonExit.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // When paused (before the start or after a round ends) exit leaves the screen;
                // during play it ends the round as a loss instead.
                if (isPaused) {
                    Tween.to(buttonPause, 0, 1).target(0).start(tweenManager);
                    // After a win exit goes to LevelMenu, otherwise to MainMenu; the screen switch
                    // waits for the exit button's one-second tween to finish.
                    if (isWon) {
                        Tween.to(buttonExit, 0, 1).target(0).setCallback(new TweenCallback() {
                            @Override
                            public void onEvent(int type, BaseTween<?> source) {
                                ((Game) Gdx.app.getApplicationListener()).setScreen(new LevelMenu());
                            }
                        }).start(tweenManager);
                    } else {
                        Tween.to(buttonExit, 0, 1).target(0).setCallback(new TweenCallback() {
                            @Override
                            public void onEvent(int type, BaseTween<?> source) {
                                ((Game) Gdx.app.getApplicationListener()).setScreen(new MainMenu());
                            }
                        }).start(tweenManager);
                    }
                    // Tiles are set to 1 and moved to 0 while the exit tween runs, along with the
                    // main button and both labels.
                    for (int yy = 0; yy < map.getMapSize(); yy++)
                        for (int xx = 0; xx < map.getMapSize(); xx++) {
                            TextButton button = (TextButton) stage.getActors().get(xx + yy * map.getMapSize());
                            Tween.set(button, 0).target(1).start(tweenManager);
                            Tween.to(button, 0, 1).target(0).start(tweenManager);
                        }
                    Tween.to(infoTop, 0, 1).target(0).start(tweenManager);
                    Tween.to(infoState, 0, 1).target(0).start(tweenManager);
                } else lose();
            }
        });

        //main button clicked
        buttonPause.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Only the first click clears the map; later rounds rely on map.preview and the
                // clear when the preview ends.
                if (cleared == false) {
                    map.clear();
                    cleared = true;
                }
                // After a win: new round on the same map, resetting isWon and turning infoState
                // from green back to white.
                if ((isWon == true) && (isPaused == true) && (isOver == true)) {
                    Tween.to(buttonExit, 0, 0.5f).target(0.5f).start(tweenManager);
                    buttonPause.setText(sRestart);
                    isPaused = false;
                    isOver = false;
                    isWon = false;
                    buttonPause.setTouchable(Touchable.disabled);
                    Tween.set(buttonPause, 0).target(0).start(tweenManager);

                    // preview() plus preview = true makes gameUpdateTick count the preview down
                    // before play starts.
                    map.preview();
                    preview = true;
                    infoState.setText(sPreview);
                    infoState.setColor(Color.WHITE);
                    Tween.to(infoState, 0, 1).delay(0.5f).target(0).start(tweenManager);

                    updateMap(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
                } else
                    if ((isPaused == true) && (isOver == false)) {
                        Tween.to(buttonExit, 0, 0.5f).target(0.5f).start(tweenManager);
                        buttonPause.setTouchable(Touchable.disabled);
                        Tween.set(buttonPause, 0).target(0).start(tweenManager);
                        isPaused = false;

                        map.preview();
                        infoState.setText(sPreview);
                        Tween.to(infoState, 0, 1).delay(0.5f).target(0).start(tweenManager);
                        preview = true;
                        updateMap(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
                    } else { //restart
                        Tween.to(buttonExit, 0, 0.5f).target(0.5f).start(tweenManager);
                        buttonPause.setText(sRestart);
                        isPaused = false;
                        isOver = false;
                        buttonPause.setTouchable(Touchable.disabled);
                        Tween.set(buttonPause, 0).target(0).start(tweenManager);

                        map.preview();
                        preview = true;
                        infoState.setText(sPreview);
                        Tween.to(infoState, 0, 1).delay(0.5f).target(0).start(tweenManager);

                        updateMap(Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
                    }
            }
        });

        // Labels ignore touches so clicks reach the buttons; these four are added after the tiles,
        // so they are drawn and hit-tested on top of them.
        infoTop.setTouchable(Touchable.disabled);
        infoState.setTouchable(Touchable.disabled);
        stage.addActor(buttonExit);
        stage.addActor(buttonPause);
        stage.addActor(infoState);
        stage.addActor(infoTop);
    }

    //based on time elapsed, apply game logic updates
    private void logicUpdate(float delta) {
        // Example: a 0.05 s frame gives three steps (0.05, 0.034, 0.018, 0.002) and carries 0.002
        // s to the next frame.
        timeSinceLastUpdate += delta;
        while (timeSinceLastUpdate > timePerFrame) {
            // more than 60 frames behind: drop the backlog
            if (timeSinceLastUpdate > timePerFrame * 60) {
                System.out.println("LAG!");
                // Zeroing still lets this iteration run one tick before the loop ends, so a 2 s
                // stall yields a single tick.
                timeSinceLastUpdate = 0;
            } else {
                timeSinceLastUpdate -= timePerFrame;
            }
            // Paused frames drain the accumulator without ticking, so unpausing does not replay
            // paused time.
            if (isPaused == false) {
                // won() or lose() inside a tick set isPaused, so the remaining steps of this frame
                // do nothing.
                if (isOver == false) gameUpdateTick();
                else {
                    // A round that is over but not paused flushes preferences, pauses and drops
                    // the leftover time.
                    gameSave();
                    isPaused = true;
                    timeSinceLastUpdate = 0;
                }
            }
        }
    }

    public void gameSave() {
        // won() flushes on its own after storing a time; this writes any other pending changes.
        prefs.flush();
    }

    @Override
    public void show() {
        gameInit();
    }

    @Override
    public void hide() {
        // Hiding, pausing or resuming the app all end the current round as a loss. Each screen is
        // shown once, so hiding also releases it, after this frame, which still renders.
        lose();
        Gdx.app.postRunnable(this::dispose);
    }

    @Override
    public void pause() {
        lose();
    }

    @Override
    public void resume() {
        lose();
    }

    /**
     * Unlike lose(), the main button is made touchable at once, and Tween.set applies the value 1
     * immediately rather than over time.
     */
    public void won() {
        isPaused = true;
        isOver = true;
        isWon = true;
        preview = true;
        buttonPause.setText(sWon);
        buttonPause.setTouchable(Touchable.enabled);
        Tween.set(buttonPause, 0).target(1).start(tweenManager);
        Tween.set(buttonExit, 0).target(1).start(tweenManager);
        String strDouble = String.format("%.1f", map.getElapsedTime() / 60);
        infoState.setText(sTime + strDouble);
        infoState.setColor(Color.GREEN);
        infoTop.setText(Integer.toString((int) map.getComplete()) + "% :)");
        Tween.to(infoState, 0, 1).delay(0.5f).target(0.8f).start(tweenManager);
        // getFloat yields 0 for a map with no stored time, and 0 counts as none; otherwise only a
        // lower time is stored. E.g. stored 12.5 and new 10.0 saves; new 14.0 keeps 12.5.
        float points = prefs.getFloat(Integer.toString(map.getId()));
        if ((points > map.getElapsedTime() / 60) || (points == 0)) {
            System.out.println(" Saving... " + Integer.toString(map.getId()));
            prefs.putFloat(Integer.toString(map.getId()), map.getElapsedTime() / 60);
            prefs.flush();
        }
    }

    /**
     * Ends the round as lost; called by a timeout tick, an exit click during play, and by pause,
     * resume and hide. isWon is left as it was.
     */
    public void lose() {
        isPaused = true;
        isOver = true;
        preview = true;
        buttonPause.setText(sRestart);
        Tween.set(buttonExit, 0).target(1).start(tweenManager);
        // The main button becomes touchable only when this one-second tween completes; the
        // callback then turns infoState white and runs a second label tween.
        Tween.to(buttonPause, 0, 1).target(1).setCallback(new TweenCallback() {
            @Override
            public void onEvent(int type, BaseTween<?> source) {
                if (type == TweenCallback.COMPLETE) {
                    buttonPause.setTouchable(Touchable.enabled);
                    infoState.setColor(Color.WHITE);
                    Tween.to(infoState, 0, 1).delay(0.5f).target(0.8f).start(tweenManager);
                }
            }
        }).start(tweenManager);
        // Until that callback runs, infoState shows the loss in red.
        infoState.setText(sLose);
        infoState.setColor(Color.RED);
        // infoTop switches from the time display to completion percent cut to a whole number.
        infoTop.setText(Integer.toString((int) map.getComplete()) + "% :C");
        Tween.to(infoState, 0, 1).delay(0.5f).target(0.8f).start(tweenManager);
    }

    @Override
    public void dispose() {
        // Releases what gameInit created, so it needs show() to have run first.
        for (int i = 0; i < 5; i++)
            atlas[i].dispose();
        batch.dispose();
        white32.dispose();
        white64.dispose();
        stage.dispose();
    }
}
