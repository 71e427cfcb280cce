/*
 * Lets the user pick a JPEG from the gallery, center-crops it to at most 520 by 520 pixels, writes
 * it to a temp file and uploads it. choose starts the picker with a fixed request code. The caller
 * must pass its onActivityResult arguments to upload, which ignores any other code. Every cropped
 * image is written to the same temp path in the app files directory.
 */
package com.galrelor.core;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.galrelor.common.EJYXApplication;
import com.galrelor.http.CommonApiRequest;
import com.galrelor.listener.HttpRequestListener;
import com.galrelor.model.response.RequestResult;
import com.galrelor.utils.BitmapUtil;
import com.galrelor.utils.PhotoUtil;
import com.galrelor.utils.ToastUtil;

import java.io.File;

/**
 * 相册上传
 */
public class PhotoUploader {
    /**
     * Ties a picker result back to upload; any other startActivityForResult in the same activity
     * must use a different code.
     */
    private static final int RC_CHOOSE_PHOTO = 119;
    private static final int PHOTO_MAX_WIDTH = 520;
    private static final int PHOTO_MAX_HEIGHT = 520;
    private static final String TMP_FILENAME = "tmpPhoto.jpg";

    public interface UploadCallback {
        void onSucceed();
    }

    /**
     * 选择照片
     *
     * @param activity {@link Activity}
     */
    public static void choose(final Activity activity) {
        Intent intentToPickPic = new Intent(Intent.ACTION_PICK, null);
        // Limits the picker to image/jpeg items in external media storage.
        intentToPickPic.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/jpeg");
        // 拉起相册
        activity.startActivityForResult(intentToPickPic, RC_CHOOSE_PHOTO);
    }

    /**
     * 上传照片
     *
     * @param context     {@link Context}
     * @param requestCode 请求码
     * @param data        返回的值
     */
    public static void upload(final Context context, int requestCode, Intent data, final UploadCallback callback) {
        // Another request code, a null intent or a missing URI returns without a toast or a
        // callback.
        if (requestCode == RC_CHOOSE_PHOTO && data != null) {
            Uri photoUri = data.getData();
            if (photoUri == null) {
                return;
            }
            String photoPath = PhotoUtil.getPhotoPath(context, photoUri);
            // If the path cannot be resolved and comes back empty or null, the method also ends
            // silently.
            if (!TextUtils.isEmpty(photoPath)) {
                // 裁剪图片
                File photo = crop(photoPath, getTmpPath());
                // 上传
                CommonApiRequest.getDefault().uploadFile(context, photo, new HttpRequestListener() {
                    @Override
                    public <T> void onResponse(RequestResult<T> result) {
                        if (result.isResult()) {
                            // The callback fires only on server-side success; a failure shows the
                            // message with a fixed prefix instead.
                            if (callback != null) callback.onSucceed();
                        } else {
                            ToastUtil.showToast(context, "上传失败：" + result.getMsg());
                        }
                    }

                    @Override
                    public void onError(String msg) {
                        ToastUtil.showToast(context, "上传失败：" + msg);
                    }
                });
            }
        }
    }

    /**
     * 裁剪图片
     *
     * @param originPath 原始文件路径
     * @param outputPath 输出文件路径
     * @return 裁剪后的File对象
     */
    private static File crop(String originPath, String outputPath) {
        // 解析源图片尺寸
        BitmapFactory.Options options = new BitmapFactory.Options();
        // With inJustDecodeBounds set, only the header is decoded: outWidth and outHeight are
        // filled without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(originPath, options);
        int bitmapWidth = options.outWidth;
        int bitmapHeight = options.outHeight;

        // 计算裁剪后的宽高
        int cropStartX = 0;
        int cropStartY = 0;
        int cropBitmapWidth = bitmapWidth;
        int cropBitmapHeight = bitmapHeight;
        // Each axis is cropped on its own around its center. For 800x600 the start is x
        // (800-520)/2=140 and y (600-520)/2=40, giving 520x520. A 400x300 image is kept whole from
        // 0,0.
        if (bitmapWidth > PHOTO_MAX_WIDTH) {
            cropStartX = (bitmapWidth - PHOTO_MAX_WIDTH) / 2;
            cropBitmapWidth = PHOTO_MAX_WIDTH;
        }
        if (bitmapHeight > PHOTO_MAX_HEIGHT) {
            cropStartY = (bitmapHeight - PHOTO_MAX_HEIGHT) / 2;
            cropBitmapHeight = PHOTO_MAX_HEIGHT;
        }

        options.inJustDecodeBounds = false;
        // The second decode loads the full-size bitmap, and createBitmap then cuts the centered
        // window out of it.
        Bitmap bitmap = BitmapFactory.decodeFile(originPath, options);
        bitmap = Bitmap.createBitmap(bitmap, cropStartX, cropStartY, cropBitmapWidth, cropBitmapHeight);
        return BitmapUtil.bitmap2File(bitmap, outputPath);
    }

    public static String getTmpPath() {
        return EJYXApplication.getAppFilesPath() + File.separator + TMP_FILENAME;
    }
}
