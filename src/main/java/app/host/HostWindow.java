package app.host;

import app.analytics.Analytics;
import app.game.GameController;
import app.hud.ListWindow;
import app.ui.hud.Align;
import app.ui.hud.WidgetFactory;
import c1.Color;
import entity2.Entity;
import game.server.Game;
import game.sprite.UiIcons;
import k1.InputEvent;
import m1.Button;
import m1.CheckBox;
import m1.Image;
import m1.Label;
import m1.ScrollPane;
import m1.Table;
import n1.ClickListener;
import n1.Drawable;
import o1.Scaling;
import util.Logger;

public class HostWindow extends ListWindow {
	private final Label statusLabel;
	final Label onlineLabel;
	final Label offlineLabel;
	final Table onlineList;
	final Table offlineList;
	private float flashTimer;
	final CheckBox sessionToggle;
	
	public HostWindow(float width, float height) {
		super(width, height);
		setTitle(Logger.get("host.Title"));
		x0(WidgetFactory.DARKER);
		
		Table listContent = new Table();
		listContent.W1().K1();
		listContent.N0(getViewWidth());
		Label detailLabel = WidgetFactory.createStyledLabel(Logger.get("host.About"), Align.Light);
		detailLabel.g1(true);
		listContent.q1(detailLabel).K(10).p().P(width * 0.8f);
		listContent.T1();
		statusLabel = WidgetFactory.createStyledLabel("", Align.Light);
		sessionToggle = new CheckBox("", UiIcons.checkStyleLight);
		sessionToggle.x0(WidgetFactory.GRAY);
		sessionToggle.B(new ClickListener() {@Override
		public void l(InputEvent event, float x, float y) {
				// Toggle bit 4 of the game flags and mirror it in the session settings
				if ((Game.gameState.flags & 4) == 4) {
					Game.gameState.flags &= ~4;
				} else {
					Game.gameState.flags |= 4;
				}
				// The session setting is read back from the flag after the toggle so both agree,
				// and it is saved before the window redraws.
				GameController.sessionController.securedHost = (Game.gameState.flags & 4) == 4;
				GameController.sessionController.save();
				refreshSession();
			}});
		Table statusRow = new Table();
		statusRow.q1(sessionToggle).p();
		statusRow.q1(statusLabel).L(8).p();
		listContent.q1(statusRow).p();
		listContent.T1();
		onlineLabel = WidgetFactory.createStyledLabel(Logger.format("host.Online", 0), Align.LightSmall);
		listContent.q1(onlineLabel).N(20).p();
		listContent.T1();
		onlineList = new Table();
		onlineList.K1().W1();
		listContent.q1(onlineList).p().k().h();
		listContent.T1();
		offlineLabel = WidgetFactory.createStyledLabel(Logger.format("host.Offline", 0), Align.LightSmall);
		listContent.q1(offlineLabel).p().N(10);
		listContent.T1();
		offlineList = new Table();
		offlineList.K1().W1();
		listContent.q1(offlineList).p().k().h();
		listContent.T1();
		
		final Button inviteButton = new Button(UiIcons.buttonStyleMain);
		inviteButton.x0(WidgetFactory.DARKEST);
		inviteButton.B(new ClickListener() {
			@Override
			public void l(InputEvent event, float x, float y) {
				inviteButton.d2(false);
				GameController.errorHandler.share(Logger.get("message.Invite"));
				GameController.analytics.logEvent("share_invite", new Analytics.KeyValue("from", "host_window"));
			}
		});
		inviteButton.q1(WidgetFactory.createPanel(UiIcons.multiplayerIcon)).E(30).M(10);
		inviteButton.q1(WidgetFactory.createStyledLabel(Logger.get("host.Invite"), Align.LightSmall));
		
		final Button discordButton = new Button(UiIcons.buttonStyleMain);
		discordButton.x0(WidgetFactory.DARKEST);
		discordButton.B(new ClickListener() {
			@Override
			public void l(InputEvent event, float x, float y) {
				discordButton.d2(false);
				GameController.errorHandler.openDiscord();
			}
		});
		discordButton.q1(WidgetFactory.createPanel(UiIcons.discordIcon)).E(30).M(10);
		discordButton.q1(WidgetFactory.createStyledLabel(Logger.get("main.Discord"), Align.LightSmall));
		
		Table buttonRow = new Table();
		buttonRow.q1(inviteButton).n(50).k().M(10);
		buttonRow.q1(discordButton).n(50);
		
		Table content = new Table();
		content.I0(getViewWidth(), getViewHeight());
		content.q1(new ScrollPane(listContent)).j().g();
		content.T1();
		content.q1(buttonRow).N(10).n(50).k();
		n1(content);
	}
	
