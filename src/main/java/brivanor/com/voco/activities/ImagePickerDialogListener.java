/*
 * Handles the image source dialog: choice 0 starts a gallery pick with request code 1, choice 1
 * starts a camera capture with request code 0, and any other choice closes the dialog.
 */
package brivanor.com.voco.activities;

import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;

import brivanor.com.voco.AppConfig;

class ImagePickerDialogListener implements DialogInterface.OnClickListener {
    final EditAutoReplyActivity activity;

    ImagePickerDialogListener(EditAutoReplyActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {

        switch (which) {
            //From gallery
            case 0:
                Intent activityPickPhotoIntent = new Intent(
                        Intent.ACTION_PICK,
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI);

                activityPickPhotoIntent.setType("image/*");
                // The two request codes, 1 here and 0 for the camera, let a returned result be
                // traced to its source.
                activity.startActivityForResult(activityPickPhotoIntent,
                        1);

                dialog.dismiss();
                break;
            //From camera
            case 1:
                Intent takePictureIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                // The file is named after the current time in milliseconds, so captures made at
                // different times get different files.
                File photo = new File(AppConfig.mediaDir, String.valueOf(System.currentTimeMillis()) + ".jpg");
                // With EXTRA_OUTPUT the camera writes its image to this file, so the Uri is kept
                // on the activity for when the result arrives.
                activity.imageUri = Uri.fromFile(photo);
                takePictureIntent.putExtra(MediaStore.EXTRA_OUTPUT, activity.imageUri);
                activity.startActivityForResult(takePictureIntent, 0);
                break;

            //Exit
            case 2:
                dialog.dismiss();
                break;
            //Exit
            default:
                dialog.dismiss();
                break;
        }
    }
}
