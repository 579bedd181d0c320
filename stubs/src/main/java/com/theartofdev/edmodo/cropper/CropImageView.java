// Small replacement for Android Image Cropper (not served by any registry here): no cropping is done;
// CropImageActivity hands the given image back uncut.
package com.theartofdev.edmodo.cropper;

/**
 * Not a View; each enum holds one value.
 */
public class CropImageView {
    public enum Guidelines {
        ON
    }

    public enum CropShape {
        RECTANGLE
    }
}
