/*
 * Keeps the note screen's save button in step with the text field. On each change, non-empty text
 * enables the button with the ellipse_shape_light_blue background, and empty text disables it with
 * ellipse_shape_light_blue_dis.
 */
package brivanor.com.voco.activities;

import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextWatcher;

import brivanor.com.voco.helpers.VocoUtils;

import com.brivanor.voco.R;

class NoteTextWatcher implements TextWatcher {

    final NoteActivity activity;

    NoteTextWatcher(NoteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        int backgroundId;
        // The check uses the whole current text, not just the changed span, so deleting the last
        // character disables save.
        boolean isEmpty = s.toString().isEmpty();

        if (!isEmpty)
            backgroundId = R.drawable.ellipse_shape_light_blue;
        else
            backgroundId = R.drawable.ellipse_shape_light_blue_dis;

        Drawable background = VocoUtils.loadDrawable(backgroundId, activity);
        VocoUtils.setViewBackground(background, activity.saveButton);
        activity.saveButton.setEnabled(!isEmpty);

    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
