package game.team;

import app.game.GameController;
import app.hud.ListWindow;
import app.team.Team;
import app.team.TeamMemberState;
import app.team.TeamSummary;
import app.text.Logger;
import app.ui.hud.Align;
import app.ui.hud.WidgetFactory;
import c1.Color;
import entity.Entity;
import entity.EntityPool;
import game.entity.GameObject;
import game.sprite.UiIcons;
import k1.InputEvent;
import m1.Button;
import m1.Image;
import m1.Label;
import m1.ScrollPane;
import m1.Table;
import m1.j_2;
import n1.ClickListener;
import n1.g_2;
import net.soltetix.MessageSink;
import o1.u_2;

/**
 * Without a team, this window lists teams to join and offers Create. With a team, it shows the
 * team row, the own members and players in other teams. It rebuilds when versions change and
 * refreshes members every 5 seconds.
 */
public class TeamScreen extends ListWindow {
    private final Table ownMembersPanel;
    private final Table otherMembersPanel;
    private final Table contentPanel;
    /**
     * Only units that report being in some team are listed.
     */
    private final EntityPool.EntityFilter<GameObject> memberFilter = new EntityPool.EntityFilter<GameObject>() {
        @Override
        public boolean accept(GameObject item) {
            return item.teamMember.isInTeam();
        }
    };
    private TeamMemberState teamData;
    /**
     * Both versions start at 0, so the first frame with any other value triggers a rebuild.
     */
    private long lastVersion;
    private long lastMembersVersion;
    private Label inviteLabel;
    /**
     * Seconds left until the next member refresh.
     */
    private float refreshTimer = 5.0f;

