/*
 * Builds a two-column logbook window. The left scroll list holds one button per logbook entry. The
 * right column shows the selected entry's title, level requirement, journal text, reward, claim
 * button and task rows. Both columns are rebuilt by refresh, which runs when toggle opens the
 * panel, when an entry button is clicked, and from act whenever the runner's logbook lastUpdated
 * stamp changes while the panel is visible. The selected entry and the claimed flag survive
 * between rebuilds. A successful claim sets claimed, and the next details rebuild consumes it to
 * start the typewriter animation.
 */
package app.logbook;

import app.dna.DnaRegistry;
import app.game.GameController;
import app.game2.GameManager;
import app.hud.GameHud;
import app.logbook2.Logbook;
import app.logbook2.LogbookEntry;
import app.logbook2.LogbookTask;
import app.sound.Sounds;
import app.ui.hud.TypewriterText;
import app.ui.hud.WidgetFactory;
import game.entity.GameObject;
import game.sprite.UiIcons;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.utils.ClickListener;
import com.badlogic.gdx.scenes.scene2d.utils.Drawable;
import logging.Logger;
import com.badlogic.gdx.utils.Scaling;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.ImageButton;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

public class LogbookPanel extends Table {

  /**
   * Left holds the entry list and right the details; both are cleared and refilled on every
   * refresh.
   */
  final Table leftPanel, rightPanel;
  private final ScrollPane scrollPane;
  /**
   * Last lastUpdated stamp that caused a rebuild in act.
   */
  private long lastVersion;
  /**
   * Entry shown in the details column; null means the panel was just opened and refresh should
   * pick the first unclaimed entry.
   */
  private LogbookEntry selected;
  /**
   * Recreated each time a completed entry's details are built.
   */
  public Button claimButton;
  /**
   * Raised after a successful claim so the next buildDetails animates the revealed journal text
   * once, then cleared there.
   */
  private boolean claimed;

