/*
 * Stand-in for the Android Image Cropper library: no cropping screen. start() opens the system image
 * picker (ACTION_GET_CONTENT, image/*) for result under CROP_IMAGE_ACTIVITY_REQUEST_CODE, and
 * getActivityResult(data) hands back the picked uri (data.getData()) uncropped. An error can be
 * carried as a Serializable Exception extra under CROP_IMAGE_EXTRA_ERROR.
 */
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

public final class CropImage {
    public static final int CROP_IMAGE_ACTIVITY_REQUEST_CODE = 203;
    public static final int CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE = 204;
    public static final String CROP_IMAGE_EXTRA_ERROR = "CROP_IMAGE_EXTRA_ERROR";

    private CropImage() {
    }

    public static ActivityBuilder activity() {
        return new ActivityBuilder();
    }

    /** The picked image, or null when there is no result data. */
    public static ActivityResult getActivityResult(Intent data) {
        if (data == null) {
            return null;
        }
        Object error = data.getSerializableExtra(CROP_IMAGE_EXTRA_ERROR);
        return new ActivityResult(data.getData(), error instanceof Exception ? (Exception) error : null);
    }

    public static final class ActivityBuilder {
        private ActivityBuilder() {
        }

        /**
         * The guidelines argument is ignored here, while the library's crop screen draws
         * guidelines according to this mode.
         */
        public ActivityBuilder setGuidelines(CropImageView.Guidelines guidelines) {
            return this;
        }

        public void start(Activity activity) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*");
            activity.startActivityForResult(pick, CROP_IMAGE_ACTIVITY_REQUEST_CODE);
        }
    }

    /**
     * Only the uri and error exist here, while the library's result also has the original uri,
     * crop rectangle, rotation and sample size.
     */
    public static final class ActivityResult {
        private final Uri uri;
        private final Exception error;

        ActivityResult(Uri uri, Exception error) {
            this.uri = uri;
            this.error = error;
        }

        public Uri getUri() {
            return uri;
        }

        public Exception getError() {
            return error;
        }
    }
}
