/*
 * Loads image files at a reduced size, fixes their orientation, compresses them and writes them to
 * disk. decodeSampledBitmap does a bounds-only pass to pick a power-of-two sample size. It can
 * also rotate the image by the EXIF tag, which readRotation maps to degrees. loadScaledBitmap
 * builds on it, scales the result to fit the limits exactly, and lowers the JPEG quality until the
 * encoded size fits a kilobyte limit. getPathFromUri turns an image Uri into a file path for these
 * methods, and saveBitmap stores a result as a JPEG file.
 */
package com.syvovio.smarthome.phone.utils;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * 图片文件的读取、缩放、保存。
 */
public class BitmapUtils2 {

    /** content:// 或 file:// 地址对应的文件路径。 */
    public static String getPathFromUri(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        // When the provider returns no cursor, the Uri's own path is used as a fallback.
        if (cursor == null) {
            return uri.getPath();
        }
        try {
            // An empty cursor has no row for this Uri, so null is returned. The finally block
            // closes the cursor on every path, including when getColumnIndexOrThrow throws.
            if (cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            return null;
        } finally {
            cursor.close();
        }
    }

    /**
     * 按目标宽高取 2 的幂次采样解码，rotate 为 true 时按照片的 EXIF 方向转正。
     */
    public static Bitmap decodeSampledBitmap(String path, int reqHeight, int reqWidth, boolean rotate) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass only fills outWidth and outHeight and allocates no pixels. Height comes
        // before width in this method's parameters.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        int sample = 1;
        // The sample size doubles only while both halved dimensions still reach the request, so
        // the decoded image is never smaller than asked. For example, a 4000x3000 image with
        // reqWidth 1000 and reqHeight 800 stops at sample 2 (3000/4 = 750 < 800) and decodes at
        // 2000x1500.
        while (options.outHeight / (sample * 2) >= reqHeight && options.outWidth / (sample * 2) >= reqWidth) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        // A failed decode returns null. Without rotate, the EXIF data is never read.
        if (bitmap == null || !rotate) {
            return bitmap;
        }
        int degrees = readRotation(path);
        if (degrees == 0) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postRotate(degrees);
        // filter set to true smooths the pixels of the rotated copy.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /**
     * 解码并缩小到 maxWidth x maxHeight 以内（保持比例），再把 JPEG 质量降到不超过 maxKb 千字节。
     */
    public static Bitmap loadScaledBitmap(String path, float maxWidth, float maxHeight, int maxKb) {
        // maxHeight is passed before maxWidth to match decodeSampledBitmap's parameter order.
        Bitmap bitmap = decodeSampledBitmap(path, (int) maxHeight, (int) maxWidth, true);
        if (bitmap == null) {
            return null;
        }
        // The scale is capped at 1, so small images are never enlarged. For example, 2000x1500
        // with limits 1000x1000 gives min(0.5, 0.667) = 0.5, which yields 1000x750.
        float scale = Math.min(1f, Math.min(maxWidth / bitmap.getWidth(), maxHeight / bitmap.getHeight()));
        if (scale < 1f) {
            bitmap = Bitmap.createScaledBitmap(bitmap, Math.max(1, (int) (bitmap.getWidth() * scale)),
                    Math.max(1, (int) (bitmap.getHeight() * scale)), true);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        int quality = 100;
        bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        // Quality drops by 10 each round while the JPEG is larger than maxKb, and stops at 10 even
        // if the data is still too big. The integer division truncates, so 300.9 KB counts as 300.
        while (out.size() / 1024 > maxKb && quality > 10) {
            quality -= 10;
            out.reset();
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, out);
        }
        byte[] data = out.toByteArray();
        // The returned bitmap is decoded back from the compressed bytes, so it carries the JPEG
        // quality loss. If that decode fails, the scaled bitmap is returned instead.
        Bitmap compressed = BitmapFactory.decodeByteArray(data, 0, data.length);
        return compressed != null ? compressed : bitmap;
    }

    /** 以 JPEG 保存到 dir/fileName，目录不存在时创建。 */
    public static void saveBitmap(Bitmap bitmap, String fileName, String dir) throws IOException {
        File folder = new File(dir);
        // An existing directory is not created again. A directory that cannot be created becomes
        // an IOException before any file is opened.
        if (!folder.exists() && !folder.mkdirs()) {
            throw new IOException("cannot create " + dir);
        }
        FileOutputStream out = new FileOutputStream(new File(folder, fileName));
        try {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
        } finally {
            // The stream is closed in finally, even when compress or flush throws.
            out.close();
        }
    }

    private static int readRotation(String path) {
        try {
            int orientation = new ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            // Only the three plain rotation tags map to degrees. Mirrored or unknown orientations
            // give 0, so those images are left unrotated.
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            // An unreadable file or EXIF block gives 0, so the decode still succeeds, just without
            // rotation.
            return 0;
        }
    }
}
