package brivanor.com.voco.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.support.v4.view.MotionEventCompat;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * ImageView that fits the bitmap inside the view, then allows pinch zoom and panning clamped to
 * the image edges. currentScale is relative to the fitted size, so 1 means fitted.
 */
public class ZoomImageView extends ImageView {

    TouchMode mode;

    // Remember some things for zooming
    PointF lastPoint;
    PointF downPoint;
    float minScale = 1f;
    float midScale = 2f;
    float maxScale = 4f;
    float[] matrixValues;
    float currentScale = 1f;
    /**
     * A touch that moves less than 3 pixels on both axes between down and up counts as a click.
     */
    private final int touchSlop = 3;
    boolean touchEnabled = true;

    float viewWidth;
    float viewHeight;

    // translate to 'center' the image within the view
    float baseOffsetX;
    float baseOffsetY;
    /**
     * How far the matrix may translate negatively before the far edge of the image passes the view
     * edge.
     */
    float maxTransX;
    float maxTransY;
    float displayWidth;
    float displayHeight;

    Matrix matrix;
    private float bitmapWidth;
    private float bitmapHeight;
    private float initialOffsetX;
    private float initialOffsetY;
    private float initialScale;
    private float savedMaxTransX;
    private float savedMaxTransY;
    ScaleGestureDetector scaleDetector;
    GestureDetector gestureDetector;

    public ZoomImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    /**
     * Restores the fitted state recorded by onMeasure. It only gives a fitted image after a
     * measure pass has set initialScale and the offsets.
     */
    final void resetMatrix() {
        mode = TouchMode.NONE;
        currentScale = 1f;
        maxTransX = savedMaxTransX;
        maxTransY = savedMaxTransY;
        matrix.setScale(initialScale, initialScale);
        matrix.postTranslate(initialOffsetX, initialOffsetY);
        setImageMatrix(matrix);
    }

    // Perform scaling matrix and mapping adjustments based on starting scale and desired scale
    void zoomBy(float scaleFactor, MotionEvent event) {
        // The scale argument is a factor on the current zoom. Example: currentScale 3 and factor 2
        // would give 6, above maxScale 4, so the factor becomes 4/3 and the zoom lands exactly on
        // 4.
        mode = TouchMode.ZOOM;

        // Record the old scale
        float oldScale = currentScale;

        // Scale our current scale
        currentScale *= scaleFactor;

        // We extrapolated a scale beyond our maximum scale
        // so adjust the given scale such that we will end up
        // at the maxScale
        if (currentScale > maxScale) {
            currentScale = maxScale;
            scaleFactor = maxScale / oldScale;
        }
        else {
            // Otherwise we have not over-extrapolated,
            // so make sure we're not under-extrapolated -
            // if we are, adjust the given scale such that we
            // end up at the minScale
            if (currentScale < minScale) {
                currentScale = minScale;
                scaleFactor = minScale / oldScale;
            } else {
                currentScale = Math.max(minScale, Math.min(currentScale, maxScale));
            }
        }

        // The pan range grows with zoom. At scale 2 on a 1000px-wide view with baseOffsetX 100,
        // maxTransX = 1000 - 400 = 600.
        maxTransX = (currentScale - 1) * viewWidth - (baseOffsetX * currentScale * 2);
        maxTransY = (currentScale - 1) * viewHeight - (baseOffsetY * currentScale * 2);

        // Scale our current matrix by the given scale
        matrix.postScale(scaleFactor, scaleFactor, event.getX(), event.getY());

        matrix.getValues(matrixValues);
        float currentTransX = matrixValues[Matrix.MTRANS_X];
        float currentTransY = matrixValues[Matrix.MTRANS_Y];

        // Scaling about the touch point can push the image past an edge. The translations below
        // pull it back inside the allowed range.
        if (currentTransY + maxTransY < 0) {  // image bigger than screen
            if (currentTransX >= 0) {  // on left border
                matrix.postTranslate(-currentTransX + (baseOffsetX), -(currentTransY + (maxTransY) + (baseOffsetY)));
            } else {
                if (currentTransX + maxTransX < 0) {  // on right border
                    matrix.postTranslate(-(currentTransX + (maxTransX) + (baseOffsetX)), -(currentTransY + (maxTransY) + (baseOffsetY)));
                } else {  // in-between
                    matrix.postTranslate(0, -(currentTransY + maxTransY));
                }
            }
        } else {
            if (currentTransY >= 0) {  // on top
                if (currentTransX >= 0) {  // on left border
                    matrix.postTranslate(-currentTransX + (baseOffsetX), -currentTransY + (baseOffsetY));
                } else {
                    if (currentTransX + maxTransX < 0) {  // on right border
                        matrix.postTranslate(-(currentTransX + (maxTransX) + (baseOffsetX)), -currentTransY + (baseOffsetY));
                    } else {  // in-between
                        matrix.postTranslate(0, -currentTransY);
                    }

                }
            } else {
                if (currentTransX >= 0) {  // on left border
                    matrix.postTranslate(-currentTransX, (baseOffsetY));
                } else {
                    if (currentTransX + maxTransX < 0) {  // on right border
                        matrix.postTranslate(-(currentTransX + (maxTransX) + (baseOffsetX)), (baseOffsetY));
                    } else {  // in-between
                        matrix.postTranslate(0, 0);
                    }
                }
            }
        }
    }

