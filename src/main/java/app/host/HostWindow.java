/*
 * Builds a host window with a description, a session toggle and status line, an online and an
 * offline player list, and invite and Discord buttons. The toggle flips bit 4 of
 * Game.gameState.flags, copies it into the session settings and saves them. showWindow makes the
 * window visible and calls refreshSession, which syncs the toggle and status from the flags and
 * then calls refreshPlayers to rebuild both lists from the world's player list. While visible, act
 * rebuilds the lists about once a second, and setPlayerFlag zeroes the timer so a change shows on
 * the next frame.
 */
package app.host;

import net.soltetix.MessageSink;
import app.game.GameController;
import app.hud.ListWindow;
import app.ui.hud.Align;
import app.ui.hud.WidgetFactory;
import com.badlogic.gdx.graphics.Color;
import entity2.Entity;
import game.server.Game;
import game.sprite.UiIcons;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.CheckBox;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import com.badlogic.gdx.utils.Scaling;
import logging.Logger;

public class HostWindow extends ListWindow {
	/**
	 * Shows the session code from Game.saveName when bit 4 is set, else the no-code text; only
	 * refreshSession writes it.
	 */
	private final Label statusLabel;
	final Label onlineLabel;
	final Label offlineLabel;
	final Table onlineList;
	final Table offlineList;
	/**
	 * Seconds until act next calls refreshPlayers; it starts at 0, so the first visible frame
	 * refreshes at once.
	 */
	private float flashTimer;
	final CheckBox sessionToggle;
	
