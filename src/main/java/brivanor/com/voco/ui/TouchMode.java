/*
 * States of a ZoomImageView gesture: none, a one-finger drag, or a pinch zoom.
 */
package brivanor.com.voco.ui;

/**
 * Gesture in progress on a ZoomImageView.
 */
enum TouchMode {
    NONE,
    DRAG,
    ZOOM
}
