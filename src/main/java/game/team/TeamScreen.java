/*
 * Shows the player's team screen and keeps it current. rebuild looks up the team of the spawned
 * unit. With no team, the screen lists the registry's teams, with join buttons on the flagged
 * ones. With a team, it shows the team row with an edit button and splits every player unit into
 * members and others. Each row's buttons send TeamSummary messages over the session connection.
 * act rebuilds when either watched stamp changes, and otherwise re-lists members every five
 * seconds; onShow does the first build.
 */
package game.team;

import app.game.GameController;
import app.hud.ListWindow;
import app.team.Team;
import app.team.TeamMemberState;
import app.team.TeamSummary;
import logging.Logger;
import app.ui.hud.Align;
import app.ui.hud.WidgetFactory;
import com.badlogic.gdx.graphics.Color;
import entity.Entity;
import entity.EntityPool;
import game.entity.GameObject;
import game.sprite.UiIcons;
import game.util.TargetGroups;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.ui.TextButton;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import net.soltetix.MessageSink;
import com.badlogic.gdx.utils.Scaling;

public class TeamScreen extends ListWindow {
    private final Table ownMembersPanel;
    private final Table otherMembersPanel;
    private final Table contentPanel;
    /**
     * Only player units are listed (the PLAYER group, as the server's join finds them), with or
     * without a team.
     */
    private final EntityPool.EntityFilter<GameObject> memberFilter = new EntityPool.EntityFilter<GameObject>() {
        @Override
        public boolean accept(GameObject item) {
            return GameObject.isValid(item) && TargetGroups.matchesMask(item.definition.spawnTick, TargetGroups.PLAYER);
        }
    };
    /**
     * The spawned unit's team as of the last rebuild. It is null when there is no team, in which
     * case refreshMembers builds nothing.
     */
    private TeamMemberState teamData;
    /**
     * The last seen registry stamp and the spawned unit's charState stamp. A mismatch with either
     * in act forces a rebuild.
     */
    private long lastVersion;
    private long lastMembersVersion;
    /**
     * Created by buildTeamSection, which rebuild always runs before refreshMembers, so it exists
     * whenever it is read.
     */
    private Label inviteLabel;
    /**
     * Seconds until the next periodic member refresh, counted down in act.
     */
    private float refreshTimer = 5.0f;

