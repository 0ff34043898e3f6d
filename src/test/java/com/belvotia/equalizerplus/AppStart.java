package com.belvotia.equalizerplus;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;

/**
 * Starts the app from its launcher activity, with AppTestCase's songs on the device, and prints the
 * texts that its screen shows. Run it with: mvn -B -q test -Dtest=AppStart
 */
public class AppStart extends AppTestCase {

    @Test
    public void start() {
        print(startApp().getWindow().getDecorView());
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).length() > 0) {
            System.out.println(((TextView) view).getText());
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i));
        }
    }
}
