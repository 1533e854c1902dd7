/*
 * Adds up the sizes of media files listed in MediaStore's external collections whose DATA path
 * begins with a given prefix. There is one method each for video, audio and images. Each queries
 * its collection, walks the cursor summing the SIZE column, closes the cursor and returns the byte
 * total, which is 0 when no rows match.
 */
package com.fenreren.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.provider.MediaStore;

public class MediaStoreUtil {

	public Context ctx;

	public MediaStoreUtil(Context ctx) {
		this.ctx = ctx;
	}
	public long getVideo(String path){
		//videoFile
		long incardvidosize =0;
		ContentResolver cr = ctx.getContentResolver();
		String[] Video_projection = { MediaStore.Video.Media.SIZE };
		String Video_selection = MediaStore.Video.Media.DATA + " like ?";
		// The appended "%" makes LIKE a prefix match with no separator added. For example,
		// "/sdcard/DCIM" matches both "/sdcard/DCIM/a.mp4" and "/sdcard/DCIMX/b.mp4". Any "_" or
		// "%" already in the path also acts as a wildcard.
		String[] Video_selectionArgs = { path + "%" };
			Cursor Video_cursor = cr.query(
					MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
					Video_projection, Video_selection, Video_selectionArgs,
					MediaStore.Video.Media.TITLE);
			// The loop runs getCount times. With zero rows, moveToFirst fails and the loop body
			// never runs, so the result stays 0.
			int VideototalCount = Video_cursor.getCount();
			Video_cursor.moveToFirst();
			for (int j = 0; j < VideototalCount; j++) {
				// getColumnIndexOrThrow is looked up on every row and throws
				// IllegalArgumentException if SIZE is not in the projection.
				long size = Video_cursor.getLong(Video_cursor
						.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE));
				incardvidosize +=size;
				Video_cursor.moveToNext();
			}
			Video_cursor.close();
		return incardvidosize;
	}
	public long getAudio(String path){
		//audioFile
		long incardaudiosize =0;
			ContentResolver cr = ctx.getContentResolver();
			String[] Audio_projection = { MediaStore.Audio.Media.DATA,
			MediaStore.Audio.Media.SIZE };
			String Audio_selection = MediaStore.Audio.Media.DATA + " like ?";
			String[] Audio_selectionArgs = {path + "%"};
			// The sort order set here does not change the sum.
			Cursor Audio_cursor = cr.query(
					MediaStore.Audio.Media.EXTERNAL_CONTENT_URI,
					Audio_projection, Audio_selection, Audio_selectionArgs,
					MediaStore.Audio.Media.TITLE_KEY);
			int AudiototalCount = Audio_cursor.getCount();
			Audio_cursor.moveToFirst();
			for (int j = 0; j < AudiototalCount; j++) {
				long size = Audio_cursor.getLong(Audio_cursor
						.getColumnIndexOrThrow(MediaStore.Audio.Media.SIZE));
				incardaudiosize +=size;
				Audio_cursor.moveToNext();
			}
			Audio_cursor.close();
		return incardaudiosize;
	}
	public long getImg(String path){
		//imgFile  
		long incardimgsize =0;
				ContentResolver cr = ctx.getContentResolver();
				String[] Img_projection = { MediaStore.Images.Media.DATA,
						MediaStore.Images.Media.SIZE };
				String Img_selection = MediaStore.Images.Media.DATA + " like ?";
				String[] Img_selectionArgs = {path + "%"};
				// Uses the same prefix match and summing as getVideo, over the images collection.
				Cursor Img_cursor = cr.query(
						MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
						Img_projection, Img_selection, Img_selectionArgs,
						MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
				int ImgtotalCount = Img_cursor.getCount();
				Img_cursor.moveToFirst();
				for (int j = 0; j < ImgtotalCount; j++) {
					long size = Img_cursor.getLong(Img_cursor
							.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE));
					incardimgsize +=size;
					Img_cursor.moveToNext();
				}
				Img_cursor.close();
		return incardimgsize;
	}
}
