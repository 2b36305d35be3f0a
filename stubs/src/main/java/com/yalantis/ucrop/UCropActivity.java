// Stand-in for the uCrop library's crop screen (com.yalantis.ucrop.UCropActivity). It shows no editor:
// it decodes the source image (turned upright by its EXIF orientation), cuts the largest centred area of
// the asked aspect ratio, writes it as JPEG to the output Uri and finishes with RESULT_OK and the output
// Uri (as data and as an extra). A source or output that cannot be read or written gives RESULT_CANCELED.
// The app manifest declares it.
package com.yalantis.ucrop;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import androidx.exifinterface.media.ExifInterface;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class UCropActivity extends Activity {

    private static final String TAG = "UCropActivity";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        Uri input = intent.getParcelableExtra(UCrop.EXTRA_INPUT_URI);
        Uri output = intent.getParcelableExtra(UCrop.EXTRA_OUTPUT_URI);
        float ratioX = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_X, 0f);
        float ratioY = intent.getFloatExtra(UCrop.EXTRA_ASPECT_RATIO_Y, 0f);
        try {
            crop(input, output, ratioX, ratioY);
            setResult(RESULT_OK, new Intent().setData(output).putExtra(UCrop.EXTRA_OUTPUT_URI, output));
        } catch (IOException | RuntimeException e) {
            Log.e(TAG, "crop failed", e);
            setResult(RESULT_CANCELED);
        }
        finish();
    }

    private void crop(Uri input, Uri output, float ratioX, float ratioY) throws IOException {
        if (input == null || output == null) throw new IOException("missing input or output Uri");

        int rotation;
        try (InputStream in = open(input)) {
            rotation = new ExifInterface(in).getRotationDegrees();
        }
        Bitmap source;
        try (InputStream in = open(input)) {
            source = BitmapFactory.decodeStream(in);
        }
        if (source == null) throw new IOException("not an image: " + input);

        int width = source.getWidth();
        int height = source.getHeight();
        // Sizes after the EXIF rotation, in which the crop is measured.
        boolean turned = rotation == 90 || rotation == 270;
        int uprightWidth = turned ? height : width;
        int uprightHeight = turned ? width : height;
        int cropWidth = uprightWidth;
        int cropHeight = uprightHeight;
        if (ratioX > 0 && ratioY > 0) {
            if (uprightWidth * ratioY > uprightHeight * ratioX) {
                cropWidth = Math.max(1, Math.round(uprightHeight * ratioX / ratioY));
            } else {
                cropHeight = Math.max(1, Math.round(uprightWidth * ratioY / ratioX));
            }
        }

        Bitmap upright = source;
        if (rotation != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            upright = Bitmap.createBitmap(source, 0, 0, width, height, matrix, true);
        }
        Bitmap cropped = Bitmap.createBitmap(upright, (upright.getWidth() - cropWidth) / 2,
                (upright.getHeight() - cropHeight) / 2, cropWidth, cropHeight);

        try (OutputStream out = "file".equals(output.getScheme())
                ? new FileOutputStream(new File(output.getPath()))
                : getContentResolver().openOutputStream(output)) {
            if (out == null || !cropped.compress(Bitmap.CompressFormat.JPEG, 90, out)) {
                throw new IOException("could not write " + output);
            }
        }
    }

    private InputStream open(Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) return new FileInputStream(new File(uri.getPath()));
        InputStream in = getContentResolver().openInputStream(uri);
        if (in == null) throw new IOException("cannot open " + uri);
        return in;
    }
}