    public TeamScreen(float width, float height) {
        super(width, height);
        setTitle(Logger.text("team.Title"));
        setColor(WidgetFactory.DARKER);
        ownMembersPanel = new Table();
        ownMembersPanel.left().top();

        otherMembersPanel = new Table();
        otherMembersPanel.left().top();

        contentPanel = new Table();
        contentPanel.top().left().defaults().left();
        contentPanel.setWidth(getViewWidth());

        Button inviteBtn = new Button(UiIcons.buttonStyleMain);
        inviteBtn.setColor(WidgetFactory.DARKEST);
        inviteBtn.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                // Unchecks at once so the button behaves as a momentary press rather than a
                // toggle.
                inviteBtn.setChecked(false);
                GameController.errorHandler.show(Logger.text("message.Invite"));
                GameController.analytics.broadcast("share_invite",
                        new MessageSink.KeyValue("from", "host_window"));
            }
        });

        inviteBtn.add(WidgetFactory.createPanel(UiIcons.multiplayerIcon)).size(30).spaceRight(10);
        inviteBtn.add(WidgetFactory.createStyledLabel(Logger.text("host.Invite"), Align.LightSmall));

        Button contactButton = new Button(UiIcons.buttonStyleMain);
        contactButton.setColor(WidgetFactory.DARKEST);
        contactButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                contactButton.setChecked(false);
                GameController.errorHandler.clear();
            }
        });
        contactButton.add(WidgetFactory.createPanel(UiIcons.discordIcon)).size(30).spaceRight(10);
        contactButton.add(WidgetFactory.createStyledLabel(Logger.text("main.Discord"), Align.LightSmall));

        Table tableHolder = new Table();

        tableHolder.add(inviteBtn).height(50).fillX().spaceRight(10);
        tableHolder.add(contactButton).height(50);

        Table holder = new Table();
        // The scroll pane takes all the space left above the fixed 50-pixel row of two buttons.
        holder.setSize(getViewWidth(), getViewHeight());
        holder.add(new ScrollPane(contentPanel)).fill().expand();
        holder.row();

        holder.add(tableHolder).spaceTop(10).height(50).fillX();

        setContent(holder);

    }

    /**
     * Builds a row for a unit in the team. When the spawned unit's mode is active, every row gets
     * remove, and rows whose id differs from selectedIndex also get the promote toggle. Otherwise
     * only the row whose id equals selectedIndex gets remove.
     */
    private void addOwnMemberRow(GameObject unit, Table table) {
        final Drawable portraitIcon = UiIcons.getPortrait(unit);
        final Label unitName = new Label(unit.charState.name, UiIcons.labelStyleSmall);
        // As in the host window, the name takes the width the buttons leave and ends in "...".
        unitName.setEllipsis(true);

        // The icon and checked state reflect the member's mode at the time the row is built. A
        // click sends operation 6 with role 2 for an active member and role 1 otherwise. The row
        // only shows a new state after the next refresh or rebuild.
        Button promoteBtn = makeActionButton(
                (unit.charState.isModeActive()) ? UiIcons.userAuthorizedIcon : UiIcons.userLockedIcon,
                WidgetFactory.GREEN, unit.charState.isModeActive(), new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        if (unit.charState.isModeActive()) {
                            sendMemberOp(unit, (short) 6, (byte) 2);
                        } else {
                            sendMemberOp(unit, (short) 6, (byte) 1);
                        }
                    }
                });

        // Removal asks for confirmation first. Operation 4 is sent only from the confirm callback,
        // which also closes the info panel.
        Button removeBtn = makeActionButton(UiIcons.trashCanIcon, WidgetFactory.DARK_RED, false, new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                GameController.ui.infoPanel.showConfirm(Logger.format("team.ConfirmRemove", unit.charState.name), new Runnable() {
                    @Override
                    public void run() {
                        sendMemberOp(unit, (short) 4, (byte) 0);
                        GameController.ui.infoPanel.hide();
                    }
                });
            }
        });

        table.add(new Image(portraitIcon)).left().spaceRight(10).size(30);
        table.add(unitName).minWidth(0).prefWidth(0).fillX().expandX().left();

        if (GameController.spawnUnit.charState.isModeActive()) {
            if (GameController.selectedIndex != unit.id) {
                table.add(promoteBtn).size(50).spaceRight(5);
            }
            table.add(removeBtn).size(50);
        } else if (unit.id == GameController.selectedIndex) {
            table.add(removeBtn).size(50);
        }

        table.row().spaceTop(5);
    }

    /**
     * Builds a row for a player unit outside the team. A button appears only when the spawned
     * unit's mode is active: remove if the unit is already in the team's invitation list, invite
     * otherwise.
     */
    private void addOtherMemberRow(GameObject unit, Table table) {
        final Drawable portraitIcon = UiIcons.getPortrait(unit);
        final Label unitName = new Label(unit.charState.name, UiIcons.labelStyleSmall);
        unitName.setEllipsis(true);

        // Passed as the disabled flag, which only sets the checked state; the listener still fires
        // when it is checked.
        Button inviteBtn = makeActionButton(UiIcons.userAuthorizedIcon, WidgetFactory.GREEN, unit.charState.mode == 0, new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {

                sendMemberOp(unit, (short) 3, (byte) 0);
            }
        });
        Button removeBtn = makeActionButton(UiIcons.trashCanIcon, WidgetFactory.DARK_RED, false, new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                GameController.ui.infoPanel.showConfirm(Logger.format("team.ConfirmRemove", unit.charState.name), new Runnable() {
                    @Override
                    public void run() {
                        // Sends the same operation 4 that removes a member, this time for an
                        // invited unit.
                        sendMemberOp(unit, (short) 4, (byte) 0);
                        GameController.ui.infoPanel.hide();
                    }
                });
            }
        });

        table.add(new Image(portraitIcon)).left().spaceRight(10).size(30);
        table.add(unitName).minWidth(0).prefWidth(0).fillX().expandX().left();

        if (GameController.spawnUnit.charState.isModeActive()) {

            if (teamData.isInvited(unit.id)) {
                table.add(removeBtn).size(50);
            } else {
                table.add(inviteBtn).size(50);
            }
        }
        table.row().spaceTop(5);
    }



    /**
     * Builds a 30-pixel icon button in the alternate style. The disabled argument only sets the
     * checked state, so it marks the button visually and clicks still reach the listener.
     */
    private Button makeActionButton(Drawable action, Color color, boolean disabled, ClickListener listener) {
        final Image img = new Image(action);
        img.setScaling(Scaling.contain);

        final Button button = new Button(UiIcons.buttonStyleAlt);
        button.add(img).size(30);

        button.setChecked(disabled);
        button.setColor(color);
        button.addListener(listener);

        return button;
    }

    /**
     * Like sendMemberOp, but the team comes from the argument and the score holds the sender's id.
     * The join buttons use it, because they run when teamData is null.
     */
    private void sendRequest(GameObject sender, Team entry, short flag, byte role) {
        TeamSummary summary = new TeamSummary();
        summary.id = GameController.selectedIndex;
        summary.flags = flag;
        summary.team = entry;
        summary.score = sender.id;
        summary.level = role;


        GameController.sessionConnection.sendUnreliable(33, summary);
    }

    /**
     * The spawned unit's charState.target is used as the team id, both here and in the membership
     * test in refreshMembers.
     */
    private void rebuild() {
        teamData = GameController.progression.getTeam(GameController.spawnUnit.charState.target);
        if (teamData == null) {
            buildNoTeamSection();
        } else {
            buildTeamSection();
            refreshMembers();
        }
    }

    private void refreshMembers() {
        ownMembersPanel.clear();
        otherMembersPanel.clear();
        if (teamData == null) return;

        // Players in this team go to the own list; every other player goes to the other list.
        for (GameObject player : GameController.world.units.filter(memberFilter)) {

            if (player.charState.target == teamData.team.teamId) {
                addOwnMemberRow(player, ownMembersPanel);
            } else {
                addOtherMemberRow(player, otherMembersPanel);
            }
        }
        // The invitation header shows only when at least one non-member row exists.
        inviteLabel.setVisible(otherMembersPanel.hasChildren());
    }

    /**
     * Targets the team from the last rebuild. The score carries the affected unit's id and the
     * level carries the role.
     */
    void sendMemberOp(GameObject unit, short messageFlag, byte role) {
        TeamSummary entry = new TeamSummary();
        entry.id = GameController.selectedIndex;
        entry.flags = messageFlag;
        entry.team = teamData.team;
        entry.score = unit.id;
        entry.level = role;
        GameController.sessionConnection.sendUnreliable(33, entry);
    }

    /**
     * Lays out the team row with a gear button that opens the editor on teamData.team itself.
     * Below it come the member header, the member table, the invitation header and the table of
     * other players. Both tables are reused across rebuilds and filled by refreshMembers.
     */
    private void buildTeamSection() {
        contentPanel.clear();
        contentPanel.pad(10);
        TeamListRow teamRow = new TeamListRow(teamData);

        Button gear = makeActionButton(UiIcons.gearIcon, WidgetFactory.DARKER, false, new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                TeamEditorWindow.show(teamData.team);
            }
        });

        Table row1 = new Table();
        row1.add(teamRow).left().fillX().expandX();
        row1.add(gear).size(50);

        contentPanel.add(row1).spaceBottom(10).fillX().expandX().left();
        contentPanel.row();
        // Both counts are fixed at rebuild time; refreshMembers changes the rows but not these
        // labels.
        Label memberHeader = WidgetFactory.createStyledLabel(Logger.format("team.Members", teamData.teamSize), Align.LightSmall);
        inviteLabel = WidgetFactory.createStyledLabel(Logger.format("team.Invite", teamData.invitedMemberIds.size), Align.LightSmall);
        contentPanel.add(memberHeader).spaceTop(20).left();
        contentPanel.row();

        contentPanel.add(ownMembersPanel).left().fillX().expandX();
        contentPanel.row();

        contentPanel.add(inviteLabel).left().spaceTop(10);
        contentPanel.row();

        contentPanel.add(otherMembersPanel).left().fillX().expandX();
        contentPanel.row();


    }

    /**
     * Builds the screen for a player without a team. It shows an about text and a create button,
     * then sorts the registry's teams: those flagged 3 or 1 go into a list with join buttons, and
     * all others into a plain list.
     */
    private void buildNoTeamSection() {
        contentPanel.clear();
        Label about = WidgetFactory.createStyledLabel(Logger.text("team.About"), Align.Light);
        about.setWrap(true);

        contentPanel.add(about).spaceBottom(10).left().width(getViewWidth() * 0.8f);
        contentPanel.row();

        Button createButton = new TextButton(Logger.text("team.Create"), UiIcons.buttonStyleMain);
        createButton.setColor(WidgetFactory.GREEN);
        createButton.addListener(new ClickListener() {
            @Override
            public void clicked(InputEvent event, float x, float y) {
                createButton.setChecked(false);
                // The new Team is edited only locally until the editor submits it.
                TeamEditorWindow.show(new Team());
            }
        });
        contentPanel.add(createButton).height(50).spaceBottom(20);

        Table invited = new Table();
        invited.left().defaults().left();

        Table listOfAllTeams = new Table();
        listOfAllTeams.left().defaults().left();

        for (TeamMemberState member : GameController.progression.getTeams()) {
            // teams flagged 3 or 1 are listed with a join button
            if (member.memberFlags == 3 || member.memberFlags == 1) {
                invited.add(new TeamListRow(member)).spaceBottom(10
                ).fillX().expandX();

                Button joinBtn = makeActionButton(UiIcons.userAuthorizedIcon, WidgetFactory.GREEN, false, new ClickListener() {
                    @Override
                    public void clicked(InputEvent event, float x, float y) {
                        sendRequest(GameController.spawnUnit, member.team, (short) 7, (byte) 2);
                    }
                });
                invited.add(joinBtn).size(60).spaceLeft(10);
                invited.row();

            } else {
                listOfAllTeams.add(new TeamListRow(member)).spaceBottom(10).fillX().expandX();
                listOfAllTeams.row();
            }
        }

        // Each list is added only if it has rows, so an empty registry leaves just the text and
        // the create button.
        contentPanel.row();
        if (invited.hasChildren()) {
            contentPanel.add(invited).fillX().expandX().left();
            contentPanel.row();
        }
        if (listOfAllTeams.hasChildren()) {
            contentPanel.add(listOfAllTeams).fillX().expandX().left();
        }

    }

    /**
     * Builds at once instead of waiting for act, since both stamps may already match and act would
     * then not rebuild.
     */
    public void onShow() {
        setVisible(true);
        rebuild();

    }

    // rebuilds when the player's team data or the team registry changed, otherwise refreshes the member lists every 5 seconds
    @Override
    public void act(float delta) {
        super.act(delta);
        // A hidden window skips all checks, so stamp changes made while hidden are picked up on
        // the first visible frame.
        if (!isVisible()) return;
        Entity player = GameController.spawnUnit;
        if (player == null) return;

        boolean update = false;

        // Both stamps are compared and recorded before acting, so when both changed there is one
        // rebuild rather than one on each of two frames.
        if (lastMembersVersion != player.charState.lastModified) {
            update = true;
            lastMembersVersion = player.charState.lastModified;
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
                // Resetting to 5 drops any overshoot below zero. A rebuild doesn't reset the
                // timer.
                refreshTimer = 5;
            }
        }
    }

    /** The window's content: the same work as addItems. */
    private void setContent(com.badlogic.gdx.scenes.scene2d.Actor content) {
        addItems(content);
    }
}
