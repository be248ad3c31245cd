/*
 * Runs one crop session and returns its result to the caller. onCreate passes the guideline and
 * aspect extras to the CropImageView and wires the cancel and done buttons. It then either loads
 * the given source uri or, when there is none, opens a system image chooser whose answer comes
 * back through onActivityResult. load decodes the image in two passes so that its longest side
 * ends up at no more than MAX_SIZE pixels. saveCrop writes the view's cropped bitmap to the cache
 * directory as a JPEG and returns its file uri, and a failure in load or saveCrop ends the
 * activity through finishWithError.
 */
package com.qualelix.raltevia.cropImage;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.raltevia.android.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

/**
 * Picks an image (when no source was given), shows it in a CropImageView and returns the
 * cropped JPEG as a file uri to the caller of CropImage.ActivityBuilder.start.
 */
public class CropImageActivity extends AppCompatActivity {

    /**
     * Request code that marks the chooser's answer in onActivityResult; results with other codes
     * are ignored there.
     */
    private static final int PICK_IMAGE = 200;
    /**
     * Limit in pixels on the longer side of the decoded bitmap, which keeps its memory bounded.
     */
    private static final int MAX_SIZE = 2048;
    private CropImageView cropImageView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_crop_image);
        cropImageView = findViewById(R.id.crop_image_view);
        Intent intent = getIntent();
        // The extra must hold the exact name of a Guidelines constant, OFF or ON, or valueOf
        // throws.
        cropImageView.setGuidelines(CropImageView.Guidelines.valueOf(intent.getStringExtra(CropImage.EXTRA_GUIDELINES)));
        // Missing extras default to 0, which the view treats as a free aspect ratio. No bitmap is
        // set yet, so the view lays out its crop window later, when load sets one.
        cropImageView.setAspectRatio(intent.getIntExtra(CropImage.EXTRA_ASPECT_X, 0), intent.getIntExtra(CropImage.EXTRA_ASPECT_Y, 0));
        findViewById(R.id.bt_crop_cancel).setOnClickListener(v -> {
            setResult(RESULT_CANCELED);
            finish();
        });
        findViewById(R.id.bt_crop_done).setOnClickListener(v -> saveCrop());
        Uri source = intent.getParcelableExtra(CropImage.EXTRA_SOURCE);
        if (source != null) {
            load(source);
        } else if (savedInstanceState == null) {
            Intent pick = new Intent(Intent.ACTION_GET_CONTENT);
            pick.setType("image/*");
            startActivityForResult(Intent.createChooser(pick, "Select Photo"), PICK_IMAGE);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PICK_IMAGE) {
            // A cancelled or empty pick ends the activity with the same result as the cancel
            // button.
            if (resultCode == RESULT_OK && data != null && data.getData() != null) {
                load(data.getData());
            } else {
                setResult(RESULT_CANCELED);
                finish();
            }
        }
    }

    private void load(Uri uri) {
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The first pass reads only the header into outWidth and outHeight and returns no
            // bitmap. That pass uses up its stream, so a second stream is opened for the real
            // decode.
            options.inJustDecodeBounds = true;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                BitmapFactory.decodeStream(in, null, options);
            }
            options.inJustDecodeBounds = false;
            options.inSampleSize = 1;
            // The loop doubles the sample size until the longer side fits. For 5000x3000: 5000 >
            // 2048, 2500 > 2048, then 1250, so inSampleSize is 4 and the bitmap is about 1250x750.
            // If the header could not be read, the sizes are -1, the loop does not run, and the
            // second decode yields null.
            while (Math.max(options.outWidth, options.outHeight) / options.inSampleSize > MAX_SIZE) {
                options.inSampleSize *= 2;
            }
            Bitmap bitmap;
            try (InputStream in = getContentResolver().openInputStream(uri)) {
                bitmap = BitmapFactory.decodeStream(in, null, options);
            }
            if (bitmap == null) {
                throw new IllegalArgumentException("Not an image: " + uri);
            }
            cropImageView.setImageBitmap(bitmap);
        } catch (Exception e) {
            // This also covers failures to open the uri, which the caller then receives as an
            // error result.
            finishWithError(e);
        }
    }

    private void saveCrop() {
        try {
            Bitmap cropped = cropImageView.getCroppedImage();
            if (cropped == null) {
                throw new IllegalStateException("No image to crop");
            }
            // The timestamp in the name keeps successive crops from overwriting each other.
            File file = new File(getCacheDir(), "cropped_" + System.currentTimeMillis() + ".jpg");
            try (FileOutputStream out = new FileOutputStream(file)) {
                cropped.compress(Bitmap.CompressFormat.JPEG, 90, out);
            }
            Intent result = new Intent();
            result.putExtra(CropImage.EXTRA_RESULT_URI, Uri.fromFile(file));
            setResult(RESULT_OK, result);
            finish();
        } catch (Exception e) {
            finishWithError(e);
        }
    }

    private void finishWithError(Exception e) {
        Intent result = new Intent();
        // The exception travels to the caller as a Serializable extra.
        result.putExtra(CropImage.EXTRA_RESULT_ERROR, e);
        setResult(CropImage.CROP_IMAGE_ACTIVITY_RESULT_ERROR_CODE, result);
        finish();
    }
}
