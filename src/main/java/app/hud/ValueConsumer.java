package app.hud;

/**
 * Receives clicks from item slots. Both inventory windows implement it to decide what a click on a
 * slot does.
 */
public interface ValueConsumer<T> {
	void onSlotClicked(T item);

	/** ItemSlot hands itself over under this name. */
	default void accept(T item) {
		onSlotClicked(item);
	}
}
