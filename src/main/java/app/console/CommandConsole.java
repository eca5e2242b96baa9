package app.console;

import fabrica.ge.command.CommandException;

import java.util.Stack;

import k1.e_2;

import m1.f_2;
import m1.k_2;

import engine.Logger;
import app.game.GameController;

/**
 * A console for entering command text. Entered commands are kept in a history.
 */
public class CommandConsole extends e_2 {

	protected Stack<String> history = new Stack<>();
	private final e_2 logView;
	private final f_2.a_2 labelStyle;
	private final k_2 input;

	public CommandConsole(float screenWidth, float screenHeight) {
		super();
		this.N0(screenWidth);
		this.z0(screenHeight);
		this.M0(false);

		// Log display
		logView = new e_2();
		logView.N0(this.b0());
		logView.z0(this.Q() - 50);
		logView.P0(50);

		// Colors
		d1.b_2 font = new d1.b_2();
		labelStyle = new f_2.a_2(font, new c1.b_2(0.9f, 0.9f, 0.9f, 1f));

		input = new k_2("", new k_2.g_2(font, c1.b_2.e, null, null, null));
		input.A0("CommandTextField");
		input.O0(10);
		input.P0(10);
		input.N0(screenWidth);
		input.z0(40);
		input.B1(new k_2.f_2() {
			@Override
			public void a(k_2 textField, char c) {
				if (c == '\r' || c == '\n') {
					try {
						String command = textField.k1().trim();
						textField.A1("");
						Logger.commands.execute(command);
						// Pushed only after execute returns, so a command that throws
						// CommandException never enters the history.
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


		this.S0(logView);
		this.S0(input);

	}

	public void recallPrevious() {
		if (!history.isEmpty()) {
			// pop removes the entry, so repeated recalls walk back through the history and a
			// recalled command is gone until it is entered again.
			input.A1(history.pop());
		}
	}

	public void toggleInput() {
		this.M0(!this.j0());
		this.Y().p0(this.j0() ? input : null);
	}

	@Override
	public void x(float delta) {
		super.x(delta);
		// While hidden, the dirty flag stays set, so the labels are rebuilt on the first visible
		// frame.
		if (!j0())
			return;

		MessageLog log = GameController.profile;
		if (!log.dirty)
			return;
		// Cleared before the rebuild, so a line appended during it triggers another pass.
		log.dirty = false;

		int position = 40;
		int total = log.lines.size();
		logView.D();
		// Newest line first. The position starts at 40 and grows by 25 per line, so 21 lines end
		// at 540.
		for (int i = total - 1; i >= 0; i--) {
			String line = GameController.profile.lines.get(i);
			f_2 lbl = new f_2(line, labelStyle);
			lbl.P0(position);
			lbl.O0(10);
			logView.S0(lbl);
			position += 25;
		}
	}

}
