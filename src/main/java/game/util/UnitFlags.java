package game.util;

public class UnitFlags {
    /**
     * 0x81 is CRAFTABLE (0x1) plus BLOCKING (0x80).
     */
    public int flags = 0x81; // Default: Craftable and Blocking
    
    // Flag bitmask constants
    private static final int HIDDEN = 0x08; // 1 << 3
    /**
     * Each constant is one distinct bit from 0 to 10; positions match the ActionFlags bits for
     * craft, pick, switch, rotate, consume, label, apply and link.
     */
    private static final int BLOCKING = 0x80; // 1 << 7
    private static final int FROZEN = 0x400; // 1 << 10
    private static final int LABELED = 0x40; // 1 << 6
    private static final int CONSUMABLE = 0x20; // 1 << 5
    private static final int LINKED = 0x200; // 1 << 9
    private static final int SWITCHABLE = 0x4; // 1 << 2
    private static final int CRAFTABLE = 0x1; // 1 << 0
    private static final int PICKABLE = 0x2; // 1 << 1
    private static final int APPLICABLE = 0x100; // 1 << 8
    private static final int ROTATABLE = 0x10; // 1 << 4
    
    // Getters
    public boolean isHidden(){ return (flags & HIDDEN) == HIDDEN; }
    public boolean isBlocking(){ return (flags & BLOCKING) == BLOCKING; }
    public boolean isFrozen(){ return (flags & FROZEN) == FROZEN; }
    public boolean isLabeled(){ return (flags & LABELED) == LABELED; }
    public boolean isConsumable(){ return (flags & CONSUMABLE) == CONSUMABLE; }
    public boolean isLinked(){ return (flags & LINKED) == LINKED; }
    public boolean isSwitchable(){ return (flags & SWITCHABLE) == SWITCHABLE; }
    public boolean isCraftable(){ return (flags & CRAFTABLE) == CRAFTABLE; }
    public boolean isPickable(){ return (flags & PICKABLE) == PICKABLE; }
    public boolean isApplicable(){ return (flags & APPLICABLE) == APPLICABLE; }
    public boolean isRotatable(){ return (flags & ROTATABLE) == ROTATABLE; }
    
    // Setters
    public void setHidden(boolean enable){ if(enable) flags |= HIDDEN; else flags &= ~HIDDEN; }
    /**
     * Each setter changes only its own bit; flags is public, so bits can also be written directly.
     */
    public void setBlocking(boolean enable){ if(enable) flags |= BLOCKING; else flags &= ~BLOCKING; }
    public void setFrozen(boolean enable){ if(enable) flags |= FROZEN; else flags &= ~FROZEN; }
    public void setLabeled(boolean enable){ if(enable) flags |= LABELED; else flags &= ~LABELED; }
    public void setConsumable(boolean enable){ if(enable) flags |= CONSUMABLE; else flags &= ~CONSUMABLE; }
    public void setLinked(boolean enable){ if(enable) flags |= LINKED; else flags &= ~LINKED; }
    public void setSwitchable(boolean enable){ if(enable) flags |= SWITCHABLE; else flags &= ~SWITCHABLE; }
    public void setCraftable(boolean enable){ if(enable) flags |= CRAFTABLE; else flags &= ~CRAFTABLE; }
    public void setPickable(boolean enable){ if(enable) flags |= PICKABLE; else flags &= ~PICKABLE; }
    public void setApplicable(boolean enable){ if(enable) flags |= APPLICABLE; else flags &= ~APPLICABLE; }
    public void setRotatable(boolean enable){ if(enable) flags |= ROTATABLE; else flags &= ~ROTATABLE; }

    // Names the callers use. The DNA booleans behind the bits: selectable = craftable,
    // longPress = consumable, collectible = blocking, teamRequired = applicable, snap = pickable,
    // savable = switchable, carryLinked = hidden, finalWave = labeled, sacredArea = linked,
    // deprecated = frozen; terrain tiles are rotatable.

    /** No flag set at all. */
    public boolean isEmpty(){ return flags == 0; }
    /** DNA selectable: the player may select, tap and aim at units of this kind. */
    public boolean isSelectable(){ return isCraftable(); }
    public boolean isReady(){ return isCraftable(); }
    public boolean canSee(){ return isCraftable(); }
    /** DNA teamRequired: crafting it needs a team, and it wears the team's colour. */
    public boolean needsTeam(){ return isApplicable(); }
    public boolean usesTeamColor(){ return isApplicable(); }
    /** DNA savable: a unit at zero health stays down (dormant) instead of dying, and can still be aimed at. */
    public boolean isActive(){ return isSwitchable(); }
    public boolean canSeeWhenDead(){ return isSwitchable(); }
    /** DNA deprecated: no longer offered (shown only when owned), not preloaded, no longer evolves. */
    public boolean isLocked(){ return isFrozen(); }
    public boolean skipsPreload(){ return isFrozen(); }
    public boolean isComplete(){ return isFrozen(); }
    public boolean isPaused(){ return isFrozen(); }
    /** DNA sacredArea: its light is no anchor for waves. */
    public boolean isDone(){ return isLinked(); }
}
