/*
 * Finds the file of an image by reading the DATA column of the first row that a content-resolver
 * query returns. A plain URI is queried as it is. A document URI from the media documents provider
 * becomes a query by image id. A null URI reads the newest image by date added. A failed or empty
 * query gives null, never an exception.
 */
package com.bralador.pqbos.library;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;

/**
 * Files behind image URIs of the media store.
 */
public class UriLib
{
	/**
	 * The file of a media-store image URI; without a URI, the newest image (a photo just taken).
	 */
	public static File convertImageUriToFile(Uri uri, Context context)
	{
		if (uri == null)
			return queryImageFile(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null,
					MediaStore.Images.Media.DATE_ADDED + " DESC");
		return queryImageFile(context, uri, null, null, null);
	}

	/**
	 * Also takes the document URIs (image:id) of the picker of API 19 and later.
	 */
	public static File convertImageUriToFile_aboveKitkat(Uri uri, Context context)
	{
		if (!DocumentsContract.isDocumentUri(context, uri)
				|| !"com.android.providers.media.documents".equals(uri.getAuthority()))
			return convertImageUriToFile(uri, context);
		// A document id such as "image:42" splits into "image" and "42"; the last part is the row
		// id, so an id without a colon is used whole.
		String[] arId = DocumentsContract.getDocumentId(uri).split(":");
		return queryImageFile(context, MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
				MediaStore.Images.Media._ID + "=?", new String[] { arId[arId.length - 1] }, null);
	}

	private static File queryImageFile(Context context, Uri uri, String strSelection, String[] arArgs, String strOrder)
	{
		Cursor cursor = null;
		try {
			cursor = context.getContentResolver().query(uri, new String[] { MediaStore.Images.Media.DATA },
					strSelection, arArgs, strOrder);
			// moveToFirst is false on an empty result, so a URI with no row or no stored path
			// gives null.
			if (cursor != null && cursor.moveToFirst() && cursor.getString(0) != null)
				return new File(cursor.getString(0));
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			// The cursor is closed on every path, including the early return of a found file.
			if (cursor != null)
				cursor.close();
		}
		return null;
	}
}
