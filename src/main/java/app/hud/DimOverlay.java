package app.hud;

import game.sprite.UiIcons;

public class DimOverlay extends k1.e_2 {

	private final m1.i_2 panel;

	public DimOverlay(float width, float height) {
		I0(width, height);
		M0(false);

		// background
		m1.d_2 background = new m1.d_2(UiIcons.whiteIcon);
		background.w0(0f, 0f, 0f, 0.5f);

		background.U0(true);
		// Tapping the background hides the whole overlay, panel included.
		background.B(new n1.d_2() {

			@Override
			public void l(k1.f_2 event, float x, float y) {
				DimOverlay.this.hide();
			}

		});

		S0(background);

		panel = new m1.i_2();
		panel.p1(
			true);

		S0(panel);
	}

	public void hide() {
		M0(false);
	}

}
