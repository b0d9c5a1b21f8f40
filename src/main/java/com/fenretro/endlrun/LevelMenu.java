/*
 * Level selection screen: a scrolling list of ten maps, each with a float read from preferences
 * under its index, plus Play and Back buttons along the top edge. show builds the widgets and
 * tweens each one's tween type 0 from 0 to 1 over one second. Both buttons tween the widgets back
 * to 0, and when the tween on back completes, a callback switches the Game either to MainMenu or
 * to a Gameplay screen built from a Map chosen by the selected list index. render advances the
 * tweens before acting and drawing the stage, and resize lays the list and buttons out in pixels.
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
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.List;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Skin;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.utils.viewport.ScreenViewport;

public class LevelMenu implements Screen {

    ScrollPane scrollPane;
    List<String> list;
    Skin skin;
    Skin skin2;
    SpriteBatch batcher;

    float gameWidth;
    float gameHeight;

    TextureAtlas atlas;
    TextureAtlas atlas2;
    private Stage stage;

    private TextButton.TextButtonStyle style;
    private TextButton play;
    private TextButton back;
    private BitmapFont white64;
    private TweenManager tweenManager;

    /**
     * Opened when the screen object is constructed. Keys "0" to "9" hold the per-map values shown
     * in the list, and dispose flushes it.
     */
    private Preferences prefs = Gdx.app.getPreferences("com.fenretro.prefs");

    final Map maperino = new Map(4);

    @Override
    public void show() {

        // The click handlers also start tweens on this manager, and render updates it each frame.
        tweenManager = new TweenManager();
        // These are only the initial size. Game.setScreen calls resize after show, and resize
        // replaces these values along with the layout.
        gameWidth = Gdx.graphics.getWidth();
        gameHeight = Gdx.graphics.getHeight();


        atlas = new TextureAtlas(Gdx.files.internal("ui/skin/uiskin.atlas"));
        // The list widget takes its style from this skin.
        skin = new Skin(Gdx.files.internal("ui.json"), atlas);

        white64 = new BitmapFont(Gdx.files.internal("fonts/typoBoldWhite64.fnt"), false);
        atlas2 = new TextureAtlas("ui/b1.pack");
        // The buttons' up and down drawables come from this second atlas, looked up by region
        // name.
        skin2 = new Skin(atlas2);

        // Both buttons share this style. When pressed, the label moves 3 right and 3 down and
        // turns light gray.
        this.style = new TextButton.TextButtonStyle();
        this.style.downFontColor = Color.LIGHT_GRAY;
        this.style.fontColor = Color.WHITE;
        this.style.pressedOffsetX = 3;
        this.style.pressedOffsetY = -3;
        this.style.up = skin2.getDrawable("button.up");
        this.style.down = skin2.getDrawable("button.down");
        this.style.font = white64;

        back = new TextButton("Back", this.style);
        back.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Tween type 0 on these widgets relies on the accessor that MainMenu.show
                // registers with Tween, since this screen never registers one itself. The screen
                // switch waits for this one-second tween on back to complete, while the tweens on
                // play and the list run alongside it.
                Tween.to(back, 0, 1.0f).target(0).setCallback(new TweenCallback() {
                    @Override
                    public void onEvent(int type, BaseTween<?> source) {
                        ((Game) Gdx.app.getApplicationListener()).setScreen(new MainMenu());
                    }
                }).start(tweenManager);
                Tween.to(play, 0, 1.0f).target(0).start(tweenManager);
                Tween.to(scrollPane, 0, 1.0f).target(0).start(tweenManager);


            }

        });

        // init maperino
        for (int i = 0; i < (4 * 4); i++) {
            maperino.setDestinationMapCell(i, 1);
        }
        maperino.setPreviewTime(1);
        maperino.setTime(10);


        play = new TextButton("Play", this.style);


        play.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // This is the same exit sequence as Back, except that the callback builds a Map
                // for the selected entry instead of returning to the main menu.
                Tween.to(back, 0, 1.0f).target(0).setCallback(new TweenCallback() {
                    @Override
                    public void onEvent(int type, BaseTween<?> source) {
                        System.out.println("tudududud "+Integer.toString(list.getSelectedIndex()));
                        Map mapp;
                        // Cases 0 to 9 match the ten list entries. Any other index, such as -1
                        // with no selection, matches no case, so the widgets tween out and the
                        // screen stays.
                        switch (list.getSelectedIndex()) {
                            case 0:
                                // Each case sets the grid size, id, preview time and play time in
                                // seconds, then fills the destination cells.
                                // Map.setDestinationMapCell drops any value outside 0 to 3, which
                                // leaves that cell at 0.
                                mapp = new Map(4);
                                mapp.setId(list.getSelectedIndex());
                                mapp.setPreviewTime(1);
                                mapp.setTime(8);

                                // All 16 cells get 1.
                                for (int i = 0; i < (mapp.getMapSize()*mapp.getMapSize()); i++) {
                                    mapp.setDestinationMapCell(i, 1);
                                }
                                ((Game) Gdx.app.getApplicationListener()).setScreen(new Gameplay(mapp));
                                break;
                            case 1:
                                mapp = new Map(4);
                                mapp.setId(list.getSelectedIndex());
                                mapp.setPreviewTime(2);
                                mapp.setTime(10);

                                for (int i = 0; i < (mapp.getMapSize()*mapp.getMapSize()); i++) {
                                    // Cells alternate 0,1,0,1 across all 16.
                                    mapp.setDestinationMapCell(i, i%2);
                                }
                                ((Game) Gdx.app.getApplicationListener()).setScreen(new Gameplay(mapp));
                                break;
                            case 2:
                                mapp = new Map(4);
                                mapp.setId(list.getSelectedIndex());
                                mapp.setPreviewTime(2);
                                mapp.setTime(9);

                                for (int i = 0; i < (mapp.getMapSize()*mapp.getMapSize()); i++) {
                                    // Cells cycle 0,1,2 from cell 0, so cell 15 gets 0.
                                    mapp.setDestinationMapCell(i, i%3);
                                }
                                ((Game) Gdx.app.getApplicationListener()).setScreen(new Gameplay(mapp));
                                break;
                            case 3:
                                mapp = new Map(4);
                                mapp.setId(list.getSelectedIndex());
                                mapp.setPreviewTime(2);
                                mapp.setTime(8);

                                for (int i = 0; i < (mapp.getMapSize()*mapp.getMapSize()); i++) {
                                    // Cells cycle 0,1,2,3 four times.
                                    mapp.setDestinationMapCell(i, i%4);
                                }
                                ((Game) Gdx.app.getApplicationListener()).setScreen(new Gameplay(mapp));
                                break;
                            case 4:
                                mapp = new Map(4);
                                mapp.setId(list.getSelectedIndex());
                                mapp.setPreviewTime(2);
                                mapp.setTime(8);

                                // The loop steps two cells at a time. Even cells get (i%2)+2,
                                // which is always 2. Odd cell i+1 gets i+3: cell 1 gets 3, but
                                // from cell 3 on the value is 5 or more, so it is dropped and
                                // those cells stay 0.
                                for (int i = 0; i < (mapp.getMapSize()*mapp.getMapSize()); i=i+2) {
                                    mapp.setDestinationMapCell(i, (i%2)+2);
                                    mapp.setDestinationMapCell(i+1, i+1+2);
                                }
                                ((Game) Gdx.app.getApplicationListener()).setScreen(new Gameplay(mapp));
                                break;
                            case 5:
                                mapp = new Map(4);
                                mapp.setId(list.getSelectedIndex());
                                mapp.setPreviewTime(1);
                                mapp.setTime(6);

                                for (int i = 0; i < (mapp.getMapSize()*mapp.getMapSize()); i=i+2) {
                                    // Even cells get i%4, so 0 and 2 alternate. Odd cell i+1 gets
                                    // i%3 of its even neighbour, which for i = 0,2,4,6 gives
                                    // 0,2,1,0.
                                    mapp.setDestinationMapCell(i, (i)%4);
                                    mapp.setDestinationMapCell(i+1, (i)%3);
                                }
                                ((Game) Gdx.app.getApplicationListener()).setScreen(new Gameplay(mapp));
                                break;
                            case 6:
                                // The 5x5 grid has 25 cells, so the 0,1 alternation starts and
                                // ends with 0.
                                mapp = new Map(5);
                                mapp.setId(list.getSelectedIndex());
                                mapp.setPreviewTime(2);
                                mapp.setTime(9);

                                for (int i = 0; i < (mapp.getMapSize()*mapp.getMapSize()); i++) {
                                    mapp.setDestinationMapCell(i, i%2);
                                }
                                ((Game) Gdx.app.getApplicationListener()).setScreen(new Gameplay(mapp));
                                break;
                            case 7:
                                mapp = new Map(5);
                                mapp.setId(list.getSelectedIndex());
                                mapp.setPreviewTime(3);
                                mapp.setTime(10);

                                for (int i = 0; i < (mapp.getMapSize()*mapp.getMapSize()); i++) {
                                    // Cells cycle 0 to 3 over 25 cells, so cell 24 gets 0.
                                    mapp.setDestinationMapCell(i, i%4);
                                }
                                ((Game) Gdx.app.getApplicationListener()).setScreen(new Gameplay(mapp));
                                break;
                            case 8:
                                mapp = new Map(5);
                                mapp.setId(list.getSelectedIndex());
                                mapp.setPreviewTime(3);
                                mapp.setTime(8);

                                for (int i = 0; i < (mapp.getMapSize()*mapp.getMapSize()); i++) {
                                    mapp.setDestinationMapCell(i, i%3);
                                }
                                ((Game) Gdx.app.getApplicationListener()).setScreen(new Gameplay(mapp));
                                break;
                            case 9:
                                // The 6x6 grid is filled in pairs. Even cells get i%4 (0 or 2 in
                                // turn), and odd cells get i%2 of the even index, which is always
                                // 0.
                                mapp = new Map(6);
                                mapp.setId(list.getSelectedIndex());
                                mapp.setPreviewTime(3);
                                mapp.setTime(6);

                                for (int i = 0; i < (mapp.getMapSize()*mapp.getMapSize()); i=i+2) {
                                    mapp.setDestinationMapCell(i, i%4);
                                    mapp.setDestinationMapCell(i+1, i%2);
                                }
                                ((Game) Gdx.app.getApplicationListener()).setScreen(new Gameplay(mapp));
                                break;

                        }

                    }
                }).start(tweenManager);
                Tween.to(play, 0, 1.0f).target(0).start(tweenManager);
                Tween.to(scrollPane, 0, 1.0f).target(0).start(tweenManager);

            }
        });


        batcher = new SpriteBatch();
        // list is created after the click handlers, which is fine because they only read it when a
        // click arrives.
        list = new List<String>(skin);

        // The ten entries match the ten switch cases. Preferences.getFloat returns 0 for a missing
        // key, so a map with no stored value shows 0.0s. For example, 12.34 stored under key "2"
        // gives "MAP3 | 12.3s". The decimal separator follows the default locale.
        String[] strings = new String[10];
        for (int i=0; i < strings.length; i++)
        {
            String db = String.format("%.1f", prefs.getFloat(Integer.toString(i)));
            strings[i] = "MAP"+(i+1)+" | "+db+"s";
        }
        list.setItems(strings);

        System.out.println(list.getSelectedIndex() + " : " + list.getSelected());
        scrollPane = new ScrollPane(list);
        scrollPane.setSmoothScrolling(true);
        // The pane fills the width and the bottom four fifths of the height, for example 640 of
        // 800. resize later replaces this with three quarters.
        scrollPane.setBounds(0,0,gameWidth,gameHeight-(gameHeight/5));
        scrollPane.setPosition( 0, 0);
        scrollPane.setTransform(true);

        stage = new Stage(new ScreenViewport());
        // Each widget starts at 0, so the one-second tweens below run from 0 to 1 as the screen
        // opens.
        Tween.set(scrollPane, 0).target(0).start(tweenManager);
        Tween.set(play, 0).target(0).start(tweenManager);
        Tween.set(back, 0).target(0).start(tweenManager);
        Tween.to(scrollPane, 0, 1.0f).target(1).start(tweenManager);
        Tween.to(play, 0, 1.0f).target(1).start(tweenManager);
        Tween.to(back, 0, 1.0f).target(1).start(tweenManager);
        // The actors are added in this order, so the buttons draw and take input above the list.
        stage.addActor(scrollPane);
        stage.addActor(play);
        stage.addActor(back);

        // From here this stage receives touches instead of the previous screen's stage.
        Gdx.input.setInputProcessor(stage);


    }


    float backgroundX = 0f;

    @Override
    public void render(float delta) {
        Gdx.gl.glClearColor(0, 0, 0, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);

        // Tweens advance before act and draw, so each frame shows the values updated for that
        // frame.
        tweenManager.update(delta);

        stage.act(delta);

        // Draw the stage
        stage.draw();



    }

    @Override
    public void resize(int width, int height) {
        // Passing true recenters the camera, so stage coordinates start at the bottom-left pixel.
        stage.getViewport().update(width, height, true);

        Matrix4 matrix = new Matrix4();
        matrix.setToOrtho2D(0, 0, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());

        batcher.setProjectionMatrix(matrix);
        // The list sits at the bottom and takes the height minus a quarter. At 1280x800 it is 1280
        // by 600.
        scrollPane.setSize(width, height-(height/4));
        scrollPane.setPosition( 0, 0);
        gameHeight = height;
        gameWidth = width;
        // width/2 and height/5 are integer divisions done before the 0.5 is added. Width 1281
        // gives 640.5, and height 800 gives 160.5, so the buttons start at y 639.5, above the
        // list's top at 600.
        float buttonWidth = width/2;
        buttonWidth = buttonWidth+0.5f;

        float buttonHeight = height/5;
        buttonHeight = buttonHeight+0.5f;

        back.setSize(buttonWidth - 10,buttonHeight);
        play.setSize(buttonWidth,buttonHeight);

        // Both buttons sit against the top edge, Back on the left and Play on the right. Back is 10
        // narrower, which leaves a gap between them.
        back.setPosition(0, height-back.getHeight());
        play.setPosition(width-play.getWidth(), height-back.getHeight());


    }

    @Override
    public void pause() {

    }

    @Override
    public void resume() {

    }

    @Override
    public void hide() {
        // Each screen is shown once: release it after this frame, which still renders.
        Gdx.app.postRunnable(this::dispose);
    }

    @Override
    public void dispose() {
        stage.dispose();
        skin.dispose();
        atlas.dispose();
        skin2.dispose();
        atlas2.dispose();
        white64.dispose();
        batcher.dispose();
        // This writes any pending preference changes to storage.
        prefs.flush();
    }


}
