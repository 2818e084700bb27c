/*
 * Pinch listener for a ZoomImageView that turns each ScaleGestureDetector step into one zoomBy
 * call. The factor is relative to the previous step, so one pinch becomes a chain of small zooms
 * about the moving focus.
 */
package brivanor.com.voco.ui;

import android.view.MotionEvent;
import android.view.ScaleGestureDetector;

/**
 * Pinch zoom: each scale step is applied through zoomBy, about the pinch focus point.
 */
class ScaleListener implements ScaleGestureDetector.OnScaleGestureListener {
    final ZoomImageView view;

    ScaleListener(ZoomImageView view) {
        this.view = view;
    }

    @Override
    public boolean onScaleBegin(ScaleGestureDetector detector) {
        // Accepting the begin is what lets the detector go on to call onScale.
        return true;
    }

    @Override
    public boolean onScale(ScaleGestureDetector detector) {
        // zoomBy scales about the event's point, so the focus is handed over as an event.
        MotionEvent focus = MotionEvent.obtain(0, 0, MotionEvent.ACTION_MOVE, detector.getFocusX(), detector.getFocusY(), 0);
        view.zoomBy(detector.getScaleFactor(), focus);
        // The event comes from MotionEvent's pool, so it is returned with recycle once zoomBy has
        // used it.
        focus.recycle();
        return true;
    }

    @Override
    public void onScaleEnd(ScaleGestureDetector detector) {
    }
}
