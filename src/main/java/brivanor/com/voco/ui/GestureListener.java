/*
 * Double-tap handler for a ZoomImageView. It reads the view's currentScale and minScale and then
 * calls resetMatrix or zoomBy on the view.
 */
package brivanor.com.voco.ui;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * A double tap on the fitted image zooms to midScale about the tapped point; on a zoomed image it
 * goes back to the fitted state.
 */
class GestureListener extends GestureDetector.SimpleOnGestureListener {
    final ZoomImageView view;

    GestureListener(ZoomImageView view) {
        this.view = view;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        // This is an exact float comparison: any scale that is not exactly minScale counts as
        // zoomed.
        if (view.currentScale != view.minScale) {
            view.resetMatrix();
        } else {
            view.zoomBy(view.midScale, e);
        }
        // Returning true marks the double tap as consumed.
        return true;
    }
}
