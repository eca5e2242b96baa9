package render.buffer;

import com.badlogic.gdx.graphics.VertexAttributes;

import com.badlogic.gdx.utils.Disposable;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

/**
 * The interface for all vertex data classes.
 */
public interface VertexData extends Disposable {
	/**
	 * Sets the vertices of this VertexData, discarding the old vertex data.
	 * The count specifies the number of elements in
	 * the float array that will be uploaded and should correspond to the number
	 * of floats per vertex times the number of vertices to be uploaded. The
	 * offset allows specifying a start offset within the float array to start
	 * copying vertices from.
	 * 
	 * @param vertices
	 *            the vertex data
	 * @param offset
	 *            the offset to start copying the data from
	 * @param count
	 *            the number of floats to copy
	 */
	void setVertices(float[] vertices, int offset, int count);

	/**
	 * Binds this data for drawing. If locations is null, attributes are looked up by alias;
	 * entries below 0 are skipped.
	 */
	public void bind(final ShaderProgram shader, final int[] locations);

	/** @return the number of vertices this VertexData stores **/
	int getNumVertices();

	/** @return the {@link VertexAttributes} of this VertexData **/
	VertexAttributes getAttributes();

	/**
	 * Recreates the OpenGL resources of this VertexData, e.g. after a context
	 * loss.
	 */
	void restore();

	/**
	 * Pass the same shader and locations that were given to bind.
	 */
	void unbind(final ShaderProgram shader, final int[] locations);

	/** Disposes this VertexData and all its associated OpenGL resources. */
	@Override
	void dispose();
}
