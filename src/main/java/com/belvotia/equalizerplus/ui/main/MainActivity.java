/*
 * Hosts the music player fragment inside a bottom sheet and connects the two in both directions.
 * The fragment asks the activity to expand or collapse the sheet through its listener. The sheet's
 * callback tells the fragment when it has settled open or closed and passes every slide offset
 * while it moves. The back key goes to the fragment before the activity handles it.
 */
package com.belvotia.equalizerplus.ui.main;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.design.widget.BottomSheetBehavior;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.belvotia.equalizerplus.R;
import com.belvotia.equalizerplus.ui.music.MusicPlayerFragment;

/**
 * The launcher screen: the player in a bottom sheet, which the player opens and closes and which
 * tells the player how far it is open.
 */
public class MainActivity extends AppCompatActivity implements MusicPlayerFragment.OnBottomBehaviorListener {

    private BottomSheetBehavior<View> mBottomSheetBehavior;
    private MusicPlayerFragment mMusicPlayerFragment;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The fragment is looked up first so that, after recreation, the restored instance is
        // reused instead of a second one being added.
        mMusicPlayerFragment = (MusicPlayerFragment) getSupportFragmentManager().findFragmentById(R.id.bottom_sheet);
        if (mMusicPlayerFragment == null) {
            mMusicPlayerFragment = new MusicPlayerFragment();
            getSupportFragmentManager().beginTransaction().add(R.id.bottom_sheet, mMusicPlayerFragment).commit();
        }
        // The same bottom_sheet view carries both the fragment and the behaviour. from() accepts
        // it only when its layout params hold a BottomSheetBehavior.
        mBottomSheetBehavior = BottomSheetBehavior.from(findViewById(R.id.bottom_sheet));
        mBottomSheetBehavior.setBottomSheetCallback(new BottomSheetBehavior.BottomSheetCallback() {
            @Override
            public void onStateChanged(@NonNull View bottomSheet, int newState) {
                // Only the settled expanded and collapsed states reach the fragment. Dragging,
                // settling and other states leave its open flag unchanged.
                if (newState == BottomSheetBehavior.STATE_EXPANDED) {
                    mMusicPlayerFragment.setBottomOpen(true);
                } else if (newState == BottomSheetBehavior.STATE_COLLAPSED) {
                    mMusicPlayerFragment.setBottomOpen(false);
                }
            }

            @Override
            public void onSlide(@NonNull View bottomSheet, float slideOffset) {
                // The offset goes from 0 when collapsed to 1 when expanded, so the fragment's drag
                // animation follows the sheet frame by frame.
                mMusicPlayerFragment.startDragAnim(slideOffset);
            }
        });
    }

    @Override
    public void openBottomBehavior() {
        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }

    @Override
    public void closeBottomBehavior() {
        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    @Override
    public void onBackPressed() {
        // The player fragment gets the back key first. The default handling runs only when the
        // fragment returns false.
        if (!mMusicPlayerFragment.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
