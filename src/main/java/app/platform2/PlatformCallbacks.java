package app.platform2;

import java.util.Locale;

import app.game.GameCallbacks;
import com.badlogic.gdx.Gdx;
import logging.Logger;

/**
 * The platform bridge that GameController.errorHandler holds. What every platform does alike is
 * here; a launcher's subclass does what its platform does differently (the install id, sharing,
 * notifications, messages, the store page).
 */
public abstract class PlatformCallbacks implements GameCallbacks {

    public static final String WEBSITE = "https://studio.example";
    public static final String SUPPORT = "mailto:support@studio.example";
    public static final String DISCORD = "https://studio.example/discord";
    public static final String YOUTUBE = "https://studio.example/youtube";

    @Override
    public void onStart() {
        Logger.log.debug("[Platform] start");
    }

    @Override
    public void onPause() {
        Logger.log.debug("[Platform] pause");
    }

    @Override
    public void onStop() {
        Logger.log.debug("[Platform] stop");
    }

    @Override
    public void onClose() {
        Logger.log.debug("[Platform] close");
    }

    @Override
    public void onReady() {
        Logger.log.debug("[Platform] ready");
    }

    @Override
    public void onPeerJoined(int peerId, String name, String address) {
        Logger.log.info("[Platform] peer " + peerId + " joined: " + name + " " + address);
    }

    /** The account id; without an account service it is the install id. */
    @Override
    public String getUserId() {
        return getDeviceId();
    }

    @Override
    public String getToken() {
        return getUserId();
    }

    /** Neither platform has a sign-in service in the build: the install is its own session. */
    @Override
    public Object getSession() {
        return getUserId();
    }

    @Override
    public void onError(Throwable error) {
        Logger.log.error("[Platform] error", error);
        showMessage(error.getMessage() != null ? error.getMessage() : error.toString());
    }

    @Override
    public String getLanguage() {
        return Locale.getDefault().getLanguage();
    }

    @Override
    public void onNoSession() {
        Logger.log.info("[Platform] not signed in");
    }

    @Override
    public void openDiscord() {
        Gdx.net.openURI(DISCORD);
    }

    @Override
    public void openYoutube() {
        Gdx.net.openURI(YOUTUBE);
    }

    @Override
    public void openSupport() {
        Gdx.net.openURI(SUPPORT);
    }

    @Override
    public void rate() {
        Gdx.net.openURI(storePage());
    }

    @Override
    public void dismiss() {
        Gdx.net.openURI(storePage());
    }

    /** Where the game is rated and newer versions are had. */
    protected abstract String storePage();
}