    // Handle both drag and swipe(zooming) actions from a touch event
    private void handleTouchAction(int action, MotionEvent event) {
        // Translation is read before the move is applied, so clamping works from the current
        // position.
        matrix.getValues(matrixValues);
        float currentTransX = matrixValues[Matrix.MTRANS_X];
        float currentTransY = matrixValues[Matrix.MTRANS_Y];

        PointF curPoint = new PointF(event.getX(), event.getY());

        switch (action) {
            // If its a primary pointer then its a drag
            case MotionEvent.ACTION_DOWN:
                mode = TouchMode.DRAG;
                lastPoint.set(curPoint);
                downPoint.set(lastPoint);
                break;

            // If its a secondary pointer then its a swipe(zoom)
            case MotionEvent.ACTION_POINTER_DOWN:
                mode = TouchMode.ZOOM;
                lastPoint.set(curPoint);
                downPoint.set(lastPoint);
                break;

            // If end of either action reset mode to NONE
            case MotionEvent.ACTION_UP:
                // A click fires only if the finger lifts within touchSlop of where it went down.
                mode = TouchMode.NONE;
                int xDiff = (int) Math.abs(curPoint.x - downPoint.x);
                int yDiff = (int) Math.abs(curPoint.y - downPoint.y);
                if (xDiff < touchSlop && yDiff < touchSlop)
                    performClick();

                break;
            case MotionEvent.ACTION_POINTER_UP:
                // Lifting any pointer ends the gesture. The remaining finger is ignored until a
                // new ACTION_DOWN.
                mode = TouchMode.NONE;
                break;

            // At the fitted scale a one-finger drag does nothing; panning needs zoom first.
            case MotionEvent.ACTION_MOVE:
                // Drag and zoom behaviours are mutually exclusive
                if (mode == TouchMode.ZOOM || (mode == TouchMode.DRAG && (currentScale != minScale))) {
                    float deltaX = curPoint.x - lastPoint.x;
                    float deltaY = curPoint.y - lastPoint.y;

                    // Zoomed image size in view pixels. An axis where the image is smaller than
                    // the view is locked, and only the other axis is clamped.
                    float scaleWidth = Math.round(displayWidth * currentScale);
                    float scaleHeight = Math.round(displayHeight * currentScale);

                    /* Make sure we don't scroll out of view. The Pan to max
                     * translation ensures that the edge of the image is fully viewable
                     * in either left, right, top or bottom */
                    if (scaleWidth < viewWidth) {

                        deltaX = 0;
                        if (currentTransY + deltaY > 0) {
                            deltaY = -currentTransY;
                        } else if (currentTransY + deltaY < -maxTransY) {
                            deltaY = -(currentTransY + maxTransY);
                        }

                    } else if (scaleHeight < viewHeight) {

                        if (currentTransX + deltaX > 0) {
                            deltaX = -currentTransX;
                        } else if (currentTransX + deltaX < -maxTransX) {
                            deltaX = -(currentTransX + maxTransX);
                        }

                        deltaY = 0;

                    } else {
                        if (currentTransX + deltaX > 0) {
                            deltaX = -currentTransX;
                        } else if (currentTransX + deltaX < -maxTransX) {
                            deltaX = -(currentTransX + maxTransX);
                        }

                        if (currentTransY + deltaY > 0) {
                            deltaY = -currentTransY;
                        } else if (currentTransY + deltaY < -maxTransY) {
                            deltaY = -(currentTransY + maxTransY);
                        }
                    }

                    // Do the drag
                    matrix.postTranslate(deltaX, deltaY);
                    lastPoint.set(curPoint);
                }
                break;
        }
    }

