/*
 * Draws the current device's QR code into an ImageView and opens DevManageActivity for a result.
 * When that screen returns REMOVE_DEV, this one passes the same result back and closes, so the
 * removal reaches the screen that opened it.
 */
package linktop.bw.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.widget.ImageView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.linktop.jdpets.R;

import utils.common.DevListUtil;
import utils.common.LogUtils;
import utils.objects.Device;

/**
 * The current device's QR code (its stored code, else its id) and the way to its management.
 */
public class DevInfoActivity extends BaseActivity {

    /**
     * Side of the square code bitmap, in pixels.
     */
    private static final int SIZE = 300;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentLayout(R.layout.activity_dev_info);
        setToolbar(-1, -11, "default", getDefaultClickListener(this));
        setToolbar(0, 0, "设备二维码", null);
        Device device = DevListUtil.getInstance().deviceMap.get(BearApplication.deviceId);
        // A null or empty stored code falls back to the device id; the device must already be in
        // deviceMap.
        String text = TextUtils.isEmpty(device.getQrCode()) ? device.getDevice_id() : device.getQrCode();
        try {
            BitMatrix matrix = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, SIZE, SIZE);
            // One int per pixel, row by row: pixel (x, y) sits at y * SIZE + x, so (5, 2) lands at
            // index 605.
            int[] pixels = new int[SIZE * SIZE];
            for (int y = 0; y < SIZE; y++) {
                for (int x = 0; x < SIZE; x++) {
                    pixels[y * SIZE + x] = matrix.get(x, y) ? Color.BLACK : Color.WHITE;
                }
            }
            // ARGB_8888 keeps the opaque BLACK and WHITE values exactly as written.
            Bitmap bitmap = Bitmap.createBitmap(pixels, SIZE, SIZE, Bitmap.Config.ARGB_8888);
            ((ImageView) findViewById(R.id.iv_qrcode)).setImageBitmap(bitmap);
        } catch (WriterException e) {
            // If encoding fails, the image stays empty and the rest of the screen still works.
            LogUtils.e("DevInfoActivity", "qrcode " + e);
        }
        // Request code 0; onActivityResult checks only the result code.
        findViewById(R.id.tv_dev_manage).setOnClickListener(v ->
                startActivityForResult(new Intent(this, DevManageActivity.class), 0));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 设备已解除：告诉上一页并关闭
        if (resultCode == DevManageActivity.REMOVE_DEV) {
            setResult(DevManageActivity.REMOVE_DEV);
            finish();
        }
    }
}
