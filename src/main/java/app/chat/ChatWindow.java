/*
 * Chat panel made of a text field with a send button, a row of quick-message buttons and a
 * scrolling history. Outgoing text is wrapped in a ChatEvent and passed to sessionConnection.send
 * with the value 4. Incoming messages enter a newest-first list through addMessage. act rebuilds
 * the visible table from that list lazily, and only while the window is shown and the history is
 * not being scrolled.
 */
package app.chat;

import app.game.GameController;
import app.hud.ListWindow;
import app.chat.ChatEvent;
import app.sound.Sounds;
import logging.Logger;

import game.entity.GameObject;
import game.sprite.UiIcons;

import java.util.ArrayList;
import java.util.List;

import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;

public class ChatWindow extends ListWindow {
    /**
     * Each key is shown translated on its button but sent untranslated as the message text, so the
     * key itself goes out.
     */
    static final String[] QUICK_MESSAGE_KEYS = new String[]{
            "chat.Greet",
            "chat.FollowMe",
            "chat.HelpMe",
            "chat.Ok",
            "chat.Yes",
            "chat.No",
            "chat.Great",
            "chat.Retreat",
            "chat.Bye"
    };

    private static class HistoryEntry {
        Drawable image;
        String title, body;
    }

    final ScrollPane historyScroll;
    final TextField inputField;
    private final List<HistoryEntry> messageHistory = new ArrayList<>();

    final Table historyTable;

    final TextButton sendButton;

    /**
     * Seconds left before another quick message is allowed. It counts down only in act, while the
     * window is visible.
     */
    float cooldownTimer;
    /**
     * addMessage sets this flag and refreshHistory clears it, so several arrivals cause at most
     * one rebuild.
     */
    private boolean hasNewMessages;

