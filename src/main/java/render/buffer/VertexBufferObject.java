package render.buffer;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;

import com.badlogic.gdx.utils.BufferUtils;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;

/**
 * VertexData implementation backed by an OpenGL vertex buffer object.
 * 
 * <p>
 * Changed vertex data is uploaded with glBufferData on the next
 * {@link #bind(ShaderProgram, int[]) bind}, or right away with glBufferData
 * while the buffer is bound.
 * </p>
 */
public class VertexBufferObject implements VertexData {
	/** the attributes **/
	final VertexAttributes attributes;
	/** the float buffer for fast updates **/
	final FloatBuffer floatBuffer;
	/** the byte buffer for fast upload **/
	final ByteBuffer byteBuffer;
	/** whether vertices are copied straight into the byte buffer **/
	final boolean usesByteBuffer;
	/** the handle **/
	int handle;
	/** whether the vertex data is static **/
	final boolean isStatic;
	/** the usage **/
	final int usage;
	/** whether the vertex data changed since the last upload **/
	boolean dirty = false;
	/** whether the buffer is currently bound **/
	boolean bound = false;

	/**
	 * Constructs a new interleaved VertexBufferObject.
	 * 
	 * @param isStatic
	 *            whether the vertex data is static
	 * @param numVertices
	 *            the maximum number of vertices
	 * @param attributes
	 *            the {@link VertexAttribute}s
	 */
	public VertexBufferObject(boolean isStatic, int numVertices,
			VertexAttributes attributes) {
		// The constructor's order matters: byteBuffer and usage must be set before createBuffer,
		// which reads byteBuffer.capacity() and usage.
		this.isStatic = isStatic;
		this.attributes = attributes;

		// The size is vertexSize bytes times numVertices. For example, a vertex of 5 floats (20
		// bytes) and 100 vertices gives 2000 bytes, or 500 floats.
		byteBuffer = BufferUtils.newByteBuffer(this.attributes.vertexSize * numVertices);
		this.usesByteBuffer = true;
		// floatBuffer is a view over byteBuffer's content, so writes through either one are seen
		// by the other.
		floatBuffer = byteBuffer.asFloatBuffer();
		this.usage = isStatic ? GL20.GL_STATIC_DRAW : GL20.GL_DYNAMIC_DRAW;

		handle = createBuffer();

		// Flipping at position 0 sets both limits to 0, so getNumVertices returns 0 until
		// setVertices is called.
		floatBuffer.flip();
		byteBuffer.flip();
	}

	/**
	 * Uploads only while bound. When not bound, dirty stays set and the next bind uploads with
	 * bufferData later.
	 */
	private void uploadToGpu() {
		if (bound) {
			Gdx.gl20.glBufferData(GL20.GL_ARRAY_BUFFER,
					byteBuffer.limit(), byteBuffer, usage);
			dirty = false;
		}
	}

	/**
	 * Reserves capacity bytes of GPU storage with no data, then unbinds so GL_ARRAY_BUFFER is not
	 * left pointing at this buffer.
	 */
	private int createBuffer() {
		int result = Gdx.gl20.glGenBuffer();
		Gdx.gl20.glBindBuffer(GL20.GL_ARRAY_BUFFER, result);
		Gdx.gl20.glBufferData(GL20.GL_ARRAY_BUFFER,
				byteBuffer.capacity(), null, usage);
		Gdx.gl20.glBindBuffer(GL20.GL_ARRAY_BUFFER, 0);
		return result;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setVertices(float[] vertices, int offset, int count) {
		dirty = true;
		if (usesByteBuffer) {
			BufferUtils.copy(vertices, byteBuffer, count, offset);
			floatBuffer.position(0);
			// count is in floats. For example, 500 floats at 20 bytes per vertex is 500 * 4 / 20 =
			// 100 vertices.
			floatBuffer.limit(count);
		} else {
			floatBuffer.clear();
			floatBuffer.put(vertices, offset, count);
			floatBuffer.flip();
			byteBuffer.position(0);
			// Shifting left by 2 turns a float count into a byte count.
			byteBuffer.limit(floatBuffer.limit() << 2);
		}

		uploadToGpu();
	}

	@Override
	public void bind(final ShaderProgram shader, final int[] locations) {
		final GL20 gl = Gdx.gl20;
		gl.glBindBuffer(GL20.GL_ARRAY_BUFFER, handle);

		if (dirty) {
			// The byte limit is derived from the float limit (floats * 4), so only the filled part
			// is sent and the GPU storage is replaced.
			byteBuffer.limit(floatBuffer.limit() * 4);
			gl.glBufferData(GL20.GL_ARRAY_BUFFER, byteBuffer.limit(), byteBuffer,
					usage);
			dirty = false;
		}
		final int numAttributes = attributes.size();
		// With null locations, each attribute is looked up by alias on every bind. Attributes the
		// shader lacks (location < 0) are skipped.
		if (locations == null) {
			for (int i = 0; i < numAttributes; i++) {
				final VertexAttribute attribute = attributes.get(i);
				final int location = shader.getAttributeLocation(attribute.alias);
				if (location < 0)
					continue;
				shader.enableVertexAttribute(location);
				shader.setVertexAttribute(location, attribute.numComponents, attribute.type, attribute.normalized, attributes.vertexSize, attribute.offset);
			}
		} else {
			// locations is indexed in parallel with attributes and needs at least
			// attributes.size() entries.
			for (int i = 0; i < numAttributes; i++) {
				final int location = locations[i];
				if (location < 0)
					continue;
				VertexAttribute attribute = attributes.get(i);
				shader.enableVertexAttribute(location);
				shader.setVertexAttribute(location, attribute.numComponents, attribute.type, attribute.normalized, attributes.vertexSize, attribute.offset);
			}
		}
		bound = true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public VertexAttributes getAttributes() {
		return attributes;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void restore() {
		// The old handle is no longer usable after a context loss. Marking dirty makes the next
		// bind reupload the data kept in byteBuffer.
		handle = createBuffer();
		dirty = true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void dispose() {
		final GL20 gl = Gdx.gl20;

		gl.glBindBuffer(GL20.GL_ARRAY_BUFFER, 0);
		gl.glDeleteBuffer(handle);
		handle = 0;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getNumVertices() {
		// Worked example: a float limit of 500, times 4, is 2000 bytes; divided by a vertexSize of
		// 20 bytes, that is 100 vertices.
		return floatBuffer.limit() * 4 / attributes.vertexSize;
	}

	@Override
	public void unbind(final ShaderProgram shader, final int[] locations) {
		final GL20 gl = Gdx.gl20;
		final int numAttributes = attributes.size();
		// Pass the same locations argument that was given to bind, so the same attributes get
		// disabled.
		if (locations == null) {
			for (int i = 0; i < numAttributes; i++) {
				shader.disableVertexAttribute(attributes.get(i).alias);
			}
		} else {
			for (int i = 0; i < numAttributes; i++) {
				final int location = locations[i];
				if (location >= 0)
					shader.disableVertexAttribute(location);
			}
		}
		gl.glBindBuffer(GL20.GL_ARRAY_BUFFER, 0);
		bound = false;
	}
}
