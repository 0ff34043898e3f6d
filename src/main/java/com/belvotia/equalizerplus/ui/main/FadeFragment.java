/*
 * Shows the playing song's album art in a center-cropped ImageView built in code. It is refreshed
 * once when the view is created and again whenever updateAlbumView is called.
 */
package com.belvotia.equalizerplus.ui.main;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.belvotia.equalizerplus.R;
import com.belvotia.equalizerplus.data.model.Song;
import com.belvotia.equalizerplus.player.Player;
import com.belvotia.equalizerplus.utils.AlbumUtils;

/**
 * The fade page: the playing song's album art.
 */
public class FadeFragment extends Fragment {

    private ImageView mImageView;

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        mImageView = new ImageView(getActivity());
        mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // Called here so the art is correct as soon as the view exists, not only after the next
        // call from outside.
        updateAlbumView();
        return mImageView;
    }

    /**
     * Shows the playing song's art, or the default art when it has none.
     */
    public void updateAlbumView() {
        // A call before onCreateView finds no view and does nothing.
        if (mImageView == null) {
            return;
        }
        Song song = Player.getInstance().getPlayingSong();
        // Having no song and having a song whose art AlbumUtils returns as null both end with the
        // default drawable.
        Bitmap album = song == null ? null : AlbumUtils.parseAlbum(song);
        if (album == null) {
            mImageView.setImageResource(R.drawable.default_record_album);
        } else {
            mImageView.setImageBitmap(album);
        }
    }
}
