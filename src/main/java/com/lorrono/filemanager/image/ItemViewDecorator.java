package com.lorrono.filemanager.image;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch feedback for clickable rows and buttons: the view fades while it is pressed.
 */
public class ItemViewDecorator {

    /**
     * The view is drawn at 60% opacity while pressed.
     */
    private static final float PRESSED_ALPHA = 0.6f;

    /**
     * Returns the same view, so it can wrap an inflate call.
     */
    public static View decorate(View view) {
        // A view holds only one touch listener, so this replaces any listener set earlier.
        view.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getActionMasked()) {
                    case MotionEvent.ACTION_DOWN:
                        // A view that takes no clicks never gets the release, so it is left alone.
                        if (v.isClickable() || v.isLongClickable()) v.setAlpha(PRESSED_ALPHA);
                        break;
                    case MotionEvent.ACTION_UP:
                    // A cancel, for example when a scrolling parent takes over the gesture, also
                    // has to restore full opacity.
                    case MotionEvent.ACTION_CANCEL:
                        v.setAlpha(1f);
                        break;
                }
                // The view still handles the touch, so clicks and long clicks work as before.
                return false;
            }
        });
        return view;
    }
}
