/*
 * Title screen: a full-screen table holds a heading, an author label and PLAY and EXIT buttons,
 * and a sprite from the gameplay atlas is drawn near the centre behind them. show registers the
 * tween accessor for Actor, sets each element's tween type 0 to 0, then tweens it to 1 over 1.5
 * seconds. PLAY tweens everything back to 0 over one second and switches to LevelMenu when the
 * tween on heading completes, while EXIT ends the application. render updates the tweens, acts the
 * stage, then draws the sprite with its own batch before the stage.
 */
package com.fenretro.endlrun;

import aurelienribon.tweenengine.BaseTween;
import aurelienribon.tweenengine.Tween;
import aurelienribon.tweenengine.TweenCallback;
import aurelienribon.tweenengine.TweenManager;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.Sprite;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.viewport.ScreenViewport;
import com.fenretro.endlrun.tween.ActorAccesor;

public class MainMenu implements Screen {

    private Stage stage;
    private Skin skin;
    private BitmapFont white64;
    private BitmapFont white32;
    private TextureAtlas atlas;
    private Table table;
    private TextButton buttonPlay;
    private TextButton buttonExit;
    private Label heading;
    private Label author;
    private TweenManager tweenManager;
    private SpriteBatch batch;

    private Sprite cj;

    private TextureAtlas atlasGame;
    private TextButton.TextButtonStyle textButtonStyle;

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        tweenManager.update(delta);

        stage.act(delta);

        // render cj
        batch.begin();
        // The sprite is drawn before stage.draw, so the table's labels and buttons paint over it.
        cj.draw(batch);
        batch.end();

        // Draw the stage
        stage.draw();


    }

    @Override
    public void resize(int width, int height) {
        stage.getViewport().update(width, height, false);

        // This gives the sprite batch a pixel projection with its origin at the bottom-left,
        // matching the position set below.
        Matrix4 matrix = new Matrix4();
        matrix.setToOrtho2D(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

        batch.setProjectionMatrix(matrix);

        // The sprite is centred horizontally and sits 60 pixels below the vertical centre. At
        // 800x480 with a 100x100 sprite, it lands at 350,130.
        cj.setPosition(Gdx.graphics.getWidth()/2 - cj.getWidth() / 2,Gdx.graphics.getHeight() /2 - cj.getHeight() / 2 - 60);
    }

    @Override
    public void show() {

        stage = new Stage(new ScreenViewport());
        batch = new SpriteBatch();
        atlas = new TextureAtlas("ui/b1.pack");

        // The stage takes input at once, while the listeners added below read tweenManager only
        // when a click arrives, after it has been created.
        Gdx.input.setInputProcessor(stage);
        atlas = new TextureAtlas("ui/b1.pack");
        atlasGame = new TextureAtlas("images/gameplay.pack");

        // CJ
        cj = this.atlasGame.createSprite("CJHead");

        skin = new Skin(atlas);
        table = new Table(skin);
        // The table fills the screen as it is at show time and centres its rows inside these
        // bounds.
        table.setBounds(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

        this.white64 = new BitmapFont(Gdx.files.internal("fonts/typoBoldWhite64.fnt"), false);
        this.white32 = new BitmapFont(Gdx.files.internal("fonts/typoBoldWhite32.fnt"), false);

        // When pressed, the text moves 3 right and 3 down and turns light gray.
        this.textButtonStyle = new TextButton.TextButtonStyle();
        this.textButtonStyle.downFontColor = Color.LIGHT_GRAY;
        this.textButtonStyle.fontColor = Color.WHITE;
        this.textButtonStyle.pressedOffsetX = 3;
        this.textButtonStyle.pressedOffsetY = -3;
        this.textButtonStyle.up = skin.getDrawable("button.up");
        this.textButtonStyle.down = skin.getDrawable("button.down");
        this.textButtonStyle.font = white64;

        buttonExit = new TextButton("EXIT", this.textButtonStyle);
        buttonExit.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                Gdx.app.exit();
            }
        });
        buttonExit.pad(15);
        // The table's cell width and height, set below, decide the button's size once the table
        // lays out.
        buttonExit.setSize(480.0f, 80.0f);

        buttonPlay = new TextButton("PLAY", this.textButtonStyle);
        buttonPlay.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                // Only heading's tween carries the callback, so the switch to LevelMenu happens
                // once, when that tween completes after one second.
                Tween.to(heading, 0, 1.0f).target(0).setCallback(new TweenCallback() {
                    @Override
                    public void onEvent(int type, BaseTween<?> source) {
                        ((Game) Gdx.app.getApplicationListener()).setScreen(new LevelMenu());
                    }
                }).start(tweenManager);
                Tween.to(author, 0, 1.0f).target(0).start(tweenManager);
                Tween.to(buttonPlay, 0, 1.0f).target(0).start(tweenManager);
                Tween.to(buttonExit, 0, 1.0f).target(0).start(tweenManager);
                Tween.to(cj, 0, 1.0f).target(0).start(tweenManager);


            }

        });
        buttonPlay.pad(15);
        buttonPlay.setSize(480.0f, 80.0f);

        heading = new Label("Compnt", new Label.LabelStyle(white64, Color.WHITE));
        author  = new Label("by exampledev", new Label.LabelStyle(white32, Color.LIGHT_GRAY));

        table.add(heading).center();
        table.row();
        table.add(author).spaceBottom(20);
        table.row();
        // The buttons span the screen width captured here. A later resize does not change these
        // cell widths.
        table.add(buttonPlay).width(Gdx.graphics.getWidth()).height(128f).center();
        table.row();
        table.add(buttonExit).width(Gdx.graphics.getWidth()).height(128f).center();

        stage.addActor(table);

        tweenManager = new TweenManager();
        // LevelMenu's tweens on its widgets also rely on this registration having run.
        Tween.registerAccessor(Actor.class, new ActorAccesor());

        // Every element starts at 0 and tweens to 1 over 1.5 seconds, which is slower than the
        // one-second exit tweens.
        Tween.set(heading, 0).target(0).start(tweenManager);
        Tween.set(author, 0).target(0).start(tweenManager);
        Tween.set(buttonPlay, 0).target(0).start(tweenManager);
        Tween.set(buttonExit, 0).target(0).start(tweenManager);
        Tween.set(cj, 0).target(0).start(tweenManager);

        Tween.to(heading, 0, 1.5f).target(1).start(tweenManager);
        Tween.to(author, 0, 1.5f).target(1).start(tweenManager);
        Tween.to(buttonPlay, 0, 1.5f).target(1).start(tweenManager);
        Tween.to(buttonExit, 0, 1.5f).target(1).start(tweenManager);
        Tween.to(cj, 0, 1.5f).target(1).start(tweenManager);


    }

    @Override
    public void hide() {
        // Each screen is shown once: release it after this frame, which still renders.
        Gdx.app.postRunnable(this::dispose);
    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void dispose() {
        stage.dispose();
        atlas.dispose();
        skin.dispose();
        white32.dispose();
        white64.dispose();
        atlasGame.dispose();
        batch.dispose();
    }
}