	public HostWindow(float width, float height) {
		super(width, height);
		setTitle(Logger.get("host.Title"));
		setColor(WidgetFactory.DARKER);
		
		Table listContent = new Table();
		listContent.top().left();
		listContent.setWidth(getViewWidth());
		Label detailLabel = WidgetFactory.createStyledLabel(Logger.get("host.About"), Align.Light);
		detailLabel.setWrap(true);
		// The description wraps inside 80% of the width given to the constructor; for a 500-wide
		// window that is 400.
		listContent.add(detailLabel).spaceBottom(10).left().width(width * 0.8f);
		listContent.row();
		statusLabel = WidgetFactory.createStyledLabel("", Align.Light);
		sessionToggle = new CheckBox("", UiIcons.checkStyleLight);
		sessionToggle.setColor(WidgetFactory.GRAY);
		sessionToggle.addListener(new ClickListener() {@Override
		public void clicked(InputEvent event, float x, float y) {
				// Toggle bit 4 of the game flags and mirror it in the session settings
				if ((Game.gameState.flags & 4) == 4) {
					// Example: flags 5 has bit 4 set, so it becomes 1 and securedHost becomes
					// false.
					Game.gameState.flags &= ~4;
				} else {
					Game.gameState.flags |= 4;
				}
				GameController.sessionController.securedHost = (Game.gameState.flags & 4) == 4;
				GameController.sessionController.save();
				// refreshSession sets the checkbox from the flags, overriding the box's own click
				// toggle so the two cannot drift apart, and it also rebuilds the lists.
				refreshSession();
			}});
		Table statusRow = new Table();
		statusRow.add(sessionToggle).left();
		statusRow.add(statusLabel).spaceLeft(8).left();
		listContent.add(statusRow).left();
		listContent.row();
		// Both counts read 0 until the first refreshPlayers replaces them.
		onlineLabel = WidgetFactory.createStyledLabel(Logger.format("host.Online", 0), Align.LightSmall);
		listContent.add(onlineLabel).spaceTop(20).left();
		listContent.row();
		onlineList = new Table();
		onlineList.left().top();
		listContent.add(onlineList).left().fillX().expandX();
		listContent.row();
		offlineLabel = WidgetFactory.createStyledLabel(Logger.format("host.Offline", 0), Align.LightSmall);
		listContent.add(offlineLabel).left().spaceTop(10);
		listContent.row();
		offlineList = new Table();
		offlineList.left().top();
		listContent.add(offlineList).left().fillX().expandX();
		listContent.row();
		
		final Button inviteButton = new Button(UiIcons.buttonStyleMain);
		inviteButton.setColor(WidgetFactory.DARKEST);
		inviteButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Unchecking undoes the toggle Button applies on each click, so the button never
				// stays in its checked look.
				inviteButton.setChecked(false);
				GameController.errorHandler.share(Logger.get("message.Invite"));
				GameController.analytics.broadcast("share_invite", new MessageSink.KeyValue("from", "host_window"));
			}
		});
		inviteButton.add(WidgetFactory.createPanel(UiIcons.multiplayerIcon)).size(30).spaceRight(10);
		inviteButton.add(WidgetFactory.createStyledLabel(Logger.get("host.Invite"), Align.LightSmall));
		
		final Button discordButton = new Button(UiIcons.buttonStyleMain);
		discordButton.setColor(WidgetFactory.DARKEST);
		discordButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				// Unchecked for the same reason as the invite button.
				discordButton.setChecked(false);
				GameController.errorHandler.openDiscord();
			}
		});
		discordButton.add(WidgetFactory.createPanel(UiIcons.discordIcon)).size(30).spaceRight(10);
		discordButton.add(WidgetFactory.createStyledLabel(Logger.get("main.Discord"), Align.LightSmall));
		
		Table buttonRow = new Table();
		buttonRow.add(inviteButton).height(50).fillX().spaceRight(10);
		buttonRow.add(discordButton).height(50);
		
		Table content = new Table();
		content.setSize(getViewWidth(), getViewHeight());
		// Only the text and lists scroll; the 50-high button row stays fixed below them.
		content.add(new ScrollPane(listContent)).fill().expand();
		content.row();
		content.add(buttonRow).spaceTop(10).height(50).fillX();
		addItems(content);
	}
	
	/**
	 * Wraps an icon in an alt-style button whose checked state marks the choice now applied to the
	 * player; a click runs the action, and the button's own toggle stands until the lists are
	 * rebuilt.
	 */
	private Button createActionButton(final Drawable actionIcon, Color btnStyle, boolean enabled, final Runnable action) {
		Image highlightFlash = new Image(actionIcon);
		highlightFlash.setScaling(Scaling.contain);
		Button playerButton = new Button(UiIcons.buttonStyleAlt);
		playerButton.add(highlightFlash).size(30);
		playerButton.setChecked(enabled);
		playerButton.setColor(btnStyle);
		playerButton.addListener(new ClickListener() {
			@Override
			public void clicked(InputEvent event, float x, float y) {
				action.run();
			}
		});
		return playerButton;
	}
	
	/**
	 * Syncs the toggle and status text with bit 4 of the flags, then rebuilds the player lists;
	 * called on open and after each toggle click.
	 */
	private void refreshSession() {
		boolean secured = (Game.gameState.flags & 4) == 4;
		sessionToggle.setChecked(secured);
		statusLabel.setText(secured
				? Logger.format("host.SessionCode", Game.saveName)
				: Logger.get("host.NoSessionCode"));
		refreshPlayers();
	}
	
	private void refreshPlayers() {
		// Rebuilds both tables from scratch on each call; any Throwable goes to the error handler
		// instead of out of act, and the count labels then keep their old text.
		try {
			int onlineCount = 0;
			int offlineCount = 0;
			// Holds the list's monitor for the whole rebuild so code that locks the same list
			// cannot change it mid-loop.
			synchronized (Game.world.players.list) {
				onlineList.clear();
				offlineList.clear();
				for (Entity entity : Game.world.players.list) {
					// The entity whose id equals GameController.selectedIndex gets a row without
					// buttons and counts as online whether or not it is authorized.
					if (entity.id == GameController.selectedIndex) {
						addActivePlayerRow(entity, onlineList);
						++onlineCount;
					} else if (!entity.authorized) {
						// Unauthorized players go to the second list and are not counted as online
						addPendingPlayerRow(entity, offlineList);
						++offlineCount;
					} else {
						addOtherPlayerRow(entity, onlineList);
						++onlineCount;
					}
				}
			}
			onlineLabel.setText(Logger.format("host.Online", onlineCount));
			offlineLabel.setText(Logger.format("host.Offline", offlineCount));
		} catch (Throwable t) {
			GameController.errorHandler.handleError(t);
		}
	}
	
	/**
	 * Sets the flags byte, has the server loop stamp it, forces a list rebuild on the next frame
	 * and announces the change; 2, 1 and 0 send the Banned, Limited and Accepted messages, and any
	 * other value sends none.
	 */
	final void setPlayerFlag(final Entity entity, final byte f) {
		entity.charState.flags = f;
		// Stamped on the server thread before its next send: a stamp from this thread can fall in
		// the millisecond a send ends, and the change would never reach the player.
		Game.loop.pendingTasks.add(entity.charState::stamp);
		// With the timer at 0, the next act with a positive delta drops it below 0 and rebuilds
		// the lists, so the new button states show at once.
		flashTimer = 0;
		
		Logger.log.debug("" + entity + " flags changed to " + f);
		if (f == 2) {
			Game.entities.sendLocalized("message.Banned", entity.charState.name);
		} else if (f == 1) {
			Game.entities.sendLocalized("message.Limited", entity.charState.name);
		} else if (f == 0) {
			Game.entities.sendLocalized("message.Accepted", entity.charState.name);
		}
	}
	
	/**
	 * Row for the selected player: portrait and name only, with nothing to act on for that entity.
	 */
	private void addActivePlayerRow(final Entity entity, Table list) {
		Drawable portrait = UiIcons.getPortrait(entity);
		final Label playerName = new Label(entity.charState.name, UiIcons.labelStyleSmall);
		// In every row the name takes the width the buttons leave, and a longer one ends in "...".
		playerName.setEllipsis(true);
		list.add(new Image(portrait)).left().spaceRight(10).size(30);
		list.add(playerName).minWidth(0).prefWidth(0).fillX().expandX().left();
		list.row().spaceTop(5);
	}
	
	/**
	 * Row for an unauthorized player: one button that is ban unless the player hasFlagTwo, in
	 * which case it is accept, plus a remove button.
	 */
	private void addPendingPlayerRow(final Entity entity, Table list) {
		final Drawable portrait = UiIcons.getPortrait(entity);
		final Label playerName = new Label(entity.charState.name, UiIcons.labelStyleSmall);
		playerName.setEllipsis(true);
		Button removeButton = createActionButton(UiIcons.trashCanIcon, WidgetFactory.DARKER, entity.charState.hasFlagOne(), new Runnable() {
			@Override
			public void run() {
				GameController.ui.infoPanel.showConfirm(Logger.format("host.ConfirmRemove", entity.charState.name), new Runnable() {
					@Override
					public void run() {
						entity.authState = null;
						entity.markRemoved();
						GameController.ui.infoPanel.hide();
					}
				});
			}
		});
		// Accept needs no confirmation, while ban and remove each open a confirm panel that hides
		// itself after running.
		Button acceptButton = createActionButton(UiIcons.userAuthorizedIcon, WidgetFactory.GREEN, entity.charState.flags == 0, new Runnable() {
			@Override
			public void run() {
				setPlayerFlag(entity, (byte) 0);
			}
		});
		Button banButton = createActionButton(UiIcons.userBannedIcon, WidgetFactory.DARK_RED, entity.charState.hasFlagTwo(), new Runnable() {
			@Override
			public void run() {
				GameController.ui.infoPanel.showConfirm(Logger.format("host.ConfirmBan", entity.charState.name), new Runnable() {
					@Override
					public void run() {
						setPlayerFlag(entity, (byte) 2);
						GameController.ui.infoPanel.hide();
					}
				});
			}
		});
		list.add(new Image(portrait)).left().spaceRight(10).size(30);
		list.add(playerName).minWidth(0).prefWidth(0).fillX().expandX().left();
		// Example: a player with hasFlagTwo false sees the ban button; once banned, the same cell
		// shows accept instead.
		list.add(!entity.charState.hasFlagTwo() ? banButton : acceptButton).size(50);
		list.add(removeButton).size(50).spaceLeft(5);
		list.row().spaceTop(5);
	}
	
	/**
	 * Row for an authorized player: accept, limit and ban side by side, each checked when its
	 * state is current; only ban asks for confirmation.
	 */
	private void addOtherPlayerRow(final Entity entity, Table list) {
		final Drawable portrait = UiIcons.getPortrait(entity);
		final Label playerName = new Label(entity.charState.name, UiIcons.labelStyleSmall);
		playerName.setEllipsis(true);
		Button acceptButton = createActionButton(UiIcons.userAuthorizedIcon, WidgetFactory.GREEN, entity.charState.flags == 0, new Runnable() {
			@Override
			public void run() {
				setPlayerFlag(entity, (byte) 0);
			}
		});
		Button limitButton = createActionButton(UiIcons.userLockedIcon, WidgetFactory.GOLD, entity.charState.hasFlagOne(), new Runnable() {
			@Override
			public void run() {
				setPlayerFlag(entity, (byte) 1);
			}
		});
		Button banButton = createActionButton(UiIcons.userBannedIcon, WidgetFactory.DARK_RED, entity.charState.hasFlagTwo(), new Runnable() {
			@Override
			public void run() {
				GameController.ui.infoPanel.showConfirm(Logger.format("host.ConfirmBan", entity.charState.name), new Runnable() {
					@Override
					public void run() {
						setPlayerFlag(entity, (byte) 2);
						GameController.ui.infoPanel.hide();
					}
				});
			}
		});
		list.add(new Image(portrait)).left().spaceRight(10).size(30);
		list.add(playerName).minWidth(0).prefWidth(0).fillX().expandX().left();
		list.add(acceptButton).size(50);
		// Spacing on both sides of the middle button keeps 5 between each pair of the three.
		list.add(limitButton).size(50).spaceRight(5).spaceLeft(5);
		list.add(banButton).size(50);
		list.row().spaceTop(5);
	}
	
	/**
	 * Refreshing on open matters because act only rebuilds the lists; the toggle and status text
	 * change only through refreshSession.
	 */
	public void showWindow() {
		setVisible(true);
		refreshSession();
	}
	
	@Override
	public void act(float delta) {
		super.act(delta);
		// A hidden window skips the countdown, so the timer holds its value until shown again.
		if (!isVisible()) {
			return;
		}
		flashTimer -= delta;
		if (flashTimer < 0) {
			// Example: at 60 frames per second the timer passes below 0 after about 60 frames, so
			// the lists rebuild roughly once a second.
			flashTimer = 1;
			refreshPlayers();
		}
	}
}
