/*
 * Holds interleaved vertex floats in a native buffer and uploads them to a GL buffer whose
 * attribute pointers are recorded in a vertex array object. setVertices copies the data and marks
 * it dirty, and uploads at once only while bound. bind binds the VAO, re-specifies the pointers
 * only when the shader's locations differ from attributeCache, then uploads any pending data.
 * restore recreates both GL objects after context loss, and dispose deletes them.
 */
package render.buffer;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.GL30;
import com.badlogic.gdx.graphics.VertexAttribute;
import com.badlogic.gdx.graphics.VertexAttributes;

import com.badlogic.gdx.utils.IntArray;

import com.badlogic.gdx.utils.BufferUtils;
import com.badlogic.gdx.graphics.glutils.ShaderProgram;

import java.nio.ByteBuffer;
import java.nio.FloatBuffer;
import java.nio.IntBuffer;

/**
 * VertexData implementation that keeps the binding of its vertex buffer and
 * vertex attributes in an OpenGL ES 3 vertex array object.
 */
public class VertexArrayObject implements VertexData {
	final VertexAttributes attributes;
	final FloatBuffer floatBuffer;
	final ByteBuffer byteBuffer;
	int bufferHandle;
	/**
	 * -1 means no VAO exists, which makes deleteVao do nothing.
	 */
	int vaoHandle = -1;
	final boolean isStatic;
	final int usage;
	final boolean ownsByteBuffer;
	boolean dirty = false;
	boolean bound = false;
	// in case of VAOs we cache the bindings of vertex attributes
	IntArray attributeCache = new IntArray();

	// scratch buffer for generating and deleting the VAO handle
	static final IntBuffer tmpHandles = BufferUtils.newIntBuffer(1);

	/**
	 * Constructs a new interleaved VertexArrayObject.
	 * 
	 * @param isStatic
	 *            whether the vertex data is static
	 * @param numVertices
	 *            the maximum number of vertices
	 * @param attributes
	 *            the {@link VertexAttribute}s
	 */
	public VertexArrayObject(boolean isStatic, int numVertices,
			VertexAttributes attributes) {
		this.isStatic = isStatic;
		this.attributes = attributes;
		this.byteBuffer = BufferUtils.newUnsafeByteBuffer(this.attributes.vertexSize
				* numVertices);
		this.ownsByteBuffer = true;
		this.floatBuffer = byteBuffer.asFloatBuffer();
		// Flipping the empty buffers sets their limits to 0, so getNumVertices returns 0 until
		// setVertices runs.
		this.floatBuffer.flip();
		this.byteBuffer.flip();
		this.bufferHandle = Gdx.gl20.glGenBuffer();
		this.usage = isStatic ? GL20.GL_STATIC_DRAW : GL20.GL_DYNAMIC_DRAW;
		createVao();
	}

	private void rebindIfChanged(final ShaderProgram shader, final int[] locations) {
		// The flag ends true only when a cache exists and every cached location equals the current
		// one. An empty cache, a length mismatch or any differing location forces a rebuild: for
		// example, cache [0, 1] against new locations [0, 2] fails at index 1, so locations 0 and
		// 1 are disabled and the cache becomes [0, 2].
		boolean rebind = attributeCache.size != 0;
		int numAttributes = attributes.size();
		if (rebind) {
			if (locations == null) {
				for (int i = 0; rebind && i < numAttributes; i++) {
					rebind = shader.getAttributeLocation(attributes.get(i).alias) == attributeCache
							.get(i);
				}
			} else {
				rebind = locations.length == attributeCache.size;
				for (int i = 0; rebind && i < numAttributes; i++) {
					rebind = locations[i] == attributeCache.get(i);
				}
			}
		}
		if (!rebind) {
			// The array buffer must be bound here because each attribute pointer records the
			// buffer bound at that moment into the VAO.
			Gdx.gl.glBindBuffer(GL20.GL_ARRAY_BUFFER, bufferHandle);
			unbindAttributes(shader);
			attributeCache.clear();
			for (int i = 0; i < numAttributes; i++) {
				final VertexAttribute attribute = attributes.get(i);
				final int location;
				if (locations == null) {
					attributeCache.add(location = shader
							.getAttributeLocation(attribute.alias));
				} else {
					attributeCache.add(location = locations[i]);
				}
				// Negative locations stay in the cache so its indices keep matching the
				// attributes, but they are never enabled.
				if (location < 0)
					continue;
				shader.enableVertexAttribute(location);
				shader.setVertexAttribute(location, attribute.numComponents, attribute.type, attribute.normalized, attributes.vertexSize, attribute.offset);
			}
		}
	}

