/*
 * Fades a splash image in over about two seconds and, once it is fully opaque, loads settings,
 * translations, sounds, textures and game data in one blocking call before switching to the main
 * screen. render drives the whole sequence, with progress serving both as the image alpha and as
 * the loading trigger. A failure while loading is logged and reported, and the splash then stays
 * up, because progress is already 1 and loading is not tried again.
 */
package app.join;

import app.assets.TerrainCache;
import app.game.GameController;
import app.game2.AssetLoader;
import app.game2.GameSettings;
import app.platform2.PridanixGame;
import app.sound.Sounds;
import app.translation.TranslationManager;
import com.badlogic.gdx.graphics.Texture;
import logging.Logger;
import game.sprite.GameAssets;
import game.sprite.SpriteAssets;
import game.sprite.UiIcons;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.Gdx;

public class SplashScreen extends MenuScreen {

    private final Texture splashTexture;
    private final Image splashImage;
    /**
     * Image alpha from 0 to 1; reaching 1 starts loading.
     */
    private float progress;
    /**
     * Counts rendered frames; the fade waits until more than five have passed.
     */
    private int frames;

    public SplashScreen() {
        splashTexture = new Texture("data/textures/splash.jpg");
        splashTexture.setFilter(Texture.TextureFilter.Linear, Texture.TextureFilter.Linear);
        splashImage = new Image(splashTexture);
        // Centred on the stage from the image's size.
        splashImage.setX((stage.getWidth() - splashImage.getWidth()) / 2);
        splashImage.setY((stage.getHeight() - splashImage.getHeight()) / 2);
        progress = 0;
        splashImage.getColor().a = progress;
        stage.addActor(splashImage);
        title = null;
    }

    private void loadAssets () {
        GameSettings settings = GameController.sessionController;
        // Settings come first because the language chosen below is read from them.
        settings.load();
        TranslationManager translator = Logger.translator;
        translator.addTranslation("en", Logger.files.open("data/config/translation.en.properties"));
        translator.addTranslation("es", Logger.files.open("data/config/translation.es.properties"));
        translator.addTranslation("pt", Logger.files.open("data/config/translation.pt.properties"));
        // Set after all three translations are added, so any stored code among en, es and pt can
        // be selected.
        translator.setLanguage(settings.language);
        Logger.log.info("Locale: " + translator.getLocale() + " selected translation: " + translator.getCurrent());
        GameController.gameRunner.start();
        GameController.loadGameConfig();
        Sounds.loadAll();
        TerrainCache.initialize();
        GameAssets.load();
        // The atlas loaded by GameAssets.load feeds the sprite and UI icon setup, so these calls
        // must stay in this order.
        SpriteAssets.load(GameAssets.atlas);
        UiIcons.init(GameAssets.atlas);
        UiIcons.ensureBackgroundLoaded();
        GameController.localPlayer = new AssetLoader(GameController.gameConfig);
        GameController.levelLoader.init();
        GameController.sessionSettings.load();
        GameController.effectsPool.clear();
        GameController.tokenizer.init();
        GameController.mapRegistry.loadAll();
        GameController.loadLedger();
        GameController.purchases.load();
        GameController.exitDesktop();
        Logger.log.info("initialized");
    }

    @Override
    public void render(float delta) {
        // fade the splash in, then load everything once it is fully opaque
        if (frames > 5) {
            if (progress < 1) {
                // At 0.5 per second the fade takes two seconds; at 60 fps a frame adds about
                // 0.0083, so roughly 120 frames.
                progress += delta * 0.5f;
                if (progress >= 1) {
                    progress = 1;
                    try {
                        loadAssets();
                        GameController.screenManager.show(PridanixGame.ScreenType.MAIN);
                        // Returning skips this screen's own frame count and stage render once the
                        // main screen has been shown.
                        return;
                    } catch (Throwable error) {
                        error.printStackTrace();
                        Logger.log.error("Unable to load assets, please try reinstalling", error);
                        GameController.errorHandler.report(new Throwable("Unable to load assets, please try reinstalling", error));
                    }
                }
            }
            // Also reached after a failed load, leaving the splash fully opaque.
            splashImage.getColor().a = progress;
        }
        frames++;
        super.render(delta);
    }

    @Override
    protected void onBack() {
        // Back on the splash quits the application.
        Gdx.app.exit();
    }

    @Override
    public void disposeStage() {
        super.disposeStage();
        // This screen created the texture, so it disposes it along with the stage.
        splashTexture.dispose();
    }

}