    public ChatWindow(float windowWidth, float windowHeight) {
        super(windowWidth, windowHeight);

        setTitle(Logger.translate("chat.Title"));

        setBackgroundColor(0.2f, 0.2f, 0.2f);

        sendButton = new TextButton(Logger.translate("chat.Send"), UiIcons.buttonStyleMain);
        sendButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                sendButton.setChecked(false);
                sendMessage();
            }
        });
        sendButton.setColor(getColor());

        inputField = new TextField("", UiIcons.textFieldStyle);
        inputField.setColor(getColor());
        inputField.setMaxLength(256);
        inputField.setMessageText("Message");
        inputField.setTextFieldListener(new TextField.TextFieldListener() {
            @Override
            public void keyTyped(TextField field, char c) {
                if (c == '\n') sendMessage();
            }
        });

        // Initialize quick message panel
        Table quickMessagePanel = new Table();
        ScrollPane qmScroll = new ScrollPane(quickMessagePanel);
        for (String key : QUICK_MESSAGE_KEYS) {
            TextButton qmButton = new TextButton(Logger.translate(key), UiIcons.buttonStyleAlt);
            qmButton.setColor(0.2f, 0.2f, 0.2f, 1);
            qmButton.setUserObject(key);
            qmButton.addListener(new ClickListener() {
                @Override
                public void clicked(InputEvent event, float x, float y) {
                    final TextButton qmb = (TextButton) event.getListenerActor();
                    qmb.setChecked(false);

                    // are you allowed to be chatting?
                    if (cooldownTimer > 0) {
                        Sounds.playEffect("Denied");
                        return;
                    }

                    // The wait is 3 seconds when the spawned unit's charState flag is set, and 1
                    // second otherwise.
                    if (GameController.spawnUnit.charState.hasFlagOne())
                        cooldownTimer = 3;
                    else
                        cooldownTimer = 1;

                    // create message packet and deliver
                    String messageText = (String) qmb.getUserObject();
                    ChatEvent m = new ChatEvent();
                    m.id = GameController.selectedIndex;
                    // Quick messages use kind 3, and typed text in sendMessage uses kind 0. Both
                    // use the selected index as id.
                    m.kind = 3;
                    m.text = messageText;
                    GameController.sessionConnection.send(4, m);
                }
            });

            quickMessagePanel.add(qmButton).height(50);
        }

        // Initialize message history panel
        historyTable = new Table();
        historyTable.top().left();

        // chat inputField panel
        Table chatPanel = new Table();
        chatPanel.top().left();
        chatPanel.setSize(getViewWidth(), getViewHeight());

        Table chatInputBar = new Table();
        chatInputBar.add(inputField).height(50).fillX().expandX();
        chatInputBar.add(sendButton).height(50);
        chatPanel.add(chatInputBar).fillX().expandX();

        chatPanel.row();
        chatPanel.add(qmScroll).height(50).fillX().spaceBottom(4).row();

        historyScroll = new ScrollPane(historyTable, UiIcons.scrollPaneStyle);
        historyScroll.setSmoothScrolling(false);
        historyScroll.setOverscroll(false, true);
        historyScroll.setScrollbarsVisible(true);
        historyScroll.setScrollBarTouch(true);
        historyScroll.setFadeScrollBars(false);
        chatPanel.add(historyScroll).fill().spaceTop(10);

        addItems(chatPanel);
    }

    /**
     * Rebuilds the whole table from messageHistory in list order, newest first. Each entry gets
     * one row with a 25-unit icon and a wrapped label.
     */
    private void refreshHistory() {
        hasNewMessages = false;

        historyTable.clear();
        for (HistoryEntry msg : messageHistory) {
            Label titleLabel = new Label(msg.title + ": " + msg.body, UiIcons.labelStyleSmall);
            titleLabel.setWrap(true);

            Image picture = new Image(msg.image);
            historyTable.add(picture).left().spaceRight(10).size(25);

            // The view width minus 40 leaves room for the 25-unit icon and its 10-unit spacing.
            historyTable.add(titleLabel).width(getViewWidth() - 40).left();
            historyTable.row().spaceTop(5);
        }
    }

    /**
     * Hides the window and closes the on-screen keyboard, but only when the window is visible;
     * otherwise nothing happens.
     */
    public void focusInput() {
        if (isVisible()) {
            setVisible(false);
            inputField.getOnscreenKeyboard().show(false);
        }
    }

    public void addMessage(GameObject actor, ChatEvent m) {
        HistoryEntry entry = new HistoryEntry();
        // Entries without a valid sender get the network icon and the title "status".
        if (GameObject.isValid(actor)) {
            entry.image = GameController.localPlayer.getIcon(actor);
            entry.title = actor.getName();
        } else {
            entry.image = UiIcons.networkIcon;
            entry.title = "status";
        }
        entry.body = m.getDisplayText();

        // Inserting at index 0 keeps the newest entry at the top of the rebuilt table.
        messageHistory.add(0, entry);

        hasNewMessages = true;

        // The last entry is dropped once the list reaches 100, so the list holds at most 99. For
        // example, 99 entries plus one new one make 100, and then the last is removed.
        if (messageHistory.size() >= 100)
            messageHistory.remove(messageHistory.size() - 1);
    }

    @Override
    public void act(float delta) {
        super.act(delta);

        // While the window is hidden, the cooldown and any pending rebuild are both paused, and
        // open() rebuilds when it is shown again.
        if (!isVisible()) return;

        // update chat cooldown timer
        if (cooldownTimer > 0) cooldownTimer -= delta;

        // refresh message history
        if (hasNewMessages && !(historyScroll.isFlinging() || historyScroll.isDragging()))
            refreshHistory();
    }

    public void open() {
        setVisible(true);
        refreshHistory();
    }

    public void sendMessage() {
        // An empty field sends nothing, but whitespace-only text is still sent.
        if (inputField.getText().length() < 1) return;

        ChatEvent m = new ChatEvent();
        m.kind = 0;
        m.id = GameController.selectedIndex;
        m.text = inputField.getText();
        GameController.sessionConnection.send(4, m);
        inputField.setText("");

        // defocus input field
        inputField.getOnscreenKeyboard().show(false);
    }

    /** Hides the chat (GameHud's panel switch); the same work as focusInput. */
    public void close() {
        focusInput();
    }
}
