/*
 * Fills a Table with the detail view for one unit. An unlocked unit gets its icon, display name,
 * spawn tags, base stats and an optional modifiers block. A locked unit gets a black-tinted icon,
 * a "?" name and a hint about how to obtain it. populate picks the branch from
 * GameController.effectsPool.isUnlocked, and both branches start with clearChildren, so calling
 * populate again replaces the old content. The add*Stat helpers each write one label/value row
 * into a given sub-table, and formatTags turns a group bitmask into hashtag text.
 */
package collectibles;

import java.util.Locale;

import app.dna.DnaRegistry;
import app.game.GameController;
import app.ui.hud.WidgetFactory;

import com.badlogic.gdx.graphics.Color;

import logging.Logger;

import game.data.Unit;
import game.util.TargetGroups;

import com.badlogic.gdx.scenes.scene2d.Actor;

import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.Table;

public class CharacterStatsPanel extends Table {

	public CharacterStatsPanel() {
		top();
		pad(10);// padding
	}

	// Helper methods for stat rows
	private void addSignedStat(Table parent, String label, float value) {
		// Zero values produce no row. Rounding happens before the sign is applied from the raw
		// value, so 2.6 shows "+3", -2.6 shows "-3" and 0.3 shows "+0".
		if (value == 0) return;
		parent.add(WidgetFactory.createSmallLabel(Logger.get("char.stats." + label)));
		parent.add(WidgetFactory.createSmallLabel((value > 0 ? "+" : "-") + Math.abs(Math.round(value))));
		parent.row();
	}
	
	private void addIntStat(Table parent, String label, float value) {
		if (value == 0) return;
		parent.add(WidgetFactory.createSmallLabel(Logger.get("char.stats." + label)));
		parent.add(WidgetFactory.createSmallLabel("" + Math.round(value)));
		parent.row();
	}
	
	/**
	 * Unlike the numeric helpers, this always adds a row, even for an empty value.
	 */
	private void addTextStat(Table parent, String label, String value) {
		parent.add(WidgetFactory.createSmallLabel(Logger.get("char.stats." + label)));
		parent.add(WidgetFactory.createSmallLabel(value));
		parent.row();
	}
	
	private void addPercentStat(Table parent, String label, float value) {
		if (value == 0) return;
		parent.add(WidgetFactory.createSmallLabel(Logger.get("char.stats." + label)));
		// The value is a fraction: 0.25 rounds to 25 and shows "25%".
		parent.add(WidgetFactory.createSmallLabel(Math.round(value * 100) + "%"));
		parent.row();
	}

	private String formatTags(int mask) {
		// An empty mask is shown as "#all". Otherwise each group becomes "#name " with a trailing
		// space, and the whole text is lowercased with the default locale.
		if (mask == 0) return "#all";
		StringBuilder sb = new StringBuilder();
		for (String group : TargetGroups.toGroupNames(mask)) {
			sb.append("#").append(group).append(" ");
		}
		return sb.toString().toLowerCase(Locale.getDefault());
	}

	private void buildCraftInfo(Unit item) {
		clearChildren();
		Actor unitIcon = WidgetFactory.createEntityView(item);
		// Locked units are drawn as a black silhouette, and their name is hidden behind "?".
		unitIcon.setColor(Color.BLACK);
		Label unitName = WidgetFactory.createLabel("?");
		Table unitIconTab = new Table();
		unitIconTab.add(unitIcon).size(50).left().padRight(10);
		unitIconTab.add(unitName).left();
		add(unitIconTab).left();
		row();
		// Units with at least one slot get the craft hint; units with null or empty slots get the
		// find hint.
		String text = item.slots != null && item.slots.length > 0 ? Logger.get("collectible.Unlock.Craft")
				: Logger.get("collectible.Unlock.Find");
		Label craftInfo = WidgetFactory.createSmallLabel(text);
		craftInfo.setWrap(true);
		add(craftInfo).width(370).padTop(5).left();
		row();
	}

	private void buildStatsSection(Unit item) {
		clearChildren();
		Image unitIcon = WidgetFactory.createEntityView(item);
		Label unitName = WidgetFactory.createLabel(DnaRegistry.getDisplayName(item.id));
		Table unitIconTab = new Table();
		unitIconTab.add(unitIcon).size(50).left().padRight(10);
		unitIconTab.add(unitName).left();
		add(unitIconTab).left().row();
		
		String spawnTags = formatTags(item.spawnTick);
		add(WidgetFactory.createSmallLabel(spawnTags)).padTop(5).left();
		row();
		
		Table statsTable = new Table();
		statsTable.left().top();
		statsTable.defaults().left().padRight(20);
		add(statsTable).left();
		
		addIntStat(statsTable, "Health", item.width);
		// The Stamina row is added only when item.hidden is set. Health, Speed and the three
		// resistance rows are always attempted and are dropped only when zero.
		if(item.hidden) {
			addIntStat(statsTable, "Stamina", item.height);
		}
		addIntStat(statsTable, "Speed", item.tier);
		addPercentStat(statsTable, "ResistHeat", item.startY);
		addPercentStat(statsTable, "ResistCold", item.targetX);
		addPercentStat(statsTable, "ResistInfection", item.targetY);
		
		Unit src;
		// Modifier values come from the unit referenced by the first entry of animation.indices
		// when an animation exists, otherwise from the unit itself.
		if(item.animation != null) {
			src = DnaRegistry.getById(item.animation.indices[0]);
		} else {
			src = item;
		}
		int spellMask = src.includeGroups | src.visionRule.teamAllow | src.spellRule.teamAllow;
		// The Modifiers block opens when any bit is set in the combined mask, damageMax is
		// positive, or damageMin is nonzero. A negative damageMax alone does not open it.
		if (spellMask != 0 || src.damageMax > 0 || src.damageMin != 0) {
			row();
			add(WidgetFactory.createSmallLabel(Logger.get("char.stats.Modifiers"))).padTop(20).left();
			row();
			String modifierTags = formatTags(spellMask);
			Label modifiersLabel = WidgetFactory.createSmallLabel(modifierTags);
			modifiersLabel.setWrap(true);
			add(modifiersLabel).left().width(400);
			row();
			Table modifiersTable = new Table();
			modifiersTable.left().top();
			modifiersTable.defaults().left().padRight(20);
			add(modifiersTable).left();
			
			// The sign of damageMin picks the label: negative reads as Damage, and positive reads
			// as Fix when includeGroups matches mask 4096 and as Heal otherwise. The amount shown
			// is the absolute value per second, or per speed seconds when speed exceeds 1.
			if (src.damageMin != 0) { // damage or healing
				String dmg = "" + Math.abs(src.damageMin);
				dmg += src.speed > 1 ? "/" + src.speed + "s" : "/s";
				String name = "Damage";
				if(src.damageMin > 0) {
					if(TargetGroups.matchesMask(src.includeGroups, 4096)) {
						name = "Fix";
					} else {
						name = "Heal";
					}
				}
				addTextStat(modifiersTable, name, dmg);
				addIntStat(modifiersTable, "DamageRange", src.cost);
			}
			addSignedStat(modifiersTable, "ModifyStamina", src.damageMax);
			// addSignedStat drops a zero priority, so the ColdDamage label only appears for
			// negative values.
			addSignedStat(modifiersTable, src.priority > 0 ? "HeatDamage" : "ColdDamage", src.priority);
			addSignedStat(modifiersTable, "InfectionDamage", src.range);
		}
	}

	public void populate(Unit item) {
		if (GameController.effectsPool.isUnlocked(item)) {
			buildStatsSection(item);
		} else {
			buildCraftInfo(item);
		}
	}

}
