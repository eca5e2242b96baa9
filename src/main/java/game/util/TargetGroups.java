/*
 * Defines twenty-five single-bit target groups and converts between space-separated group names,
 * int masks and lists of names. parseGroupMask builds a mask from names, and toGroupNames turns
 * the set bits back into names in bit order. matchesMask tests whether two masks overlap. Only
 * bits 0 to 24 are used.
 */
package game.util;

import java.util.ArrayList;
import java.util.List;

public class TargetGroups {
    
    /**
     * Each constant is a distinct bit, so groups combine with | and one mask can hold any subset.
     * A new group needs a new bit here plus matching branches in toGroupNames and parseGroupMask.
     */
    public static final int PLAYER = 1<<0;
    public static final int MEAT = 1<<1;
    public static final int VEGETABLE = 1<<2;
    public static final int WOOD = 1<<3;
    public static final int ROCK = 1<<4;
    public static final int MINERAL = 1<<5;
    public static final int CARNIVORE = 1<<6;
    public static final int HERBIVORE = 1<<7;
    public static final int FLESH = 1<<8;
    public static final int METAL = 1<<9;
    public static final int LEADER = 1<<10;
    public static final int HOME = 1<<11;
    public static final int STRUCTURE = 1<<12;
    public static final int ENEMY = 1<<13;
    public static final int FISH = 1<<14;
    public static final int FOOD = 1<<15;
    public static final int POWER = 1<<16;
    public static final int PORTAL = 1<<17;
    public static final int TARGET = 1<<18;
    public static final int VEGETATION = 1<<19;
    public static final int TRAP = 1<<20;
    public static final int WAVE = 1<<21;
    public static final int TEAM = 1<<22;
    public static final int SPAWN = 1<<23;
    public static final int BIRD = 1<<24;

    // method to check 2 target groups
    public static boolean matchesMask(int witness, int witnessed) {
        // True when the masks share at least one bit, so it is an any-of test and not an all-of
        // test. For example, matchesMask(MEAT | WOOD, MEAT | ROCK) is true because MEAT is shared.
        // Swapping the arguments gives the same result.
        return (witness & witnessed) > 0;
    }

    
    /**
     * Returns the names of all target groups whose bits are set
     * in the given value.
     */
    public static List<String> toGroupNames(int value) {
        // Each check passes a single-bit constant, so it only asks whether that bit is set in
        // value, and bits above BIRD are ignored. For example, value 5 (0b101) yields [PLAYER,
        // VEGETABLE], and 0 yields an empty list.
        List<String> names = new ArrayList<>();
        if (matchesMask(PLAYER, value))        names.add("PLAYER");
        if (matchesMask(MEAT, value))          names.add("MEAT");
        if (matchesMask(VEGETABLE, value))     names.add("VEGETABLE");
        if (matchesMask(WOOD, value))          names.add("WOOD");
        if (matchesMask(ROCK, value))          names.add("ROCK");
        if (matchesMask(MINERAL, value))       names.add("MINERAL");
        if (matchesMask(CARNIVORE, value))     names.add("CARNIVORE");
        if (matchesMask(HERBIVORE, value))     names.add("HERBIVORE");
        if (matchesMask(FLESH, value))         names.add("FLESH");
        if (matchesMask(METAL, value))         names.add("METAL");
        if (matchesMask(LEADER, value))        names.add("LEADER");
        if (matchesMask(HOME, value))          names.add("HOME");
        if (matchesMask(STRUCTURE, value))     names.add("STRUCTURE");
        if (matchesMask(ENEMY, value))         names.add("ENEMY");
        if (matchesMask(FISH, value))          names.add("FISH");
        if (matchesMask(FOOD, value))          names.add("FOOD");
        if (matchesMask(POWER, value))         names.add("POWER");
        if (matchesMask(PORTAL, value))        names.add("PORTAL");
        if (matchesMask(TARGET, value))        names.add("TARGET");
        if (matchesMask(VEGETATION, value))    names.add("VEGETATION");
        if (matchesMask(TRAP, value))          names.add("TRAP");
        if (matchesMask(WAVE, value))          names.add("WAVE");
        if (matchesMask(TEAM, value))          names.add("TEAM");
        if (matchesMask(SPAWN, value))         names.add("SPAWN");
        if (matchesMask(BIRD, value))          names.add("BIRD");
        return names;
    }

    public static int parseGroupMask(String input) {
        // A null input throws NullPointerException here. Matching ignores case, and naming a group
        // twice sets the same bit only once.
        String[] groups = input.split(" ");
        int includeGroup = 0;
        // Unknown words are skipped without error as long as at least one known word is present.
        // For example, "WOOD stone" yields WOOD (8).
        for (String group : groups) {
            if (group.equalsIgnoreCase("PLAYER")) {
                includeGroup |= PLAYER;
            } else if (group.equalsIgnoreCase("MEAT")) {
                includeGroup |= MEAT;
            } else if (group.equalsIgnoreCase("VEGETABLE")) {
                includeGroup |= VEGETABLE;
            } else if (group.equalsIgnoreCase("WOOD")){
                includeGroup |= WOOD;
            } else if (group.equalsIgnoreCase("ROCK")) {
                includeGroup |= ROCK;
            } else if (group.equalsIgnoreCase("FISH")){
                // FISH is tested out of bit order, but the order of the chain does not change the
                // result because each branch only ORs in its own bit.
                includeGroup |= FISH;
            } else if (group.equalsIgnoreCase("MINERAL")) {
                includeGroup |= MINERAL;
            } else if (group.equalsIgnoreCase("CARNIVORE")) {
                includeGroup |= CARNIVORE;
            } else if (group.equalsIgnoreCase("HERBIVORE")) {
                includeGroup |= HERBIVORE;
            } else if (group.equalsIgnoreCase("FLESH")) {
                includeGroup |= FLESH;
            } else if (group.equalsIgnoreCase("METAL")) {
                includeGroup |= METAL;
            } else if (group.equalsIgnoreCase("LEADER")) {
                includeGroup |= LEADER;
            } else if (group.equalsIgnoreCase("HOME")){
                includeGroup |= HOME;
            } else if (group.equalsIgnoreCase("STRUCTURE")) {
                includeGroup |= STRUCTURE;
            } else if (group.equalsIgnoreCase("ENEMY")) {
                includeGroup |= ENEMY;
            } else if (group.equalsIgnoreCase("FOOD")){
                includeGroup |= FOOD;
            } else if (group.equalsIgnoreCase("POWER")) {
                includeGroup |= POWER;
            } else if (group.equalsIgnoreCase("PORTAL")) {
                includeGroup |= PORTAL;
            } else if (group.equalsIgnoreCase("TARGET")) {
                includeGroup |= TARGET;
            } else if (group.equalsIgnoreCase("VEGETATION")) {
                includeGroup |= VEGETATION;
            } else if (group.equalsIgnoreCase("TRAP")) {
                includeGroup |= TRAP;
            } else if (group.equalsIgnoreCase("WAVE")) {
                includeGroup |= WAVE;
            } else if (group.equalsIgnoreCase("TEAM")) {
                includeGroup |= TEAM;
            } else if (group.equalsIgnoreCase("SPAWN")) {
                includeGroup |= SPAWN;
            } else if (group.equalsIgnoreCase("BIRD")) {
                includeGroup |= BIRD;
            }
        }
        
        // Reject input that names no known group.
        if(groups.length > 0 && includeGroup == 0) throw new IllegalStateException(input + " is not a valid group.");

        // An empty string splits into one empty word and is rejected above. A string of only
        // spaces splits into no words at all, skips the check and returns 0.
        return includeGroup;
    }
}
