/*
 * Hands out Storage objects from two sources. handle() reads bundled assets through libGDX
 * internal files, while file() returns storage in the Context's private files directory.
 */
package app.platform;

import android.content.Context;

import storage.StorageSource;
import storage.Storage;

import com.badlogic.gdx.Gdx;

public class StorageFactory implements StorageSource {
	Context context;
	
	public StorageFactory(Context context) {
		this.context = context;
	}
	
	@Override
	public Storage handle(String filename) {
		return new DelegatingFileStorage(Gdx.files.internal(filename));
	}

	@Override
	public Storage file(String filename) {
		return new FileStorage(context, filename);
	}
}
