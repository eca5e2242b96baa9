package app.hud;

/**
 * Grid size given as row and column counts.
 */
public interface CountRange {
   int getRows();

   int getColumns();
}
