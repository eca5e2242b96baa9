/*
 * Adapts a libGDX FileHandle to the Storage interface by forwarding each call unchanged to the
 * wrapped handle. Existence checks, streams, deletion and the path all come straight from libGDX.
 */
package app.platform;

import com.badlogic.gdx.files.FileHandle;

import storage.Storage;

import java.io.InputStream;
import java.io.OutputStream;

class DelegatingFileStorage implements Storage
{

	private final FileHandle delegate;


	public DelegatingFileStorage(FileHandle delegate)
	{
		this.delegate = delegate;
	}

	@Override
	public boolean exists()
	{
		return delegate.exists();
	}

	@Override
	public InputStream openInput()
	{
		return delegate.read();
	}

	@Override
	public OutputStream openOutput(boolean append)
	{
		return delegate.write(append);
	}

	@Override
	public boolean delete()
	{
		return delegate.delete();
	}

	@Override
	public String path()
	{
		return delegate.path();
	}

}
