package app.hud;

/**
 * Grid size given as row and column counts.
 */
public interface CountRange {
   int getRows();

   int getColumns();

   // The callers read it as the screen's safe-area insets: columns across, rows up.

   default int left() {
      return getColumns();
   }

   default int right() {
      return getColumns();
   }

   default int getLeftInset() {
      return getColumns();
   }

   default int getHeight() {
      return getRows();
   }
}
