/*
 * Backs the about screen: it shows a fixed version label, underlines the web and phone texts,
 * opens an email chooser when the phone text is tapped, and saves a bundled QR code image to
 * external storage after a long press. The save runs from the long-press dialog through the
 * storage permission check, either straight to saveQrcode or, once the user answers, through the
 * permission callback under request code 20. saveQrcode encodes the image with bitmapToPngBytes,
 * writes it with writeBytesToFile, checks the written length, then registers the file with the
 * MediaStore and a MediaScanHelper.
 */
package com.quarinor.aircleaner.models.about;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnLongClickListener;
import android.webkit.MimeTypeMap;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarinor.aircleaner.R;
import com.quarinor.aircleaner.base.BaseActivity;
import com.quarinor.aircleaner.common.views.HeadPictureDialog;
import com.quarinor.library.util.LogUtils;
import com.quarinor.library.util.ToastUtils;

import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class AboutUsActivity extends BaseActivity implements OnLongClickListener {

    private TextView versionNameView;
    private ImageView saveQrcodeView;

    @Override
    protected int getLayoutViewId() {
        return R.layout.activity_about_us;
    }

    @Override
    protected void onInitView() {
        super.onInitView();
        mTitleBar.setTitle(R.string.personal_center_about_we);
        versionNameView = (TextView) findViewById(R.id.text_version_name);

        versionNameView.setText("3.2.3");
        TextView textView = (TextView) findViewById(R.id.text_web);
        // Paint.setFlags replaces the paint's whole flag set rather than adding to it, so only the
        // underline flag stays set.
        textView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        TextView tvphone = (TextView) findViewById(R.id.tv_phone);
        tvphone.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        // This finds the same view as versionNameView, so this setText replaces the earlier one
        // and the screen shows v3.2.3.
        TextView text_version = (TextView) findViewById(R.id.text_version_name);
        text_version.setText("v3.2.3");
        findViewById(R.id.tv_phone).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                sendEmail();
            }
        });

        saveQrcodeView = (ImageView) findViewById(R.id.save_qrcode);
        saveQrcodeView.setOnLongClickListener(this);
    }

    @Override
    public boolean onLongClick(View v) {
        // Only the take-photo choice of the dialog is overridden here, and it leads into the save
        // path.
        HeadPictureDialog headPicturelDialog = new HeadPictureDialog(AboutUsActivity.this) {

            @Override
            public void onTakePhoto() {
                checkStoragePermission();
            }
        };
        headPicturelDialog.show();
        // Returning true consumes the long press, so no ordinary click is delivered after it.
        return true;
    }

    /**
     * When permission is missing the request is asynchronous and the save resumes in
     * onRequestPermissionsResult; otherwise the image is saved at once.
     */
    private void checkStoragePermission() {
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this,
                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    REQUEST_CODE_WRITE_EXTERNAL_STORAGE);
        } else {
            LogUtils.d("tag", "第一次进入App授权成功，可以储存照片");
            saveQrcode();
        }
    }

    private void saveQrcode() {
        // Without mounted external storage it returns without any toast.
        if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return;
        }
        Bitmap icon = BitmapFactory.decodeResource(getResources(), R.mipmap.qrocde_wxkf);
        byte[] bytes = bitmapToPngBytes(icon);
        File file = new File(Environment.getExternalStorageDirectory(), "qrcode");
        if (!file.exists()) {
            file.mkdir();
        }
        // The millisecond clock gives each save a new file name, so earlier saves are not
        // overwritten.
        String fileName = System.currentTimeMillis() + ".jpg";
        File file2 = new File(file, fileName);
        String fileFullName = file2.getAbsolutePath();
        writeBytesToFile(bytes, fileFullName);
        // writeBytesToFile catches its own errors and still returns a File, so success is judged
        // here: the file must exist and hold exactly as many bytes as were encoded, e.g. 0 written
        // against 5000 encoded shows the failure toast.
        if (!file2.isFile() || file2.length() != bytes.length) {
            ToastUtils.show(this, "保存失败");
            return;
        }

        try {
            MediaStore.Images.Media.insertImage(getContentResolver(), file2.getAbsolutePath(),
                    fileName, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // The scan of the saved path lets other apps see the new file; the helper disconnects
        // itself once the scan completes.
        MediaScanHelper mediaScanner = new MediaScanHelper(AboutUsActivity.this);
        mediaScanner.scanFiles(new String[]{fileFullName},
                new String[]{MimeTypeMap.getSingleton().getMimeTypeFromExtension("png")});
        // Shown once the file was written, even if the insert failed.
        ToastUtils.show(this, "保存成功");
    }

    private void sendEmail() {
        Uri uri = Uri.parse("mailto:support@vendor.example");
        // ACTION_SENDTO with a mailto URI limits the choices to apps that handle email addresses.
        Intent it = new Intent(Intent.ACTION_SENDTO, uri);
        startActivity(Intent.createChooser(it, "请选择邮件类应用"));
    }

    public static byte[] bitmapToPngBytes(Bitmap bitmap) {
        ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 is ignored by the encoder.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, outputStream);
        return outputStream.toByteArray();
    }

    /**
     * Creates or truncates the target file and writes all bytes; any exception is printed instead
     * of thrown, and the File is returned whether or not the write worked. Closing the buffered
     * stream flushes it and also closes the underlying file stream.
     */
    public static File writeBytesToFile(byte[] bs, String file) {
        BufferedOutputStream bos = null;
        FileOutputStream fos = null;
        File f = null;
        try {
            f = new File(file);
            fos = new FileOutputStream(f);
            bos = new BufferedOutputStream(fos);
            bos.write(bs);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (bos != null) {
                try {
                    bos.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
            }
        }
        return f;
    }

    /**
     * Links the permission request in checkStoragePermission to its result in
     * onRequestPermissionsResult.
     */
    private static final int REQUEST_CODE_WRITE_EXTERNAL_STORAGE = 20;

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case REQUEST_CODE_WRITE_EXTERNAL_STORAGE:
                // grantResults can be empty when the permission dialog is dismissed without an
                // answer, which counts as a denial here.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    LogUtils.d("tag", "用户手动改变权限后，再次授权成功，可以储存照片");
                    saveQrcode();
                } else {
                    LogUtils.d("tag", "缺少权限，无法保存图片");
                    ToastUtils.show(this, R.string.save_qrcode_tip_permission);
                }
                break;
        }
    }

    /**
     * Takes a View so it matches the shape of a layout click handler; the view itself is not used.
     */
    public void toUserAgreement(View view) {
        startActivity(new Intent(this,UserAgreementActivity.class));
    }


}
