// Stand-in for the device's media store, not rebuilt here: "scan_file" records the path and
// answers a content Uri numbered in scan order.
package mediastore;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public class MediaStoreProvider extends ContentProvider
{
	public final List<String> scannedPaths = new CopyOnWriteArrayList<String>();

	@Override
	public synchronized Bundle call(String method, String arg, Bundle extras)
	{
		if (!"scan_file".equals(method))
			return null;
		scannedPaths.add(arg);
		Bundle out = new Bundle();
		out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/file/" + scannedPaths.size()));
		return out;
	}

	@Override
	public boolean onCreate()
	{
		return true;
	}

	/**
	 * In this stub, queries and inserts give null and deletes and updates report zero rows, unlike
	 * the Android media store, which serves its tables.
	 */
	@Override
	public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder)
	{
		return null;
	}

	@Override
	public String getType(Uri uri)
	{
		return null;
	}

	@Override
	public Uri insert(Uri uri, ContentValues values)
	{
		return null;
	}

	@Override
	public int delete(Uri uri, String selection, String[] selectionArgs)
	{
		return 0;
	}

	@Override
	public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs)
	{
		return 0;
	}
}
