// Stand-in for Android-Image-Cropper's CropImageView: only its CropShape enum is used.
package com.theartofdev.edmodo.cropper;

public class CropImageView {
    public enum CropShape {
        RECTANGLE, OVAL
    }

    private CropImageView() {
    }
}