    // Initialise the matrix, touch points and gesture detectors
    private void init(Context context) {
        matrix = new Matrix();
        super.setClickable(true);
        lastPoint = new PointF();
        downPoint = new PointF();

        /*
         * Set up gesture detectors for scaling and other gestures
         */
        scaleDetector = new ScaleGestureDetector(context, new ScaleListener(this));
        gestureDetector = new GestureDetector(context, new GestureListener(this));

        matrix.setTranslate(1f, 1f);
        matrixValues = new float[9];
        setImageMatrix(matrix);
        // The matrix scale type is required for setImageMatrix to affect drawing.
        setScaleType(ScaleType.MATRIX);
    }

    /**
     * Applies from the next zoom step; the current scale is not re-clamped.
     */
    public void setMaxScale(float maxScale) {
        this.maxScale = maxScale;
    }

    public void setTouchEnabled(boolean touchEnabled) {
        this.touchEnabled = touchEnabled;
    }

    // Setup the allowed dimensions
    // and make sure the image fits the view
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        viewWidth = MeasureSpec.getSize(widthMeasureSpec);
        viewHeight = MeasureSpec.getSize(heightMeasureSpec);

        // Once zoomed, measuring only updates the view size and keeps the current transform.
        if (currentScale != minScale) {
            return;
        }

        // Fits the whole bitmap: a 2000x1000 bitmap in a 1000x1000 view gives scale 0.5.
        float scaleX = viewWidth / bitmapWidth;
        float scaleY = viewHeight / bitmapHeight;
        float scale = Math.min(scaleX, scaleY);

        // Set the width and height of the scaled bitmap
        matrix.setScale(scale, scale);
        setImageMatrix(matrix);
        currentScale = 1.0f;
        initialScale = scale;

        // Translate to 'center' the image
        float translateY = viewHeight - (bitmapHeight * scale);
        float translateX = viewWidth - (bitmapWidth * scale);
        translateY /= 2f;
        translateX /= 2f;
        // With the example above, vertical (1000-500)/2 = 250 and horizontal 0.
        initialOffsetX = translateX;
        initialOffsetY = translateY;
        matrix.postTranslate(translateX, translateY);
        baseOffsetX = translateX;
        baseOffsetY = translateY;
        // Size of the fitted image inside the view, e.g. 1000 by 500 for the example above.
        displayWidth = viewWidth - (baseOffsetX * 2);
        displayHeight = viewHeight - (baseOffsetY * 2);
        // works only since minScale is always 1.0
        maxTransX = (currentScale - 1) * viewWidth - (baseOffsetX * currentScale * 2.0f);
        // At scale 1 this is negative, e.g. maxTransY = -500 for the example above.
        maxTransY = (currentScale - 1) * viewHeight - (baseOffsetY * currentScale * 2.0f);
        // Saved so that resetMatrix can restore the pan limits of the fitted state.
        savedMaxTransX = maxTransX;
        savedMaxTransY = maxTransY;

        // Follow through with the transform
        setImageMatrix(matrix);
    }

    // Draw the image matrix with every touch action
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Each event goes to both detectors and then to the drag and zoom handler.
        if (touchEnabled) {
            scaleDetector.onTouchEvent(event);
            gestureDetector.onTouchEvent(event);
            handleTouchAction(MotionEventCompat.getActionMasked(event), event);
        }
        setImageMatrix(matrix);
        invalidate();
        // Always true, so the view consumes the whole gesture even when touch is disabled.
        return true;
    }

    @Override
    public void setImageBitmap(Bitmap bm) {
        super.setImageBitmap(bm);
        // A null bitmap keeps the previous dimensions.
        if (bm == null)
            return;

        // Stored for the fit calculation in onMeasure.
        this.bitmapWidth = bm.getWidth();
        this.bitmapHeight = bm.getHeight();
    }
}
