/*
 * Screen that reads a QR code from a still picture and shows its text. onCreate wires the title,
 * back and pick buttons. When the intent has an "image_path" extra, it decodes that file at once,
 * while a picked picture arrives in onActivityResult. Both paths shrink the image with sampleSize
 * and pass the Bitmap to show, which displays it and runs decode.
 */
package zxing.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bds.rong.app.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.InputStream;
import java.util.Collections;
import java.util.EnumMap;
import java.util.Map;

/**
 * The scan screen ("扫一扫"). The camera is replaced: the picture to decode comes from the intent
 * extra "image_path" (a file path) or is picked from the pictures with the button. The QR code in
 * it is read with zxing core and the text is shown.
 */
public class MipcaActivityCapture extends AppCompatActivity {
    /**
     * Request code that onActivityResult checks to recognise the picker's result.
     */
    private static final int PICK_IMAGE = 1;
    private ImageView imageView;
    private TextView resultView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_capture);
        ((TextView) findViewById(R.id.chat_title)).setText(R.string.capture_title);
        findViewById(R.id.chat_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        imageView = (ImageView) findViewById(R.id.capture_image);
        resultView = (TextView) findViewById(R.id.capture_result);
        findViewById(R.id.capture_pick).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_PICK over external images returns a content URI in the result's data.
                startActivityForResult(new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI), PICK_IMAGE);
            }
        });
        String path = getIntent().getStringExtra("image_path");
        if (path != null) {
            // sampled only reads the file's size, so the file is read twice: once for its bounds
            // and once for its pixels.
            show(BitmapFactory.decodeFile(path, sampled(path)));
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled picks and results without a URI are ignored, leaving the screen unchanged.
        if (requestCode == PICK_IMAGE && resultCode == RESULT_OK && data != null && data.getData() != null) {
            show(load(data.getData()));
        }
    }

    private void show(Bitmap bitmap) {
        // A file or URI that could not be decoded arrives here as null and shows the failure text
        // instead of an image.
        if (bitmap == null) {
            resultView.setText(R.string.capture_fail);
            return;
        }
        imageView.setImageBitmap(bitmap);
        String text = decode(bitmap);
        resultView.setText(text != null ? text : getString(R.string.capture_fail));
    }

    /**
     * Returns the text of the QR code in the bitmap, or null when none is found.
     */
    public static String decode(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        // One int per pixel: a 1024 x 768 picture needs 786,432 ints, about 3 MB, which is why
        // large images are sampled first.
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        Map<DecodeHintType, Object> hints = new EnumMap<>(DecodeHintType.class);
        // Only QR codes are tried. TRY_HARDER spends more time to find codes in difficult images,
        // and the character set tells zxing how to read the code's bytes as text.
        hints.put(DecodeHintType.POSSIBLE_FORMATS, Collections.singletonList(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.TRY_HARDER, Boolean.TRUE);
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        try {
            Result result = new MultiFormatReader().decode(
                    new BinaryBitmap(new HybridBinarizer(new RGBLuminanceSource(width, height, pixels))), hints);
            return result.getText();
        } catch (NotFoundException e) {
            return null;
        }
    }

    private Bitmap load(Uri uri) {
        try {
            BitmapFactory.Options bounds = new BitmapFactory.Options();
            bounds.inJustDecodeBounds = true;
            InputStream in = getContentResolver().openInputStream(uri);
            BitmapFactory.decodeStream(in, null, bounds);
            in.close();
            // The first stream was used up by the bounds pass, so the content is opened a second
            // time for the pixels.
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = sampleSize(bounds);
            in = getContentResolver().openInputStream(uri);
            Bitmap bitmap = BitmapFactory.decodeStream(in, null, options);
            in.close();
            return bitmap;
        } catch (Exception e) {
            // Any failure here, such as an unreadable URI, yields null, which show turns into the
            // failure text.
            e.printStackTrace();
            return null;
        }
    }

    private static BitmapFactory.Options sampled(String path) {
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize(bounds);
        return options;
    }

    // 大图缩到边长约1024以内再识别
    private static int sampleSize(BitmapFactory.Options bounds) {
        int size = 1;
        // Example: 3000 x 4000 tries 4000, 2000, then 1000, returning 4 for a 750 x 1000 bitmap.
        // If the bounds pass failed, both sizes are -1 and the result is 1.
        while (Math.max(bounds.outWidth, bounds.outHeight) / size > 1024) {
            size *= 2;
        }
        return size;
    }
}
