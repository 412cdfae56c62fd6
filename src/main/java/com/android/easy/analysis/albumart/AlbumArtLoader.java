package com.android.easy.analysis.albumart;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.ParcelFileDescriptor;

import java.io.FileDescriptor;
import java.io.IOException;
import java.io.InputStream;

public class AlbumArtLoader {
	private static final Uri albumArtUri = Uri
			.parse("content://media/external/audio/albumart");
	/**
	 * Shared by every call; the only field ever set on it is inPreferredConfig, to RGB_565.
	 */
	private static final BitmapFactory.Options decodeOptions = new BitmapFactory.Options();

	public static Bitmap getAlbumArt(Context context, long audioId,
			long albumId) {
		Bitmap artworkBitmap = null;
		// If both ids are negative, this path returns null, so decodeAlbumArt's
		// IllegalArgumentException cannot be reached from here.
		if (albumId < 0) {
			if (audioId >= 0) {
				// -1: no album id, look the art up through the song
				artworkBitmap = decodeAlbumArt(context, audioId, -1);
				if (artworkBitmap != null) {
					return artworkBitmap;
				}
			}
			return null;
		} else {
			ContentResolver res = context.getContentResolver();
			Uri uri = ContentUris.withAppendedId(albumArtUri, albumId);

			if (uri != null) {
				InputStream in = null;
				try {
					in = res.openInputStream(uri);
					decodeOptions.inPreferredConfig = Bitmap.Config.RGB_565;
					artworkBitmap = BitmapFactory.decodeStream(in, null,
							decodeOptions);
				} catch (Exception e) {
					// The fallback passes the same non-negative album id, so decodeAlbumArt takes
					// its album branch. A result with no known config is copied to an immutable
					// RGB_565 bitmap.
					artworkBitmap = decodeAlbumArt(context, audioId, albumId);
					if (artworkBitmap != null) {
						if (artworkBitmap.getConfig() == null) {
							artworkBitmap = artworkBitmap.copy(
									Bitmap.Config.RGB_565, false);
						}
					}
				} finally {
					if (in != null) {
						try {
							in.close();
						} catch (IOException ex) {
						}
					}
				}
			}
		}

		return artworkBitmap;
	}

	private static Bitmap decodeAlbumArt(final Context context,
			final long audioId, final long albumId) {
		Bitmap b = null;
		if (albumId < 0 && audioId < 0) {
			throw new IllegalArgumentException(
					"Must specify an album or a song id");
		}
		// Every exception is swallowed. If pfd.close throws after decoding, the bitmap already
		// decoded is still returned.
		try {
			if (albumId < 0) {
				Uri uri = Uri
						.parse("content://media/external/audio/media/" + audioId
								+ "/albumart");
				ParcelFileDescriptor pfd = context.getContentResolver()
						.openFileDescriptor(uri, "r");
				if (pfd != null) {
					FileDescriptor fd = pfd.getFileDescriptor();
					b = BitmapFactory.decodeFileDescriptor(fd);
					pfd.close();
				}
			} else {
				Uri uri = ContentUris.withAppendedId(albumArtUri, albumId);
				ParcelFileDescriptor pfd = context.getContentResolver()
						.openFileDescriptor(uri, "r");
				if (pfd != null) {
					FileDescriptor fd = pfd.getFileDescriptor();
					b = BitmapFactory.decodeFileDescriptor(fd);
					pfd.close();
				}
			}
		} catch (Exception e) {
		}
		return b;
	}
}
