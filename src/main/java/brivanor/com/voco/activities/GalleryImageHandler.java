/*
 * Runs on the UI thread after the path resolver has filled in the activity's imagePath: it either
 * warns that the image is too large or opens the caption screen for it.
 */
package brivanor.com.voco.activities;

import android.content.Intent;

import brivanor.com.voco.helpers.ImageFileUtils;

class GalleryImageHandler implements Runnable
{
    final GalleryPathResolver task;

    GalleryImageHandler(final GalleryPathResolver task)
    {
        this.task = task;
    }

    @Override
    public void run()
    {
        task.activity.logDebug("result - ok - gallery - path: " + task.activity.imagePath);

        final long sizeKb = ImageFileUtils.fileSizeKb(task.activity.imagePath);

        // The cut-off is 10000 KB: a 10000 KB file gets the warning, and a 9999 KB file goes on to
        // the caption screen.
        if (sizeKb >= 10000L)
        {
            task.activity.logDebug("result - length");

            task.activity.dialogBuilder.setTitle("Voco");
            task.activity.dialogBuilder.setMessage(task.activity.attachmentLimitMsg);
            task.activity.dialogBuilder.setNeutralButton(task.activity.closeLabel, new DismissDialogListener(this));
            task.activity.dialogBuilder.show();
        }
        else
        {
            final Intent intent = new Intent(task.activity, ChatImageCaptionActivity.class);

            // A bare number gets the msisdn: prefix, so 12345 becomes msisdn:12345; a value that
            // holds any colon passes unchanged.
            if (!task.activity.dstMsisdn.contains(":"))
                intent.putExtra("DstMsisdn", "msisdn:" + task.activity.dstMsisdn);
            else
                intent.putExtra("DstMsisdn", task.activity.dstMsisdn);

            intent.putExtra("FromCamera", task.fromCamera);
            intent.putExtra("Path", task.activity.imagePath);
            task.activity.startActivity(intent);
        }
    }
}
