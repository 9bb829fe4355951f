package com.theartofdev.edmodo.cropper;

/** Stand-in for the image cropper's view: only its guideline option is named. */
public class CropImageView {

    public enum Guidelines {
        ON
    }
}
