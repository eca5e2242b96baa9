/*
 * Shows a settings dialog whose checkboxes each flip one field of the shared GameSettings object,
 * save it at once and apply any side effect, such as pausing music or laying out the HUD buttons
 * again. show rebuilds the whole panel from the current settings before sliding it up, so values
 * changed elsewhere and the showResume flag are picked up at each opening. The backdrop, the close
 * button and the Resume button all call hide, which slides the panel down and then hides the
 * group. Flag buttons switch the translator's language and dim themselves when their language is
 * not the active one.
 */
package app.join;

import net.soltetix.MessageSink;
import app.dna.DnaRegistry;
import app.game.GameController;
import app.game2.GameSettings;
import app.hud.GameHud;
import app.sound.Sounds;
import app.translation.TranslationManager;
import app.ui.hud.Align;
import app.ui.hud.WidgetFactory;
import logging.Logger;
import game.sprite.UiIcons;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.Application;
import com.badlogic.gdx.Gdx;

public class SettingsMenu extends Group {

    /**
     * Positioned in buildSettings rather than here, so it follows the group's size at the time the
     * panel is built.
     */
    private final Button closeButton;
    private final Table table;
    /**
     * Read only by buildSettings, so a change takes effect at the next show.
     */
    private boolean showResume;

    public SettingsMenu(float width, float height) {
        setVisible(false);
        // The slide distance in hide and show and the close button position are both taken from
        // this size.
        setSize(width, height);
        Image back = new Image(UiIcons.whiteIcon);
        back.setColor(0, 0, 0, 0.5f);
        back.setFillParent(true);
        back.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                hide();
            }
        });
        addActor(back);

        closeButton = new Button(UiIcons.xIcon);
        closeButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                hide();
            }
        });
        closeButton.setSize(30, 30);
        addActor(closeButton);

        table = new Table();
        table.setFillParent(true);
        addActor(table);
    }

    private void buildSettings() {
        table.clear();
        // Keeps a 30-pixel margin from the top-right corner: an 800x480 group with the 30x30
        // button puts it at (740, 420).
        closeButton.setPosition(getWidth() - closeButton.getWidth() - 30, getHeight() - closeButton.getHeight() - 30);
        Table inner = new Table();
        inner.pad(15);
        table.add(inner);
        Image dialogBack = new Image(UiIcons.skinDialog);
        dialogBack.setFillParent(true);
        dialogBack.setColor(0.4f, 0.4f, 0.4f, 1f);
        inner.addActor(dialogBack);
        // createTitleLabel returns a CheckBox here; every box starts from the stored value.
        CheckBox music = WidgetFactory.createTitleLabel(Logger.text("hud.Settings.Music"));
        GameSettings settings = GameController.sessionController;
        music.setChecked(settings.musicEnabled);
        music.addListener(
            new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Each listener re-reads sessionController on click instead of using the local
                    // captured when the panel was built.
                    GameSettings settings = GameController.sessionController;
                    // The click has already toggled the box; flipping the stored value, saving and
                    // then setting the box from it keeps box and setting in step.
                    settings.musicEnabled = !settings.musicEnabled;
                    settings.save();
                    music.setChecked(settings.musicEnabled);
                    // Pauses or resumes every music track to match the new value.
                    if (settings.musicEnabled) {
                        Sounds.resumeAllMusic();
                    } else {
                        Sounds.pauseAllMusic();
                    }
                }
            }
        );

        CheckBox sounds = WidgetFactory.createTitleLabel(Logger.text("hud.Settings.Sounds"));
        sounds.setChecked(settings.soundEnabled);
        sounds.addListener(
            new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    GameSettings settings = GameController.sessionController;
                    settings.soundEnabled = !settings.soundEnabled;
                    settings.save();
                    sounds.setChecked(settings.soundEnabled);
                    // Only switching sounds off has a side effect here; switching on just changes
                    // the saved flag.
                    if (!settings.soundEnabled) {
                        Sounds.resetEffects();
                    }
                }
            }
        );

        CheckBox vibrate = WidgetFactory.createTitleLabel(Logger.text("hud.Settings.Vibration"));
        vibrate.setChecked(settings.vibrate);
        vibrate.addListener(
            new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    GameSettings settings = GameController.sessionController;
                    settings.vibrate = !settings.vibrate;
                    settings.save();
                    vibrate.setChecked(settings.vibrate);
                }
            }
        );

        CheckBox joyPad = WidgetFactory.createTitleLabel(Logger.text("hud.Settings.JoyPad"));
        joyPad.setChecked(settings.joyPad);
        joyPad.addListener(
            new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    GameSettings settings = GameController.sessionController;
                    settings.joyPad = !settings.joyPad;
                    settings.save();
                    joyPad.setChecked(settings.joyPad);
                }
            }
        );

        CheckBox joyPadLeft = WidgetFactory.createTitleLabel(Logger.text("hud.Settings.JoyPadLeft"));
        joyPadLeft.setChecked(settings.joyPadLeft);
        joyPadLeft.addListener(
            new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    GameSettings settings = GameController.sessionController;
                    settings.joyPadLeft = !settings.joyPadLeft;
                    settings.save();
                    joyPadLeft.setChecked(settings.joyPadLeft);
                    // GameController.ui may be null when no HUD is up; then only the saved flag
                    // changes.
                    GameHud hud = GameController.ui;
                    if (hud != null) {
                        hud.layoutButtons();
                    }
                }
            }
        );

        CheckBox objectives = WidgetFactory.createTitleLabel(Logger.text("hud.Settings.Objectives"));
        objectives.setChecked(settings.objectives);
        objectives.addListener(
            new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    GameSettings settings = GameController.sessionController;
                    settings.objectives = !settings.objectives;
                    settings.save();
                    objectives.setChecked(settings.objectives);
                }
            }
        );

        CheckBox fullscreen = WidgetFactory.createTitleLabel(Logger.text("hud.Settings.Fullscreen"));
        fullscreen.setChecked(settings.fullscreen);
        fullscreen.addListener(
                new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        GameSettings settings = GameController.sessionController;
                        settings.fullscreen = !settings.fullscreen;
                        settings.save();
                        fullscreen.setChecked(settings.fullscreen);
                        // Runs after save, so the new fullscreen value is already stored when
                        // exitDesktop is called.
                        GameController.exitDesktop();
                    }
                }
        );

        Label languageLabel = WidgetFactory.createStyledLabel(Logger.text("hud.Settings.Language"), Align.Light);
        Table languageTable = new Table();
        // Each flag is a 40-pixel square with 10 pixels after it.
        languageTable.defaults().spaceRight(10).size(40);
        languageTable.add(
                new LanguageButton("en", UiIcons.usIcon),
                new LanguageButton("pt", UiIcons.brIcon),
                new LanguageButton("es", UiIcons.esIcon)
        );

        inner.add(new Label(Logger.text("hud.Settings"), UiIcons.labelStyleLight)).spaceBottom(10).row();
        Table table = new Table();
        table.pad(20);
        table.top().left();
        // Every cell defaults to 50 pixels high, 20 pixels of spacing and left alignment, giving a
        // two-column grid of toggles.
        table.defaults().height(50).space(20).left();
        // The first row holds fullscreen on desktop and vibration elsewhere; no platform shows
        // both toggles.
        if (Gdx.app.getType() == Application.ApplicationType.Desktop) {
            table.add(music, fullscreen).row();
        } else {
            table.add(music, vibrate).row();
        }
        table.add(sounds, joyPad).row();
        table.add(objectives, joyPadLeft).row();
        table.add(languageLabel, languageTable).row();
        inner.add(table).row();

        // The Resume and Quit row is built only while showResume is set.
        if (showResume) {
            Actor resume = new TextButton(Logger.text("options.Resume"), UiIcons.buttonStyleMain);
            resume.setColor(0.5f, 1f, 0.5f, 1f);
            resume.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    hide();
                }
            });
            Actor quit = new TextButton(Logger.text("options.Quit"), UiIcons.buttonStyleMain);
            quit.setColor(0.4f, 0.4f, 0.4f, 1f);
            quit.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    // Quit reports the event before stopping the session with the reason
                    // "settings".
                    GameController.analytics.broadcast("quit_game");
                    GameController.stopSession("settings");
                }
            });

            Table bottomTable = new Table();
            // Both buttons are 50 pixels high and at least 100 pixels wide.
            bottomTable.defaults().height(50).minWidth(100);
            bottomTable.add(resume).spaceRight(20);
            bottomTable.add(quit).spaceLeft(20);
            inner.add(bottomTable).row();
        }
    }

    public void hide() {
        // Only the table slides down, by the group's height over 0.1 s; the backdrop and close
        // button disappear when the group is hidden at the end.
        table.addAction(Actions.sequence(
                Actions.moveTo(0, -getHeight(), 0.1f),
                Actions.run(new Runnable() {
                    @Override
                    public void run() {
                        setVisible(false);
                    }
                })
        ));
    }

    public void setShowResume(boolean showResume) {
        this.showResume = showResume;
    }

    public void show() {
        // Rebuilt at every opening so the boxes show the current settings and the bottom row
        // follows showResume.
        buildSettings();
        setVisible(true);
        // start below the screen and slide up into place
        table.addAction(Actions.sequence(
                Actions.moveTo(0, -getHeight()),
                Actions.moveTo(0, 0, 0.1f)));
    }

    /**
     * Flag button for one language code; clicking it stores and applies that language, and act
     * sets its image alpha to 1 when the code is the current language and 0.7 otherwise.
     */
    static class LanguageButton extends ImageButton {
        private final String code;
        /**
         * Last translator lastUpdated value this button has applied; act compares it to recompute
         * the alpha only after a change.
         */
        private long lastSeenStamp;

        public LanguageButton(final String code, Drawable icon) {
            super(icon);
            this.code = code;
            addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    Sounds.playClick();
                    // Reports the choice, saves it in settings, switches the translator and then
                    // resets DnaRegistry's transient data, in that order.
                    GameController.analytics.broadcast("set_language", new MessageSink.KeyValue("language", code));
                    GameSettings settings = GameController.sessionController;
                    settings.language = code;
                    settings.save();
                    TranslationManager translator = Logger.translator;
                    translator.setLanguage(code);
                    DnaRegistry.resetTransientData();
                }
            });
        }

        @Override
        public void act(float delta) {
            super.act(delta);
            // dim the flag unless it is the active language; only recomputed after a translation change
            if (lastSeenStamp != Logger.translator.lastUpdated) {
                lastSeenStamp = Logger.translator.lastUpdated;
                // The codes are compared ignoring case, so "EN" and "en" both count as active.
                getImage().getColor().a = code.equalsIgnoreCase(Logger.translator.getCurrent().code) ? 1f : 0.7f;
            }
        }
    }


    /** In a game the menu offers Resume and Quit (GameHud's pause menu). */
    public void setInGame(boolean inGame) {
        // Same flag as setShowResume, so it also takes effect only at the next show.
        setShowResume(inGame);
    }
}
