package app.platform;

import b1.a_2;

import storage.Storage;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Forwards every Storage call to the wrapped delegate and adds no checks or error handling of its
 * own.
 */
class DelegatingFileStorage implements Storage
{

	private final a_2 delegate;


	public DelegatingFileStorage(a_2 delegate)
	{
		this.delegate = delegate;
	}

	@Override
	public boolean exists()
	{
		return delegate.d();
	}

	@Override
	public InputStream openInput()
	{
		return delegate.r();
	}

	@Override
	public OutputStream openOutput(boolean append)
	{
		return delegate.w(append);
	}

	@Override
	public boolean delete()
	{
		return delegate.b();
	}

	@Override
	public String path()
	{
		return delegate.q();
	}

}
