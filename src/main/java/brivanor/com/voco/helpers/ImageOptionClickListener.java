/*
 * Handles a tap on a country row in a picker dialog: it reads the row's country name, shows that
 * country's flag drawable, fills in its calling code, then closes the dialog.
 */
package brivanor.com.voco.helpers;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class ImageOptionClickListener implements AdapterView.OnItemClickListener {

    final Country[] countries;
    final ImageView imageView;
    final Context context;
    final EditText editText;
    final Dialog dialog;

    ImageOptionClickListener(Country[] countries, ImageView imageView, Context context, EditText editText, Dialog dialog) {
        this.countries = countries;
        this.imageView = imageView;
        this.context = context;
        this.editText = editText;
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
        // Rows must be RelativeLayouts whose second child is the name TextView, or these casts
        // throw.
        RelativeLayout rl = (RelativeLayout) v;
        View tv = rl.getChildAt(1);
        String name = ((TextView) tv).getText().toString();

        // There is no break, so with duplicate names the last match wins; with no match nothing
        // changes, but the dialog is still dismissed.
        for (int i = 0; i < countries.length; i++) {
            if (countries[i].name.equals(name)) {
                imageView.setImageResource(context.getResources().getIdentifier(countries[i].code, "drawable", context.getPackageName()));
                editText.setText(countries[i].callingCode);
            }
        }
        dialog.dismiss();
    }
}
