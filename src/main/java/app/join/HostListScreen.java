/*
 * Shows a scrolling list of discovered multiplayer hosts inside a sliding panel and lets the
 * player join one. setHostFilter stores which hosts to show, slides the panel in and builds the
 * list at once; after that act rebuilds it about once per second while the panel is visible and
 * the list is not being dragged or flung. Each rebuild scans the server finder with the filter,
 * sorts the hosts by title and adds one row per host. A row's action cell joins directly, opens
 * the shared JoinHostDialog for code-locked hosts, or shows an Upgrade button or the host's
 * version.
 */
package app.join;

import net.soltetix.MessageSink;
import app.game.GameController;
import com.badlogic.gdx.Gdx;
import app.sound.Sounds;
import app.ui.hud.Align;
import app.ui.hud.SlidingPanel;
import app.ui.hud.WidgetFactory;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import logging.Logger;
import game.sprite.UiIcons;
import net.ixvevel.Pong;
import server.ServerFinder;
import server.ServerInfo;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class HostListScreen extends SlidingPanel {

    /**
     * Ready-made filters for setHostFilter. The first two split hosts by hasFlag8, which also
     * picks the row icon in addHostRow, and the third keeps every host.
     */
    public static final ServerFinder.ServerFilter notFullFilter = new ServerFinder.ServerFilter() {
        @Override public boolean accept(ServerInfo info) {
            return !info.pong.hasFlag8();
        }
    };
    public static final ServerFinder.ServerFilter fullFilter = new ServerFinder.ServerFilter() {
        @Override public boolean accept(ServerInfo info) {
            return info.pong.hasFlag8();
        }
    };
    public static final ServerFinder.ServerFilter allFilter = new ServerFinder.ServerFilter() {
        @Override public boolean accept(ServerInfo info) {
            return true;
        }
    };

    /**
     * Handed unchanged to scan on every refresh; it is only assigned in setHostFilter.
     */
    private ServerFinder.ServerFilter hostFilter;
    /**
     * Seconds left until the next automatic refresh. It starts at 0, so the first act while
     * showing refreshes at once, and it is reset to 1 after each timed refresh.
     */
    float refreshTimer;

    /**
     * Orders rows by title. Hosts with a null title sort before titled ones and compare as equal
     * among themselves.
     */
    private final Comparator<? super ServerInfo> hostNameComparator = new Comparator<ServerInfo>() {
        @Override public int compare(ServerInfo o1, ServerInfo o2) {
            String s1 = o1.pong.title;
            String s2 = o2.pong.title;
            if (s1 == null) return s2 == null ? 0 : -1;

            if (s2 == null) return 1;

            // String.compareTo is case-sensitive, so "Zeta" sorts before "alpha" because uppercase
            // letters have lower char codes.
            return s1.compareTo(s2);
        }
    };
    /**
     * One shared listener for every Upgrade link. It plays the click and opens the game's store
     * page (the error handler's dismiss).
     */
    private final ClickListener clickListener = new ClickListener() {
        @Override public void clicked(InputEvent event, float x, float y) {
            Sounds.playClick();
            GameController.errorHandler.dismiss();
        }
    };

    private final Table content;
    private final ScrollPane scrollPane;
    private final JoinHostDialog joinDialog;

    /**
     * Builds the list container and the dialog once. The dialog is a child of this panel so it
     * draws over the list, and layoutContent sizes it to the panel.
     */
    public HostListScreen() {
        content = new Table();
        content.defaults().left().space(10f);
        scrollPane = WidgetFactory.createScrollList(content);
        joinDialog = new JoinHostDialog();
        addActor(joinDialog);
    }

    /**
     * Appends one host's cells to the given table in a fixed column order: status icon, title,
     * world and level, player count, lock icon, then one action cell. The caller ends the row, so
     * every branch here adds exactly one action cell to keep the columns aligned.
     */
    private void addHostRow(final ServerInfo host, Table table) {
        Pong pong = host.pong;
        // flag 4 marks a host that asks for an access code
        boolean locked = (pong.flags & 4) == 4;
        // 16 is the protocol version this client speaks
        boolean newerVersion = 16 < pong.version;
        // Exactly one of three cases applies: a host above 16 gets Upgrade, one equal to 16 gets
        // Join, and one below gets a plain version label. For example, a host at 17 shows Upgrade
        // and a host at 15 shows "(v15)".
        boolean currentVersion = 16 == pong.version;

        table.add(WidgetFactory.createPanel(pong.hasFlag8() ? UiIcons.loadingConnectingIcon : UiIcons.multiplayerIcon))
                .height(15).padBottom(10);

        Label titleLabel = new Label(host.pong.title, UiIcons.labelStyleSmall);
        table.add(titleLabel).fill().center().expandX().padBottom(10);

        String levelStr = Logger.format("hud.Level", pong.level);
        // Looks up a localized title keyed by the world name, passing the raw world name as the
        // alternative.
        String worldStr = Logger.textOr("level." + host.pong.world + ".Title", host.pong.world);
        Label mapLabel = new Label(worldStr + " | " + levelStr, UiIcons.labelStyleSmall);
        mapLabel.setAlignment(16);
        table.add(mapLabel).width(80).padBottom(10);

        String playersStr;
        // A positive maxPlayers shows current over max through the join.MaxPlayers format. Zero or
        // less shows only the current count, for example "3".
        if (pong.maxPlayers > 0) {
            playersStr = Logger.format("join.MaxPlayers", pong.currentPlayers, host.pong.maxPlayers);
        }
        else {
            playersStr = "" + host.pong.currentPlayers;
        }
        Label hostLabel = new Label(playersStr, UiIcons.labelStyleSmall);
        hostLabel.setAlignment(16);
        table.add(hostLabel).width(100).padBottom(10);

        Image lockedImg = new Image(UiIcons.lockedIcon);
        // The lock image is added for every host and only hidden for open ones, so the column
        // always has its cell.
        lockedImg.setVisible(locked);
        table.add(lockedImg).height(20).padBottom(10);

        if (newerVersion) {
            TextButton action = new TextButton(Logger.text("join.Upgrade"), UiIcons.buttonStyleMain);
            action.setColor(.1f, .1f, .1f, 1f);
            table.add(action).minHeight(46);
            action.addListener(clickListener);
        }
        else if (currentVersion) {
            // Final copy read by the listener. A click on a locked host opens the code dialog, and
            // a click on an open host joins at once with an empty code.
            final boolean _locked = locked;
            TextButton action = new TextButton(Logger.text("join.Join"), UiIcons.buttonStyleMain);
            action.setColor(.2f, .2f, .2f, 1f);
            table.add(action).minHeight(46);
            action.addListener(new ClickListener() {
                @Override public void clicked(InputEvent event, float x, float y) {
                    Sounds.playClick();
                    if (_locked) {
                        joinDialog.show(host);
                    }
                    else {
                        GameController.joinMapGame(host, "");
                    }
                }
            });

        }
        else {
            // Hosts older than 16 get no button, only their version text, so they cannot be joined
            // from this list.
            String versionText = "(v" + host.pong.version + ")";
            table.add(new Label(versionText, UiIcons.labelStyleSmall)).minHeight(50);
        }
    }

    /**
     * Rebuilds the whole list from scratch on each call. The scroll offset is saved first and
     * restored after pack, so the periodic rebuild does not throw the view back to the top.
     */
    private void refreshHosts() {
        float prevScroll = scrollPane.getScrollY();
        // The returned list is sorted in place, so scan must return a modifiable list.
        List<ServerInfo> allHosts = GameController.serverFinder.scan(hostFilter);
        Collections.sort(allHosts, hostNameComparator);

        content.clearChildren();
        // An empty scan shows the searching message instead of a count.
        String onlineMsg = allHosts.isEmpty()
                ? Logger.text("join.LookingForHosts") : Logger.format("host.Online", allHosts.size());
        Label online = new Label(onlineMsg, UiIcons.labelStyleSmall);
        content.add(online).fill().padLeft(10).row();

        Table inner = new Table();
        inner.left().defaults().pad(10);
        inner.row().padTop(10);
        content.add(inner).grow().expandY();
        for (ServerInfo host : allHosts) {
            // Hosts without a world get no row; JoinHostDialog.show would also refuse them.
            if (host.pong.world == null) continue;
            addHostRow(host, inner);
            inner.row().padTop(5);
        }
        content.pack();
        scrollPane.setScrollY(prevScroll);
    }

    /**
     * Builds the frame: a dark background, the title, the scroll pane sized to 70% by 75% of this
     * panel, and a button that promotes hosting a server. The dialog is set to the panel's current
     * bounds here so that its dimming background covers the whole panel.
     */
    @Override protected void layoutContent(Table root) {
        Table table = new Table();
        table.defaults().space(10);

        Image background = new Image(UiIcons.skinWindow);
        background.setFillParent(true);
        background.setColor(WidgetFactory.DARKEST);
        table.addActor(background);

        Label title = new Label(Logger.text("join.Title"), UiIcons.labelStyleLight);
        table.add(title).padLeft(10).row();
        table.add(scrollPane).expand().fill().size(getWidth() * .7f, getHeight() * .75f);

        final Button hostButton = new Button(UiIcons.buttonStyleMain);
        hostButton.setColor(WidgetFactory.DARKEST);
        hostButton.addListener(new ClickListener() {
            @Override public void clicked(InputEvent event, float x, float y) {
                // Unchecks at once so the button acts as a plain push button. It then opens the
                // hosting page in the browser and reports the event to analytics, tagged with this
                // dialog as its source.
                hostButton.setChecked(false);
                Gdx.net.openURI("https://hosting.example/dedicated-server/");
                GameController.analytics.broadcast("host_your_server",
                        new MessageSink.KeyValue("from", "hosts_dialog"));
            }
        });
        hostButton.add(WidgetFactory.createPanel(UiIcons.loadingConnectingIcon)).height(30).padBottom(10);
        hostButton.add(WidgetFactory.createStyledLabel(Logger.text("join.HostYourServer"), Align.LightSmall));

        table.row();
        table.add(hostButton).fill().minHeight(60);
        root.add(table).top();
        joinDialog.setBounds(0, 0, getWidth(), getHeight());
    }

    public void setHostFilter(ServerFinder.ServerFilter filter) {
        this.hostFilter = filter;
        // Refreshes at once instead of waiting for the next timer tick in act.
        super.slideIn();
        refreshHosts();
    }

    @Override public void act(float delta) {
        super.act(delta);
        // A hidden panel skips refreshing entirely, and the timer does not run down while hidden.
        if (!isShowing()) return;

        refreshTimer -= delta;
        // Refreshing waits while the user drags or flings the list, since a rebuild would replace
        // the rows under their finger. The timer keeps counting down, so the refresh fires on the
        // first idle frame.
        if (refreshTimer <= 0 && !scrollPane.isFlinging() && !scrollPane.isDragging()) {
            refreshTimer = 1;
            refreshHosts();
        }
    }

    /** Whether the list is on screen (it refreshes only then). */
    private boolean isShowing() {
        return isVisible();
    }
}
