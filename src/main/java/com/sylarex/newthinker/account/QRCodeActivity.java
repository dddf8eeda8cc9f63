/*
 * Shows the signed-in user's name as a QR code. initView reads the current username from the
 * native user handle and asks createQrCodeBitmap for a square image, 300dp on each side converted
 * to pixels. It then puts the result in the layout's image view. The encoder runs ZXing with the
 * highest error-correction level and UTF-8 text, then copies its module matrix into an ARGB bitmap
 * one pixel at a time.
 */
package com.sylarex.newthinker.account;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.widget.ImageView;

import com.sylarex.newthinker.base.BaseActivity;
import com.sylarex.newthinker.data.GlobalData;
import com.sylarex.newthinker.utils.DensityUtil;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.MultiFormatWriter;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;
import com.queeclink.home.R;

import java.util.Hashtable;

public class QRCodeActivity extends BaseActivity {

    private ImageView qrCodeView;

    @Override
    public void initView() {
        qrCodeView = findViewById(R.id.qrCode);
        String userName = GlobalData.soLib.api.getCurUsername();
        // If encoding fails the method returns null, and the image view is given no bitmap.
        Bitmap bitmap = createQrCodeBitmap(userName, DensityUtil.dp2px(context, 300), DensityUtil.dp2px(context, 300));
        qrCodeView.setImageBitmap(bitmap);
    }

    /**
     * 用字符串生成二维码
     */
    public static Bitmap createQrCodeBitmap(String content, int width, int height) {
        /**
         * 创建二维码相关工具类对象
         */
        MultiFormatWriter multiFormatWriter = new MultiFormatWriter();
        Hashtable hints = new Hashtable();
        /**
         * 设置二维码中错误恢复级别--H为最高级别
         */
        hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
        hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
        try {
            //开始利用二维码工具创建位图矩阵
            BitMatrix bitMatrix = multiFormatWriter.encode(content, BarcodeFormat.QR_CODE, width, height, hints);
            // One int per pixel in row-major order, so pixel (x, y) sits at index y * width + x;
            // with width 600, the pixel at x = 2, y = 1 is index 602.
            int[] pixels = new int[width * height];
            //开始利用二维码数据创建Bitmap图片，分别设为黑（黑色区域）白（白色区域）
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    // A set module becomes opaque black and an unset one opaque white, matching
                    // the ARGB_8888 bitmap the array is copied into below.
                    if (bitMatrix.get(x, y))
                    {
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
            return bitmap;
        } catch (WriterException e) {
            e.printStackTrace();
        }
        catch (IllegalArgumentException e)
        {
          return null;
        }
        return null;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qrcode);
        initView();
    }
}
