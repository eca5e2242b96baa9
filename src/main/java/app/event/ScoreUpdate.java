/*
 * Plain count, width and height fields beside the inherited id.
 */
package app.event;

import app.model.IntHolder;

public class ScoreUpdate extends IntHolder {
	public int count;
	public float width;
	public float height;
}