  public LogbookPanel(float width, float height) {
    setSize(width, height);
    pad(20);
    Image paper = new Image(UiIcons.skinPaper);
    paper.setFillParent(true);
    addActor(paper);
    leftPanel = new Table();
    leftPanel.left().top();

    rightPanel = new Table();
    rightPanel.top().left();
    rightPanel.defaults().top().expand();

    scrollPane = WidgetFactory.createScrollList(leftPanel);
    // The details column gets its own scroll pane, but only the list pane is kept for scrolling to
    // the selection.
    ScrollPane scrollPane2 = WidgetFactory.createScrollList(rightPanel);
    add(scrollPane).fillX().fillY().top().expand();
    add(scrollPane2).top().expand().fill().grow();

    ImageButton closeButton = new ImageButton(UiIcons.closeIcon);
    closeButton.getImage().setColor(WidgetFactory.DARKEST);
    // Alpha is changed on the image's own color after setColor, so the close icon draws at 75%
    // opacity.
    closeButton.getImage().getColor().a = .75f;
    closeButton.setSize(25, 25);
    // Placed from the given width and the panel height: 28 in from the right edge and 15 down from
    // the top.
    closeButton.setPosition(width - closeButton.getWidth() - 28, getHeight() - closeButton.getHeight() - 15);
    closeButton.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        close();
        Sounds.playClick();
      }
    });
    addActor(closeButton);
  }


  /**
   * Appends the reward section, an optional claim button and the task list to rightPanel for the
   * selected entry, which must be non-null.
   */
  private void buildEntries() {
    LogbookEntry entry = selected;
    // The reward amount is read from the logbook view's getDelaySeconds, not from the entry
    // itself.
    float coins = GameController.gameRunner.view.getDelaySeconds();
    Table coinsTable = new Table();
    coinsTable.add(new Image(UiIcons.tokenIcon)).minWidth(20).padBottom(5);
    coinsTable.add(WidgetFactory.createSmallLabel(Logger.formatNumber(coins)));

    // The reward heading and amount appear only when the coin ledger has no record under this
    // entry's key.
    if (!GameController.coinLedger.contains(nameOf(entry))) {
      rightPanel.add(WidgetFactory.createSmallLabel(Logger.translate("logbook.Reward"))).expand().padTop(10).row();
      rightPanel.add(coinsTable).padTop(10).expand();
    }

    // Only completed entries get a claim button, and it is placed beside the coin amount inside
    // coinsTable.
    if (entry.isCompleted()) {
      claimButton = entry.isCompleted() ? new Button(UiIcons.buttonStyleMain) : new Button(UiIcons.skinButtonDown);
      claimButton.setColor(entry.isCompleted() ? WidgetFactory.GREEN : WidgetFactory.DARK_GREEN);
      claimButton.add(new Label(Logger.translate("logbook.Claim"), UiIcons.labelStyleLight)).padBottom(10);
      claimButton.addListener(new ClickListener() {
        @Override
        public void clicked(InputEvent event, float x, float y) {
          GameManager runner1 = GameController.gameRunner;
          // claim decides success; only then is the claimed flag raised and the coins credited
          // under the entry's key. Nothing is rebuilt here, and act rebuilds once lastUpdated
          // changes.
          if (runner1.view.claim(selected)) {
            claimed = true;
            // Re-read at claim time instead of reusing the value computed when the details were
            // built.
            float coins = runner1.view.getDelaySeconds();
            GameController.pickCoin(coins, nameOf(selected), false);
          }
        }
      });
      coinsTable.add(claimButton).padLeft(20).height(40);
    }
    rightPanel.row();
    Table table = new Table();
    for (LogbookTask task : entry.tasks) {
      // Tasks without dnas are skipped because TaskRow reads dnas[0].
      if (task.dnas.length == 0) continue;
      table.add(new TaskRow(task)).padTop(10).expand().row();
    }
    // The Tasks heading and table are added only if at least one row was built.
    if (table.getChildren().size > 0) {
      Label tasks = WidgetFactory.createSmallLabel(Logger.translate("logbook.Tasks"));
      rightPanel.add(tasks).expand().padTop(10).row();
      rightPanel.add(table).expand().padTop(10).row();
    }
  }


  /**
   * Builds one list row: a cursor arrow visible only for the selection, the entry icon and
   * translated title, then a reward marker shown only for completed entries. The marker is a green
   * checkmark once claimed and a highlighted dot otherwise.
   */
  private Actor buildEntryButton(LogbookEntry entry) {
    Button entryButton = new Button(UiIcons.buttonStyleFallback);
    entryButton.top();
    entryButton.defaults().expand();
    Drawable icon = iconOf(entry);
    Image iconImage = new Image(icon);
    iconImage.setScaling(Scaling.fit);
    Image cursor = new Image(UiIcons.playIcon);
    cursor.setColor(WidgetFactory.DARKEST);
    cursor.getColor().a = .6f;
    cursor.setScaling(Scaling.fit);
    cursor.setVisible(selected == entry);
    entryButton.add(cursor).minWidth(10).padBottom(10);
    entryButton.add(iconImage).minWidth(20).padBottom(10);
    entryButton.add(WidgetFactory.createSmallLabel(titleOf(entry)));
    entryButton.setChecked(selected == entry);
    entryButton.addListener(new ClickListener() {
      @Override
      public void clicked(InputEvent event, float x, float y) {
        // Clicking switches the selection and rebuilds both columns immediately.
        selected = entry;
        refresh();
      }
    });

    Image rewardIcon = new Image(entry.claimed ? UiIcons.checkmarkIcon : UiIcons.circleSolidIcon);
    rewardIcon.setColor(entry.claimed ? WidgetFactory.GREEN : WidgetFactory.HIGHLIGHT);
    rewardIcon.setScaling(Scaling.fit);
    entryButton.add(rewardIcon).minWidth(10).padLeft(10);
    rewardIcon.setVisible(entry.isCompleted());

    return entryButton;
  }

  /**
   * Clears the left column and refills it with a title and one 50-high row per entry. Returns the
   * selected entry's row for scrolling, or null if no entry matches the selection.
   */
  private Actor buildEntryList() {
    leftPanel.clear();
    leftPanel.pad(10);
    leftPanel.top().left();
    leftPanel.add(WidgetFactory.createLabel(Logger.translate("logbook.Title"))).padTop(20).expand().row();

    Logbook logbook = GameController.gameRunner.view;
    Actor selectedEntry = null;
    for (LogbookEntry entry : logbook.entries) {
      Actor entryButton = buildEntryButton(entry);
      leftPanel.add(entryButton).height(50).center().row();
      if (selected == entry) {
        selectedEntry = entryButton;
      }
    }
    return selectedEntry;
  }

  /**
   * Rebuilds the right column for the selected entry, starting with its title.
   */
  private void buildDetails() {
    rightPanel.clear();
    rightPanel.pad(10);
    LogbookEntry entry = selected;

    Label label = WidgetFactory.createLabel(titleOf(entry));
    rightPanel.add(label).expand().padTop(10).row();

    // An entry whose level is not reached shows only its title and the required level; nothing
    // claimable is built.
    if (!entry.isLevelReached(GameController.world.inputState.dayCount)) {
      Table requireLevel = new Table();
      requireLevel.add(new Image(UiIcons.waveCounterIcon)).minWidth(20).padBottom(5);
      requireLevel.add(WidgetFactory.createSmallLabel(Logger.translateWith("logbook.RequiredLevel", entry.level)));
      rightPanel.add(requireLevel).expand();
      return;
    }

    // Journal entries reveal their full text only after claiming. Before that they show a
    // 15-character preview with an ellipsis plus the reward and task section.
    if (selected.journal) {
      String text = journalText(entry);
      Label label2;
      if (entry.claimed) {
        label2 = WidgetFactory.createSmallLabel(text);
        // animate the text right after the entry was claimed
        if (claimed) {
          claimed = false;
          new TypewriterText(label2);
        }
      } else {
        // substring(0, 15) requires the translated journal text to be at least 15 characters long.
        label2 = WidgetFactory.createSmallLabel(text.substring(0, 15) + "...");
      }
      label2.setWrap(true);
      // Wrapping needs a fixed width, here 470, for the label to break lines.
      rightPanel.add(label2).expand().width(470).padTop(20).row();
      if (!entry.claimed) {
        buildEntries();
      }
    } else {
      buildEntries();
    }

  }

  /**
   * Looks up "<key>.Journal" and replaces {Player.Name} with the spawn unit's name, or with "(?)"
   * when spawnUnit is not valid.
   */
  private String journalText(LogbookEntry entry) {
    String name = GameObject.isValid(GameController.spawnUnit) ?
            (GameController.spawnUnit.getName()) : "(?)";
    String title = Logger.translate(nameOf(entry) + ".Journal")
            .replace("{Player.Name}", name);
    return title;
  }

  private String titleOf(LogbookEntry entry) {
    return Logger.translate(nameOf(entry) + ".Title");
  }

  /**
   * Title and journal translation keys are both derived from this logbook key.
   */
  private String nameOf(LogbookEntry entry) {
    return GameController.gameRunner.view.entryKey(entry);
  }

  /**
   * Entries without an icon name use the generic objective icon; otherwise the local player's icon
   * for the named dna is used.
   */
  private Drawable iconOf(LogbookEntry entry) {
    String name = entry.icon;
    return name == null ? UiIcons.objectiveIcon
            : GameController.localPlayer.getIconFor(DnaRegistry.getByName(name));
  }

  /**
   * Rebuilds the list first, then the details, so buildDetails sees the same selection that was
   * highlighted in the list.
   */
  private void refresh() {
    // on first open select the first unclaimed entry and scroll to it
    boolean scrollTo = false;
    if (selected == null) {
      selected = GameController.gameRunner.view.firstUnclaimed();
      scrollTo = true;
    }
    Actor selectedEntry = buildEntryList();
    buildDetails();
    scrollPane.invalidate();
    if (scrollTo && selectedEntry != null) {
      // Scrolling happens only on first open, so later rebuilds keep the user's scroll position.
      float y = selectedEntry.getY();
      scrollPane.scrollTo(0, y, 0, 0);
    }
  }

  public void close() {
    setVisible(false);
  }

  /**
   * Opening clears other HUD panels, resets the craft panel and forgets the old selection so that
   * refresh picks the first unclaimed entry again.
   */
  public void toggle() {
    if (isVisible()) {
      setVisible(false);
    } else {
      GameController.ui.setPanel(GameHud.HudPanel.NONE);
      GameController.ui.craftPanel.resetPanel();
      selected = null;
      refresh();
      setVisible(true);
    }
  }


  @Override
  public void act(float delta) {
    super.act(delta);
    // A closed panel ignores logbook changes; toggle rebuilds on open anyway.
    if (!isVisible()) return;
    Logbook view = GameController.gameRunner.view;
    long version = view.lastUpdated;
    if (lastVersion == version) {
      return;
    }
    lastVersion = version;
    refresh();
  }


  /** Whether the panel is open (GameLoadingScreen schedules no reminder then). */
  public boolean isOpen() {
    return isVisible();
  }
}
