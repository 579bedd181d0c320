// Small replacement for Android Image Cropper (not served by any registry here): no cropping is done;
// CropImageActivity hands the given image back uncut.
package com.theartofdev.edmodo.cropper;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class CropImageActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri source = getIntent().getParcelableExtra(CropImage.CROP_IMAGE_EXTRA_SOURCE);
        // Never RESULT_CANCELED: the user cannot back out here.
        setResult(RESULT_OK, new Intent().setData(source).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
        finish();
    }
}