	/**
	 * The listener only runs the action; any confirmation has to live inside the Runnable, as with
	 * ban and remove.
	 */
	private Button createActionButton(final Drawable actionIcon, Color btnStyle, boolean enabled, final Runnable action) {
		Image highlightFlash = new Image(actionIcon);
		highlightFlash.X0(Scaling.c);
		Button playerButton = new Button(UiIcons.buttonStyleAlt);
		playerButton.q1(highlightFlash).E(30);
		playerButton.d2(enabled);
		playerButton.x0(btnStyle);
		playerButton.B(new ClickListener() {
			@Override
			public void l(InputEvent event, float x, float y) {
				action.run();
			}
		});
		return playerButton;
	}
	
	/**
	 * Shows the save name as the session code only while bit 4 is set, then rebuilds the player
	 * lists.
	 */
	private void refreshSession() {
		boolean secured = (Game.gameState.flags & 4) == 4;
		sessionToggle.d2(secured);
		statusLabel.e1(secured
				? Logger.format("host.SessionCode", Game.saveName)
				: Logger.get("host.NoSessionCode"));
		refreshPlayers();
	}
	
	/**
	 * Both tables are cleared and refilled while holding the player list's lock, so no other
	 * holder of that lock can change it mid-rebuild. Counts restart at zero each pass. Any failure
	 * goes to the error handler rather than out of the frame update.
	 */
	private void refreshPlayers() {
		try {
			int onlineCount = 0;
			int offlineCount = 0;
			synchronized (Game.world.players.list) {
				onlineList.D();
				offlineList.D();
				for (Entity entity : Game.world.players.list) {
					// This check comes first, so the selected player always lands in the online
					// list without action buttons, authorized or not.
					if (entity.value == GameController.selectedIndex) {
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
			onlineLabel.e1(Logger.format("host.Online", onlineCount));
			offlineLabel.e1(Logger.format("host.Offline", offlineCount));
		} catch (Throwable t) {
			GameController.errorHandler.handleError(t);
		}
	}
	
	/**
	 * Replaces the whole flag byte, not one bit, and saves it. Only 2, 1 and 0 broadcast a
	 * message; other values are saved silently. Zeroing flashTimer makes the next frame with a
	 * positive delta rebuild the lists.
	 */
	final void setPlayerFlag(final Entity entity, final byte f) {
		entity.info.flags = f;
		entity.info.save();
		flashTimer = 0;
		
		Logger.log.debug("" + entity + " flags changed to " + f);
		if (f == 2) {
			Game.entities.broadcast("message.Banned", entity.info.name);
		} else if (f == 1) {
			Game.entities.broadcast("message.Limited", entity.info.name);
		} else if (f == 0) {
			Game.entities.broadcast("message.Accepted", entity.info.name);
		}
	}
	
	private void addActivePlayerRow(final Entity entity, Table list) {
		Drawable portrait = UiIcons.getPortrait(entity);
		final Label playerName = new Label(entity.info.name, UiIcons.labelStyleSmall);
		list.q1(new Image(portrait)).p().M(10).E(30);
		list.q1(playerName).k().h().p();
		list.T1().N(5);
	}
	
	private void addPendingPlayerRow(final Entity entity, Table list) {
		final Drawable portrait = UiIcons.getPortrait(entity);
		final Label playerName = new Label(entity.info.name, UiIcons.labelStyleSmall);
		Button removeButton = createActionButton(UiIcons.trashCanIcon, WidgetFactory.DARKER, entity.info.hasFlagOne(), new Runnable() {
			@Override
			public void run() {
				GameController.ui.infoPanel.showConfirm(Logger.format("host.ConfirmRemove", entity.info.name), new Runnable() {
					@Override
					public void run() {
						// authState is cleared before the entity is removed, and only after the
						// user confirms.
						entity.authState = null;
						entity.remove();
					}
				});
			}
		});
		Button acceptButton = createActionButton(UiIcons.userAuthorizedIcon, WidgetFactory.GREEN, entity.info.flags == 0, new Runnable() {
			@Override
			public void run() {
				setPlayerFlag(entity, (byte) 0);
			}
		});
		Button banButton = createActionButton(UiIcons.userBannedIcon, WidgetFactory.DARK_RED, entity.info.hasFlagTwo(), new Runnable() {
			@Override
			public void run() {
				GameController.ui.infoPanel.showConfirm(Logger.format("host.ConfirmBan", entity.info.name), new Runnable() {
					@Override
					public void run() {
						setPlayerFlag(entity, (byte) 2);
					}
				});
			}
		});
		list.q1(new Image(portrait)).p().M(10).E(30);
		list.q1(playerName).k().h().p();
		// Only one of ban or accept is shown: ban while flag two is absent, accept once it is set.
		list.q1(!entity.info.hasFlagTwo() ? banButton : acceptButton).E(50);
		list.q1(removeButton).E(50).L(5);
		list.T1().N(5);
	}
	
	/**
	 * Authorized players get accept, limit and ban side by side; only ban asks for confirmation.
	 */
	private void addOtherPlayerRow(final Entity entity, Table list) {
		final Drawable portrait = UiIcons.getPortrait(entity);
		final Label playerName = new Label(entity.info.name, UiIcons.labelStyleSmall);
		Button acceptButton = createActionButton(UiIcons.userAuthorizedIcon, WidgetFactory.GREEN, entity.info.flags == 0, new Runnable() {
			@Override
			public void run() {
				setPlayerFlag(entity, (byte) 0);
			}
		});
		Button limitButton = createActionButton(UiIcons.userLockedIcon, WidgetFactory.GOLD, entity.info.hasFlagOne(), new Runnable() {
			@Override
			public void run() {
				setPlayerFlag(entity, (byte) 1);
			}
		});
		Button banButton = createActionButton(UiIcons.userBannedIcon, WidgetFactory.DARK_RED, entity.info.hasFlagTwo(), new Runnable() {
			@Override
			public void run() {
				GameController.ui.infoPanel.showConfirm(Logger.format("host.ConfirmBan", entity.info.name), new Runnable() {
					@Override
					public void run() {
						setPlayerFlag(entity, (byte) 2);
					}
				});
			}
		});
		list.q1(new Image(portrait)).p().M(10).E(30);
		list.q1(playerName).k().h().p();
		list.q1(acceptButton).E(50);
		list.q1(limitButton).E(50).M(5).L(5);
		list.q1(banButton).E(50);
		list.T1().N(5);
	}
	
	/**
	 * Refreshes at once so the window does not wait up to a second for the timer.
	 */
	public void showWindow() {
		M0(true);
		refreshSession();
	}
	
	@Override
	public void x(float delta) {
		super.x(delta);
		// While j0() is false the timer does not count down, so no rebuilds happen.
		if (!j0()) {
			return;
		}
		// Rebuilds the player lists about once a second: the timer counts down by delta and resets
		// to 1, so at 60 frames per second that is every 60 frames.
		flashTimer -= delta;
		if (flashTimer < 0) {
			flashTimer = 1;
			refreshPlayers();
		}
	}
}
