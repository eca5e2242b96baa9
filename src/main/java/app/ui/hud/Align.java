/*
 * Light and Dark variants, each in a normal and a small size. ConfirmDialog passes Light to
 * createStyledLabel.
 */
package app.ui.hud;

/**
 * Predefined fonts.
 */
public enum Align {
    Light,
    LightSmall,
    Dark,
    DarkSmall
}
