package app.hud;

import app.game.GameController;
import game.sprite.UiIcons;

/**
 * Window whose rows go into content inside a scroll pane; tapping the close button or the title
 * calls onTap.
 */
public class ListWindow extends k1.e_2 {
	private final m1.d_2 background;
	private final m1.f_2 title;
	private final m1.d_2 dragHandle;
	public k1.e_2 content;
	m1.g_2 scrollPane;

	public ListWindow(float width, float height) {
		// the overridden N0 needs the scroll pane, which does not exist yet
		super.N0(width);
		super.z0(height);
		M0(false); // invisible by default

		// background
		background = new m1.d_2(UiIcons.skinWindow);
		background.N0(b0());
		background.z0(Q());
		S0(background);

		// drag handle
		dragHandle = new m1.d_2();
		dragHandle.N0(50);
		dragHandle.z0(50);
		dragHandle.O0(10);
		dragHandle.P0(Q() - dragHandle.Q());
		S0(dragHandle);

		// close button
		m1.d_2 closeButton = new m1.d_2(UiIcons.xIcon);
		closeButton.I0(15.0F, 15.0F);
		closeButton.D0(width - closeButton.b0() - 18f, Q() - closeButton.Q() - 18f);
		closeButton.B(new n1.d_2() {

			@Override
			public void l(k1.f_2 event, float x, float y) {
				onTap();
			}

		});
		S0(closeButton);

		// title
		title = new m1.f_2("", UiIcons.labelStyleLight);
		title.z0(22f);
		title.O0(0f);
		title.N0(b0());
		title.P0(Q() - title.Q() - 14.0F);
		title.a1(1, 1);
		title.B(new n1.d_2() {

			@Override
			public void l(k1.f_2 event, float x, float y) {
				onTap();
			}

		});
		S0(title);

		// content scroller
		content = new k1.e_2();
		scrollPane = new m1.g_2(content);
		scrollPane.P0(10.0F);
		scrollPane.O0(10.0F);
		scrollPane.N0(b0() - 20.0F);
		// This reads title.e0(), so the title has to be placed before the scroll pane is sized.
		scrollPane.z0(title.e0() - 20.0F);
		S0(scrollPane);

		content.N0(scrollPane.b0());
		content.z0(scrollPane.Q());
	}

	@Override
	public void N0(float w) {
		super.N0(w);
		// This keeps the same 20 unit margin as the constructor. content follows the pane before
		// o1 is called on the pane.
		scrollPane.N0(b0() - 20);
		content.N0(scrollPane.b0());
		scrollPane.o1();
		background.N0(w);
		title.N0(w);
	}

	@Override
	public c1.b_2 O() {
		return background.O();
	}

	/**
	 * Each call passes content's b0 to every row through N0.
	 */
	public void addItems(k1.b_2... actors) {
		content.D();
		for (k1.b_2 a : actors) {
			content.S0(a);
			a.N0(content.b0());
		}
	}

	public float getViewHeight() {
		return scrollPane.Q();
	}

	public float getViewWidth() {
		return scrollPane.b0();
	}

	/**
	 * Without a hud the window calls M0(false) on itself. Otherwise closing goes through
	 * setPanel(NONE).
	 */
	protected void onTap() {
		GameHud hud = GameController.hud;
		if (hud == null) {
			M0(false);
		}
		else {
			hud.setPanel(GameHud.HudPanel.NONE);
		}

	}

	public void setBackgroundColor(float r, float g, float b) {
		background.w0(r, g, b, 1);

	}

	/**
	 * Call this after the rows change so the pane is updated through o1.
	 */
	protected void setContentHeight(float height) {
		content.z0(height);
		scrollPane.o1();

	}

	public void setDragListener(n1.g_2 drawable) {
		dragHandle.W0(drawable);
	}

	public void setTitle(String string) {
		title.e1(string);

	}

	@Override
	public void x0(c1.b_2 skin) {
		background.x0(skin);

	}
}
