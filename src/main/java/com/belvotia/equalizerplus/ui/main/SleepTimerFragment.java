/*
 * Offers a single-choice list of sleep times. Picking one posts a delayed pause to the player. The
 * handler, the runnable and the chosen index are static, so a pending pause keeps running after
 * this fragment and its view are gone. A newly built list shows the choice that is still active.
 */
package com.belvotia.equalizerplus.ui.main;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.belvotia.equalizerplus.R;
import com.belvotia.equalizerplus.player.Player;

/**
 * The sleep timer: the user picks a time after which playback pauses, or Off to cancel it. The
 * timer runs on when the panel closes.
 */
public class SleepTimerFragment extends Fragment {

    /**
     * The minutes of each choice in R.array.mp_sleep_timer_items; 0 is Off.
     */
    private static final int[] MINUTES = {0, 15, 30, 60};

    /**
     * Bound to the main looper, so the pause runs on the main thread even though no view exists by
     * then.
     */
    private static final Handler sHandler = new Handler(Looper.getMainLooper());
    /**
     * The index of the checked item, which is also an index into MINUTES. It returns to 0 (Off)
     * when the timer fires, so the next list shows Off.
     */
    private static int sChoice;
    private static final Runnable sPauseRunnable = new Runnable() {
        @Override
        public void run() {
            sChoice = 0;
            Player.getInstance().pause();
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ListView listView = new ListView(getActivity());
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setAdapter(new ArrayAdapter<>(getActivity(), android.R.layout.simple_list_item_single_choice,
                getResources().getStringArray(R.array.mp_sleep_timer_items)));
        // Restores the check from sChoice, because the list is rebuilt each time the view is
        // created.
        listView.setItemChecked(sChoice, true);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                sChoice = position;
                // Any pending pause is cancelled first. Picking a new time therefore restarts the
                // countdown, and picking Off only cancels it.
                sHandler.removeCallbacks(sPauseRunnable);
                if (MINUTES[position] > 0) {
                    // For example, position 2 gives 30 × 60000 = 1,800,000 ms. The long literal
                    // keeps the product in long arithmetic.
                    sHandler.postDelayed(sPauseRunnable, MINUTES[position] * 60000L);
                }
            }
        });
        return listView;
    }
}