	private void uploadIfDirty(GL20 gl) {
		if (dirty) 	{
			gl.glBindBuffer(GL20.GL_ARRAY_BUFFER, bufferHandle);
			// The byte limit follows the float count: 30 floats give 120 bytes.
			byteBuffer.limit(floatBuffer.limit() * 4);
			gl.glBufferData(GL20.GL_ARRAY_BUFFER, byteBuffer.limit(), byteBuffer,
					usage);
			dirty = false;
		}
	}
	
	private void flushIfBound() {
		if (bound) {
			Gdx.gl20.glBindBuffer(GL20.GL_ARRAY_BUFFER, bufferHandle);
			Gdx.gl20.glBufferData(GL20.GL_ARRAY_BUFFER,
					byteBuffer.limit(), byteBuffer, usage);
			dirty = false;
		}
	}
		
	private void createVao() {
		// The scratch buffer is shared by all instances, so it is cleared before each use.
		tmpHandles.clear();
		Gdx.gl30.glGenVertexArrays(1, tmpHandles);
		vaoHandle = tmpHandles.get();
	}

	private void deleteVao() {
		if (vaoHandle != -1) {
			tmpHandles.clear();
			tmpHandles.put(vaoHandle);
			tmpHandles.flip();
			Gdx.gl30.glDeleteVertexArrays(1, tmpHandles);
			vaoHandle = -1;
		}
	}

	private void unbindAttributes(final ShaderProgram shaderProgram) {
		if (attributeCache.size == 0)
			return;

		int numAttributes = attributes.size();
		for (int i = 0; i < numAttributes; i++) {
			int location = attributeCache.get(i);
			if (location < 0)
				continue;
			shaderProgram.disableVertexAttribute(location);
		}
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void setVertices(float[] vertices, int offset, int count) {
		dirty = true;
		BufferUtils.copy(vertices, byteBuffer, count, offset);
		floatBuffer.position(0);
		floatBuffer.limit(count);
		flushIfBound();
	}

	@Override
	public void bind(final ShaderProgram shader, final int[] locations) {
		final GL30 gl30 = Gdx.gl30;
		// The VAO is bound first so that the pointer setup in rebindIfChanged is recorded into it.
		gl30.glBindVertexArray(vaoHandle);
		
		rebindIfChanged(shader, locations);
		
		uploadIfDirty(gl30);
		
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
		// recreate the buffer and the VAO
		bufferHandle = Gdx.gl30.glGenBuffer();
		createVao();
		// An empty cache makes the next bind rebuild the pointers on the new VAO, and dirty makes
		// it upload the data again.
		attributeCache.clear();
		dirty = true;
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public void dispose() {
		final GL20 gl = Gdx.gl30;
		gl.glBindBuffer(GL20.GL_ARRAY_BUFFER, 0);
		gl.glDeleteBuffer(bufferHandle);
		bufferHandle = 0;
		if (ownsByteBuffer)
			BufferUtils.disposeUnsafeByteBuffer(byteBuffer);
		
		deleteVao();
	}

	/**
	 * {@inheritDoc}
	 */
	@Override
	public int getNumVertices() {
		// Float count times 4 bytes, divided by the vertex size: 30 floats at 20 bytes per vertex
		// give 6 vertices.
		return floatBuffer.limit() * 4 / attributes.vertexSize;
	}

	@Override
	public void unbind(final ShaderProgram shader, final int[] locations) {
		final GL30 gl30 = Gdx.gl30;
		// Only the VAO binding is cleared. The enabled attributes and the cache stay, so a later
		// bind with the same locations skips re-specifying them.
		gl30.glBindVertexArray(0);
		bound = false;
	}
}
