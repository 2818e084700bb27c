/*
 * Closes the dialog it is attached to, whichever button was pressed; the image size warning uses
 * it.
 */
package brivanor.com.voco.activities;

import android.content.DialogInterface;

class DismissDialogListener implements DialogInterface.OnClickListener
{
    final GalleryImageHandler handler;

    DismissDialogListener(final GalleryImageHandler handler)
    {
        this.handler = handler;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which)
    {
        dialog.dismiss();
    }
}
