package app.chat;

import app.game.GameController;
import app.hud.ListWindow;
import app.net.ChatMessage;
import app.sound.Sounds;
import app.text.Logger;

import game.entity.GameObject;
import game.sprite.UiIcons;

import java.util.ArrayList;
import java.util.List;

import m1.g_2;
import m1.i_2;
import m1.j_2;
import m1.k_2;

public class ChatWindow extends ListWindow {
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
        n1.g_2 image;
        String title, body;
    }

    final g_2 historyScroll;
    final k_2 inputField;
    private final List<HistoryEntry> messageHistory = new ArrayList<>();

    final i_2 historyTable;

    final j_2 sendButton;

    float cooldownTimer;
    private boolean hasNewMessages;

    public ChatWindow(float windowWidth, float windowHeight) {
        super(windowWidth, windowHeight);

        setTitle(Logger.translate("chat.Title"));

        setBackgroundColor(0.2f, 0.2f, 0.2f);

        sendButton = new j_2(Logger.translate("chat.Send"), UiIcons.buttonStyleMain);
        sendButton.B(new n1.d_2() {
            @Override
            public void l(k1.f_2 event, float x, float y) {
                sendButton.d2(false);
                sendMessage();
            }
        });
        sendButton.x0(O());

        inputField = new k_2("", UiIcons.textFieldStyle);
        inputField.x0(O());
        inputField.w1(256);
        inputField.x1("Message");
        inputField.B1(new k_2.f_2() {
            @Override
            public void a(k_2 field, char c) {
                // Enter goes through sendMessage, so the same empty-text check applies.
                if (c == '\n') sendMessage();
            }
        });

        // Initialize quick message panel
        i_2 quickMessagePanel = new i_2();
        g_2 qmScroll = new g_2(quickMessagePanel);
        for (String key : QUICK_MESSAGE_KEYS) {
            j_2 qmButton = new j_2(Logger.translate(key), UiIcons.buttonStyleAlt);
            qmButton.w0(0.2f, 0.2f, 0.2f, 1);
            qmButton.L0(key);
            qmButton.B(new n1.d_2() {
                @Override
                public void l(k1.f_2 event, float x, float y) {
                    final j_2 qmb = (j_2) event.c();
                    qmb.d2(false);

                    // are you allowed to be chatting?
                    if (cooldownTimer > 0) {
                        Sounds.playEffect("Denied");
                        return;
                    }

                    // Restricted owners wait 3 units of delta between quick messages, others 1.
                    if (GameController.spawnUnit.owner.isRestricted())
                        cooldownTimer = 3;
                    else
                        cooldownTimer = 1;

                    // create message packet and deliver
                    String messageText = (String) qmb.a0();
                    ChatMessage m = new ChatMessage();
                    m.senderId = GameController.selectedIndex;
                    // Quick messages go out with kind 3, typed ones with kind 0; both use channel
                    // 4.
                    m.kind = 3;
                    m.text = messageText;
                    GameController.sessionConnection.send(4, m);
                }
            });

            quickMessagePanel.q1(qmButton).n(50);
        }

        // Initialize message history panel
        historyTable = new i_2();
        historyTable.W1().K1();

        // chat inputField panel
        i_2 chatPanel = new i_2();
        chatPanel.W1().K1();
        chatPanel.I0(p1(), o1());

        i_2 chatInputBar = new i_2();
        chatInputBar.q1(inputField).n(50).k().h();
        chatInputBar.q1(sendButton).n(50);
        chatPanel.q1(chatInputBar).k().h();

        chatPanel.T1();
        chatPanel.q1(qmScroll).n(50).k().K(4).B();

        historyScroll = new g_2(historyTable, UiIcons.scrollPaneStyle);
        historyScroll.X1(false);
        historyScroll.O1(false, true);
        historyScroll.V1(true);
        historyScroll.P1(true);
        historyScroll.M1(false);
        chatPanel.q1(historyScroll).j().N(10);

        n1(chatPanel);
    }

    private void refreshHistory() {
        // Cleared first so x() does not rebuild again on the next update.
        hasNewMessages = false;

        // Rows are rebuilt from scratch from messageHistory on each refresh.
        historyTable.D();
        for (HistoryEntry msg : messageHistory) {
            m1.f_2 titleLabel = new m1.f_2(msg.title + ": " + msg.body, UiIcons.labelStyleSmall);
            titleLabel.g1(true);

            m1.d_2 picture = new m1.d_2(msg.image);
            historyTable.q1(picture).p().M(10).E(25);

            historyTable.q1(titleLabel).P(p1() - 40).p();
            historyTable.T1().N(5);
        }
    }

    public void focusInput() {
        if (j0()) {
            M0(false);
            inputField.j1().a(false);
        }
    }

    public void addMessage(GameObject actor, ChatMessage m) {
        HistoryEntry entry = new HistoryEntry();
        // When actor fails isValid, the entry shows the network icon and the title "status".
        if (GameObject.isValid(actor)) {
            entry.image = GameController.localPlayer.getIcon(actor);
            entry.title = actor.view.name;
        } else {
            entry.image = UiIcons.networkIcon;
            entry.title = "status";
        }
        entry.body = m.getDisplayText();

        // Inserted at the front, so the history runs newest first.
        messageHistory.add(0, entry);

        hasNewMessages = true;

        // Caps the history: once an add reaches 100 entries the oldest is dropped, so at most 99
        // remain.
        if (messageHistory.size() >= 100)
            messageHistory.remove(messageHistory.size() - 1);
    }

    @Override
    public void x(float delta) {
        super.x(delta);

        // Nothing below runs unless j0() holds, so the cooldown timer pauses then.
        if (!j0()) return;

        // update chat cooldown timer
        if (cooldownTimer > 0) cooldownTimer -= delta;

        // refresh message history
        if (hasNewMessages && !(historyScroll.G1() || historyScroll.F1()))
            refreshHistory();
    }

    public void open() {
        M0(true);
        // Rebuilds at once, even when hasNewMessages is false.
        refreshHistory();
    }

    public void sendMessage() {
        // Empty input sends nothing and leaves the focus unchanged.
        if (inputField.k1().length() < 1) return;

        ChatMessage m = new ChatMessage();
        m.kind = 0;
        m.senderId = GameController.selectedIndex;
        m.text = inputField.k1();
        GameController.sessionConnection.send(4, m);
        // Cleared only after the text has been handed to send().
        inputField.A1("");

        // defocus input field
        inputField.j1().a(false);
    }
}
