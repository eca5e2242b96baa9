/*
 * Shows a console overlay, hidden at start, whose text field runs typed commands and whose log
 * view redraws the lines of GameController.profile. Each append to that log sets its dirty flag,
 * and act clears the flag after rebuilding the labels. The view is therefore rebuilt only when
 * lines have changed and the console is visible.
 */
package app.console;

import fabrica.ge.command.CommandException;

import java.util.Stack;

import com.badlogic.gdx.scenes.scene2d.Group;

import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.TextField;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.BitmapFont;

import logging.Logger;
import app.game.GameController;

/**
 * A console for entering command text. Entered commands are kept in a history.
 */
public class CommandConsole extends Group {

	protected Stack<String> history = new Stack<>();
	private final Group logView;
	private final Label.LabelStyle labelStyle;
	private final TextField input;

	public CommandConsole(float screenWidth, float screenHeight) {
		super();
		this.setWidth(screenWidth);
		this.setHeight(screenHeight);
		this.setVisible(false);

		// Log display
		logView = new Group();
		logView.setWidth(this.getWidth());
		logView.setHeight(this.getHeight() - 50);
		logView.setY(50);

		// Colors
		BitmapFont font = new BitmapFont();
		labelStyle = new Label.LabelStyle(font, new Color(0.9f, 0.9f, 0.9f, 1f));

		input = new TextField("", new TextField.TextFieldStyle(font, Color.WHITE, null, null, null));
		input.setName("CommandTextField");
		input.setX(10);
		input.setY(10);
		input.setWidth(screenWidth);
		input.setHeight(40);
		input.setTextFieldListener(new TextField.TextFieldListener() {
			@Override
			public void keyTyped(TextField textField, char c) {
				if (c == '\r' || c == '\n') {
					try {
						// The field is cleared before the command runs, so it empties even when
						// the command fails; only commands that do not throw reach the history.
						String command = textField.getText().trim();
						textField.setText("");
						Logger.commands.execute(command);
						history.push(command);
					} catch (CommandException e) {
						Logger.log.print(e.getMessage());
						if (e.getCause() != null) {
							e.getCause().printStackTrace();
						}
					}
				}
			}
		});


		this.addActor(logView);
		this.addActor(input);

	}

	public void recallPrevious() {
		if (!history.isEmpty()) {
			// Popping removes the entry, so repeated recalls walk back through older commands and
			// return each one once.
			input.setText(history.pop());
		}
	}

	public void toggleInput() {
		this.setVisible(!this.isVisible());
		// Requires the console to be on a stage; showing it gives the input keyboard focus, and
		// hiding it clears focus.
		this.getStage().setKeyboardFocus(this.isVisible() ? input : null);
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		if (!isVisible())
			return;

		MessageLog log = GameController.profile;
		if (!log.dirty)
			return;
		log.dirty = false;

		// The newest line goes lowest: with three lines, index 2 sits at y 40, index 1 at 65 and
		// index 0 at 90.
		int position = 40;
		int total = log.lines.size();
		logView.clear();
		for (int i = total - 1; i >= 0; i--) {
			String line = GameController.profile.lines.get(i);
			Label lbl = new Label(line, labelStyle);
			lbl.setY(position);
			lbl.setX(10);
			logView.addActor(lbl);
			position += 25;
		}
	}

}
