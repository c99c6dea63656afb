/*
 * Queries the pictures on external storage through the media store, newest first. getAlbums counts
 * them per folder in one pass and puts a combined album named RECENT first. getAlbum and
 * getCurrent return the file paths of one folder or of all pictures, using the same query and sort
 * order. Nothing is cached, so each call queries the media store again.
 */
package cn.pelderix.meetoftuhao.module.base.photoselector.controller;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore.Images.Media;

import cn.pelderix.meetoftuhao.module.base.photoselector.model.AlbumModel;
import cn.pelderix.meetoftuhao.module.base.photoselector.model.PhotoModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

/** Reads the device's pictures from the media store, newest first. */
public class AlbumController {
	/** Name of the album that holds every picture. */
	public static final String RECENT = "最近照片";
	/**
	 * Taken from the context once and used for every query.
	 */
	private ContentResolver resolver;

	public AlbumController(Context context) {
		resolver = context.getContentResolver();
	}

	/** Every picture, newest first. */
	public List<PhotoModel> getCurrent() {
		return query(null, null);
	}

	/** The "all pictures" album first (checked), then one per folder. */
	public List<AlbumModel> getAlbums() {
		List<AlbumModel> albums = new ArrayList<AlbumModel>();
		// Keeps folders in the order first seen. Since rows come newest first, each folder's cover
		// is its newest picture, and folders are ordered by their newest picture.
		LinkedHashMap<String, AlbumModel> map = new LinkedHashMap<String, AlbumModel>();
		String first = null;
		int total = 0;
		Cursor c = resolver.query(Media.EXTERNAL_CONTENT_URI, new String[]{Media.DATA, Media.BUCKET_DISPLAY_NAME},
				null, null, Media.DATE_ADDED + " DESC");
		// Without a cursor only the combined album is returned, with count 0 and no cover.
		if (c == null) { albums.add(new AlbumModel(RECENT, 0, null, true)); return albums; }
		try {
			while (c.moveToNext()) {
				String path = c.getString(0), bucket = c.getString(1);
				if (first == null) first = path;
				total++;
				AlbumModel a = map.get(bucket);
				// Example: rows a (Camera), b (Screens), c (Camera) give RECENT with 3 and cover
				// a, then Camera with 2 and cover a, then Screens with 1 and cover b.
				if (a == null) map.put(bucket, new AlbumModel(bucket, 1, path, false));
				else a.increaseCount();
			}
		} finally {
			c.close();
		}
		// The combined album comes first and is the only one created as selected.
		albums.add(new AlbumModel(RECENT, total, first, true));
		albums.addAll(map.values());
		return albums;
	}

	/** The pictures of one folder; the "all pictures" name gives every picture. */
	public List<PhotoModel> getAlbum(String name) {
		// The name is checked first, so RECENT always gives every picture.
		if (RECENT.equals(name)) return getCurrent();
		// The folder name is passed as an argument rather than joined into the SQL.
		return query(Media.BUCKET_DISPLAY_NAME + " = ?", new String[]{name});
	}

	private List<PhotoModel> query(String selection, String[] args) {
		List<PhotoModel> photos = new ArrayList<PhotoModel>();
		Cursor c = resolver.query(Media.EXTERNAL_CONTENT_URI, new String[]{Media.DATA}, selection, args, Media.DATE_ADDED + " DESC");
		if (c == null) return photos;
		try {
			while (c.moveToNext()) photos.add(new PhotoModel(c.getString(0)));
		} finally {
			c.close();
		}
		return photos;
	}
}
