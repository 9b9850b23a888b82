/* Stand-in for the Android Image Cropper library: crop options (only the guideline mode is used). */
package com.theartofdev.edmodo.cropper;

/**
 * The library's CropImageView is a view with public constructors, while here it only holds the
 * enum.
 */
public class CropImageView {
    private CropImageView() {
    }

    public enum Guidelines { OFF, ON_TOUCH, ON }
}
