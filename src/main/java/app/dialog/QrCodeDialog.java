/*
 * Shows a centered voucher card: setVoucher fills the end time, code number and business name and
 * draws a QR code encoded from the given text. The constructor shows the window, which runs
 * onCreate and looks up the views, so setVoucher only works once construction has returned. The
 * bitmap built by createQrBitmap is kept in qrBitmap and recycled by the dismiss listener
 * registered in onCreate.
 */
package app.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import com.bds.rong.app.R;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;

public class QrCodeDialog extends Dialog {

    private Dialog dialog;

    private TextView endTimeView;
    private TextView codeNumberView;
    private TextView businessNameView;

    private ImageView codeImageView;
    private ImageView businessImageView;

    private Bitmap qrBitmap;

    public QrCodeDialog(Context context, int theme) {
        super(context, theme);
        dialog = this;
        initWindow();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_do_qr_code);

        endTimeView = (TextView) findViewById(R.id.end_time);
        codeNumberView = (TextView) findViewById(R.id.code_number);
        businessNameView = (TextView) findViewById(R.id.business_name);

        codeImageView = (ImageView) findViewById(R.id.code_img);
        businessImageView = (ImageView) findViewById(R.id.business_img);

        // The callback parameter shadows the dialog field; the body touches only qrBitmap.
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Recycling frees the pixels as soon as the dialog closes; nulling the field makes
                // a repeated dismiss skip the recycle.
                if (qrBitmap != null) {
                    qrBitmap.recycle();
                    qrBitmap = null;
                }
            }
        });
    }

    private void initWindow() {
        Window window = dialog.getWindow();
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams params = window.getAttributes();
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(params);
        window.setGravity(Gravity.CENTER);

        dialog.setCanceledOnTouchOutside(true);
        dialog.show();
    }

    /**
     * Fills the voucher fields and shows the QR code made from qrCode. Call after construction,
     * which has already run onCreate.
     */
    public void setVoucher(String endTime, String codeNumber, String businessName, String qrCode) throws WriterException {
        // Text fields are set before encoding, so if encode throws WriterException they are
        // already filled while the image stays empty.
        endTimeView.setText(endTime);
        codeNumberView.setText(codeNumber);
        businessNameView.setText(businessName);
        // Assigning inside the call keeps the bitmap reachable for the dismiss listener.
        codeImageView.setImageBitmap(qrBitmap = createQrBitmap(qrCode));
    }

    private Bitmap createQrBitmap(String qrCode) throws WriterException {
        // 将文字转换为二维码。第二个参数取值可以是QRCODE,代表二维条码。生成的二维码的宽和高均为300
        BitMatrix bitMatrix = new MultiFormatWriter().encode(qrCode, BarcodeFormat.QR_CODE, 300, 300);
        // Read back from the matrix rather than assumed, so the pixel count follows whatever size
        // encode returns.
        int width = bitMatrix.getWidth();
        int height = bitMatrix.getHeight();
        int halfW = width / 2;
        int halfH = height / 2;
        int[] pixels = new int[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                if (bitMatrix.get(x, y)) {
                    // Row-major index: with width 300, the module at x = 5, y = 2 lands in
                    // pixels[605].
                    pixels[y * width + x] = Color.BLACK;
                } else {
                    pixels[y * width + x] = Color.WHITE;
                }
            }
        }

        // ARGB_4444 uses 2 bytes per pixel, so a 300 × 300 code takes 180,000 bytes instead of
        // 360,000 with ARGB_8888.
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_4444);
        // The stride equals the width because the array has no padding between rows.
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

        return bitmap;
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (dialog != null && dialog.isShowing()) {
                dialog.dismiss();
                dialog = null;
            }
        }
    };
}