    public TeamScreen(float width, float height) {
        super(width, height);
        setTitle(Logger.text("team.Title"));
        x0(WidgetFactory.DARKER);
        ownMembersPanel = new Table();
        ownMembersPanel.K1().W1();

        otherMembersPanel = new Table();
        otherMembersPanel.K1().W1();

        contentPanel = new Table();
        contentPanel.W1().K1().A1().p();
        contentPanel.N0(getViewWidth());

        Button inviteBtn = new Button(UiIcons.buttonStyleMain);
        inviteBtn.x0(WidgetFactory.DARKEST);
        inviteBtn.B(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                inviteBtn.d2(false);
                GameController.errorHandler.show(Logger.text("message.Invite"));
                GameController.analytics.broadcast("share_invite",
                        new MessageSink.KeyValue("from", "host_window"));
            }
        });

        inviteBtn.q1(WidgetFactory.createPanel(UiIcons.multiplayerIcon)).E(30).M(10);
        inviteBtn.q1(WidgetFactory.createStyledLabel(Logger.text("host.Invite"), Align.LightSmall));

        Button contactButton = new Button(UiIcons.buttonStyleMain);
        contactButton.x0(WidgetFactory.DARKEST);
        contactButton.B(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                contactButton.d2(false);
                GameController.errorHandler.clear();
            }
        });
        contactButton.q1(WidgetFactory.createPanel(UiIcons.discordIcon)).E(30).M(10);
        contactButton.q1(WidgetFactory.createStyledLabel(Logger.text("main.Discord"), Align.LightSmall));

        Table tableHolder = new Table();

        tableHolder.q1(inviteBtn).n(50).k().M(10);
        tableHolder.q1(contactButton).n(50);

        Table holder = new Table();
        holder.I0(getViewWidth(), getViewHeight());
        holder.q1(new ScrollPane(contentPanel)).j().g();
        holder.T1();

        holder.q1(tableHolder).N(10).n(50).k();

        setContent(holder);

    }

    /**
     * Authorized viewers get a promote button on every row but their own, plus remove on all rows.
     * Other viewers get remove only on their own row.
     */
    private void addOwnMemberRow(GameObject unit, Table table) {
        final g_2 portraitIcon = UiIcons.getPortrait(unit);
        final Label unitName = new Label(unit.teamMember.name, UiIcons.labelStyleSmall);

        Button promoteBtn = makeActionButton(
                (unit.teamMember.isAuthorized()) ? UiIcons.userAuthorizedIcon : UiIcons.userLockedIcon,
                WidgetFactory.GREEN, unit.teamMember.isAuthorized(), new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // Op 6 with role 2 when the unit is already authorized, role 1 otherwise.
                        if (unit.teamMember.isAuthorized()) {
                            sendMemberOp(unit, (short) 6, (byte) 2);
                        } else {
                            sendMemberOp(unit, (short) 6, (byte) 1);
                        }
                    }
                });

        Button removeBtn = makeActionButton(UiIcons.trashCanIcon, WidgetFactory.DARK_RED, false, new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                GameController.ui.infoPanel.showConfirm(Logger.format("team.ConfirmRemove", unit.teamMember.name), new Runnable() {
                    @Override
                    public void run() {
                        // Op 4 is sent before the confirm dialog is hidden.
                        sendMemberOp(unit, (short) 4, (byte) 0);
                        GameController.ui.infoPanel.hide();
                    }
                });
            }
        });

        table.q1(new Image(portraitIcon)).p().M(10).E(30);
        table.q1(unitName).k().h().p();

        if (GameController.spawnUnit.teamMember.isAuthorized()) {
            if (GameController.selectedIndex != unit.unitId) {
                table.q1(promoteBtn).E(50).M(5);
            }
            table.q1(removeBtn).E(50);
        } else if (unit.unitId == GameController.selectedIndex) {
            table.q1(removeBtn).E(50);
        }

        table.T1().N(5);
    }

    private void addOtherMemberRow(GameObject unit, Table table) {
        final g_2 portraitIcon = UiIcons.getPortrait(unit);
        final Label unitName = new Label(unit.teamMember.name, UiIcons.labelStyleSmall);

        // Passed as disabled when the unit's rank is 0.
        Button inviteBtn = makeActionButton(UiIcons.userAuthorizedIcon, WidgetFactory.GREEN, unit.teamMember.rank == 0, new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                // Op 3, role 0, aimed at this unit.
                sendMemberOp(unit, (short) 3, (byte) 0);
            }
        });
        Button removeBtn = makeActionButton(UiIcons.trashCanIcon, WidgetFactory.DARK_RED, false, new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                GameController.ui.infoPanel.showConfirm(Logger.format("team.ConfirmRemove", unit.teamMember.name), new Runnable() {
                    @Override
                    public void run() {
                        sendMemberOp(unit, (short) 4, (byte) 0);
                        GameController.ui.infoPanel.hide();
                    }
                });
            }
        });

        table.q1(new Image(portraitIcon)).p().M(10).E(30);
        table.q1(unitName).k().h().p();

        if (GameController.spawnUnit.teamMember.isAuthorized()) {

            // Already invited players show remove (op 4) instead of invite.
            if (teamData.isInvited(unit.unitId)) {
                table.q1(removeBtn).E(50);
            } else {
                table.q1(inviteBtn).E(50);
            }
        }
        table.T1().N(5);
    }



    /**
     * Every action button is a 30-unit icon, tinted, with a click listener.
     */
    private Button makeActionButton(g_2 action, Color color, boolean disabled, ClickListener listener) {
        final Image img = new Image(action);
        img.X0(u_2.c);

        final Button button = new Button(UiIcons.buttonStyleAlt);
        button.q1(img).E(30);

        button.d2(disabled);
        button.x0(color);
        button.B(listener);

        return button;
    }

    /**
     * score carries the sender's unit id and level the role; the team comes from the caller rather
     * than teamData.
     */
    private void sendRequest(GameObject sender, Team entry, short flag, byte role) {
        TeamSummary summary = new TeamSummary();
        summary.senderId = GameController.selectedIndex;
        summary.flags = flag;
        summary.team = entry;
        summary.score = sender.unitId;
        summary.level = role;


        GameController.sessionConnection.sendUnreliable(33, summary);
    }

    private void rebuild() {
        // getTeam returns null for ids of 0 or below, so a player with no team gets the no-team
        // view.
        teamData = GameController.progression.getTeam(GameController.spawnUnit.teamMember.teamId);
        if (teamData == null) {
            buildNoTeamSection();
        } else {
            buildTeamSection();
            refreshMembers();
        }
    }

    private void refreshMembers() {
        // Both panels are cleared before the null check, so losing the team leaves them empty.
        ownMembersPanel.D();
        otherMembersPanel.D();
        if (teamData == null) return;

        // Players in this team go to the own list; anyone in another team goes to the other list.
        for (GameObject player : GameController.world.pool.filter(memberFilter)) {

            if (player.teamMember.teamId == teamData.team.teamId) {
                addOwnMemberRow(player, ownMembersPanel);
            } else {
                addOtherMemberRow(player, otherMembersPanel);
            }
        }
        // Reached only with teamData set, which means buildTeamSection has already created
        // inviteLabel.
        inviteLabel.M0(otherMembersPanel.d1());
    }

    /**
     * Requires teamData. The target's unit id goes in score and the role in level, on message 33.
     */
    void sendMemberOp(GameObject unit, short messageFlag, byte role) {
        TeamSummary entry = new TeamSummary();
        entry.senderId = GameController.selectedIndex;
        entry.flags = messageFlag;
        entry.team = teamData.team;
        entry.score = unit.unitId;
        entry.level = role;
        GameController.sessionConnection.sendUnreliable(33, entry);
    }

    private void buildTeamSection() {
        contentPanel.D();
        contentPanel.M1(10);
        TeamListRow teamRow = new TeamListRow(teamData);

        Button gear = makeActionButton(UiIcons.gearIcon, WidgetFactory.DARKER, false, new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                TeamEditorWindow.show(teamData.team);
            }
        });

        Table row1 = new Table();
        row1.q1(teamRow).p().k().h();
        row1.q1(gear).E(50);

        contentPanel.q1(row1).K(10).k().h().p();
        contentPanel.T1();
        Label memberHeader = WidgetFactory.createStyledLabel(Logger.format("team.Members", 0), Align.LightSmall);
        inviteLabel = WidgetFactory.createStyledLabel(Logger.format("team.Invite", 0), Align.LightSmall);
        contentPanel.q1(memberHeader).N(20).p();
        contentPanel.T1();

        contentPanel.q1(ownMembersPanel).p().k().h();
        contentPanel.T1();

        contentPanel.q1(inviteLabel).p().N(10);
        contentPanel.T1();

        contentPanel.q1(otherMembersPanel).p().k().h();
        contentPanel.T1();


    }

    private void buildNoTeamSection() {
        contentPanel.D();
        Label about = WidgetFactory.createStyledLabel(Logger.text("team.About"), Align.Light);
        about.g1(true);

        // The about text wraps at 80% of the view width, e.g. 320 for a 400-wide view.
        contentPanel.q1(about).K(10).p().P(getViewWidth() * 0.8f);
        contentPanel.T1();

        Button createButton = new j_2(Logger.text("team.Create"), UiIcons.buttonStyleMain);
        createButton.x0(WidgetFactory.GREEN);
        createButton.B(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                createButton.d2(false);
                TeamEditorWindow.show(new Team());
            }
        });
        contentPanel.q1(createButton).n(50).K(20);

        Table invited = new Table();
        invited.K1().A1().p();

        Table listOfAllTeams = new Table();
        listOfAllTeams.K1().A1().p();

        for (TeamMemberState member : GameController.progression.getTeams()) {
            // teams flagged 3 or 1 are listed with a join button
            if (member.memberFlags == 3 || member.memberFlags == 1) {
                invited.q1(new TeamListRow(member)).K(10
                ).k().h();

                Button joinBtn = makeActionButton(UiIcons.userAuthorizedIcon, WidgetFactory.GREEN, false, new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        // Op 7 with role 2, sent as the spawned unit for this team.
                        sendRequest(GameController.spawnUnit, member.team, (short) 7, (byte) 2);
                    }
                });
                invited.q1(joinBtn).E(60).L(10);
                invited.T1();

            } else {
                listOfAllTeams.q1(new TeamListRow(member)).K(10).k().h();
                listOfAllTeams.T1();
            }
        }

        contentPanel.T1();
        if (invited.d1()) {
            contentPanel.q1(invited).k().h().p();
            contentPanel.T1();
        }
        if (listOfAllTeams.d1()) {
            contentPanel.q1(listOfAllTeams).k().h().p();
        }

    }

    public void onShow() {
        M0(true);
        rebuild();

    }

    // rebuilds when the player's team data or the team registry changed, otherwise refreshes the member lists every 5 seconds
    @Override
    public void x(float delta) {
        super.x(delta);
        if (!j0()) return;
        Entity player = GameController.spawnUnit;
        if (player == null) return;

        boolean update = false;

        // A changed member or registry version forces a full rebuild, and the timer does not tick
        // in that frame.
        if (lastMembersVersion != player.teamMember.version) {
            update = true;
            lastMembersVersion = player.teamMember.version;
        }

        if (lastVersion != GameController.progression.lastUpdated) {
            update = true;
            lastVersion = GameController.progression.lastUpdated;
        }
        if (update) {
            rebuild();
        } else {
            refreshTimer -= delta;
            if (refreshTimer < 0) {
                refreshMembers();
                // The timer is reset to 5 rather than incremented, so overshoot past zero is
                // dropped.
                refreshTimer = 5;
            }
        }
    }
}
