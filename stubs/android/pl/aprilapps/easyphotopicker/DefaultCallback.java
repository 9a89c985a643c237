// Replacement for the EasyImage picker library (not served): what a picker result is told to.
package pl.aprilapps.easyphotopicker;

import java.io.File;

public abstract class DefaultCallback {
    public void onImagePickerError(Exception e, EasyImage.ImageSource source) {
    }

    public abstract void onImagePicked(File imageFile, EasyImage.ImageSource source);

    public void onCanceled(EasyImage.ImageSource source) {
    }
}
