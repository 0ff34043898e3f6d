package com.belvotia.equalizerplus.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaMetadataRetriever;

import com.belvotia.equalizerplus.data.model.Song;

public class AlbumUtils {

    /**
     * The picture embedded in the song's file, or null when it has none or the file can't be read.
     */
    public static Bitmap parseAlbum(Song song) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(song.getPath());
            byte[] picture = retriever.getEmbeddedPicture();
            retriever.release();
            return picture == null ? null : BitmapFactory.decodeByteArray(picture, 0, picture.length);
        } catch (Exception e) {
            return null;
        }
    }
}
