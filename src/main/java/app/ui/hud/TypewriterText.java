/*
 * Reveals a label's existing text one word at a time. The constructor splits the text on spaces,
 * empties the label and schedules one delayed run() per word. Each run() appends the next word
 * plus a space. For example, "Hi there" shows "Hi " after 0.15 s and "Hi there " after 0.3 s,
 * leaving a trailing space.
 */
package app.ui.hud;

import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Label;

public class TypewriterText implements Runnable {
    private final Label label;
    private final StringBuilder buffer = new StringBuilder();
    private final String[] words;
    private int wordIndex;

    public TypewriterText(Label label) {
        super();
        // Consecutive spaces yield empty words, which add extra spaces and take their own 0.15 s
        // step.
        words = label.getText().toString().split(" ");
        this.label = label;
        wordIndex = 0;
        label.setText("");
        // The repeat count equals the number of words, so run() never reads past the end of the
        // array.
        label.addAction(Actions.repeat(words.length, Actions.delay(0.15f, Actions.run(this))));
    }

    @Override
    public void run() {
        buffer.append(words[wordIndex]).append(" ");
        label.setText(buffer.toString());
        wordIndex++;
    }
}
