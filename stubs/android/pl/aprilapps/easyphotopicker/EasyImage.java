// Replacement for the EasyImage picker library (not served): opens the camera with the standard
// capture intent into a new picture file (shared with the camera through the app's FileProvider,
// authority <package>.easyphotopicker), remembers that file, and turns the camera's result into a
// callback with the file.
package pl.aprilapps.easyphotopicker;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import java.io.File;

public class EasyImage {
    public enum ImageSource {CAMERA}

    static final int REQ_TAKE_PICTURE = 0x4e1;
    private static final String PREFS = "easy_image";
    private static final String KEY_PHOTO = "last_photo";

    public static void openCamera(Fragment fragment) {
        Context ctx = fragment.getActivity();
        File dir = ctx.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File photo = new File(dir, "photo_" + System.currentTimeMillis() + ".jpg");
        ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit().putString(KEY_PHOTO, photo.getPath()).commit();
        Uri uri = FileProvider.getUriForFile(ctx, ctx.getPackageName() + ".easyphotopicker", photo);
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        fragment.startActivityForResult(intent, REQ_TAKE_PICTURE);
    }

    private static File lastPhoto(Context ctx) {
        String path = ctx.getSharedPreferences(PREFS, Context.MODE_PRIVATE).getString(KEY_PHOTO, null);
        return path == null ? null : new File(path);
    }

    public static void handleActivityResult(int requestCode, int resultCode, Intent data, Activity activity, DefaultCallback callbacks) {
        // Only the camera request is answered in this stub, unlike the EasyImage library, whose
        // ImageSource also has gallery and documents sources and whose handleActivityResult also
        // delivers picks from those.
        if (requestCode != REQ_TAKE_PICTURE) return;
        File photo = lastPhoto(activity);
        if (resultCode == Activity.RESULT_OK) {
            if (photo != null && photo.length() > 0) {
                callbacks.onImagePicked(photo, ImageSource.CAMERA);
            } else {
                callbacks.onImagePickerError(new IllegalStateException("The camera left no picture"), ImageSource.CAMERA);
            }
        } else {
            callbacks.onCanceled(ImageSource.CAMERA);
        }
    }

    public static File lastlyTakenButCanceledPhoto(Context ctx) {
        File photo = lastPhoto(ctx);
        return photo != null && photo.exists() ? photo : null;
    }
}
