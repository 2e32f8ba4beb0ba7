/*
 * Loads a picked image from a content or file URI at reduced size and upright. loadScaledBitmap
 * re-encodes the full bitmap as JPEG, reads its bounds, picks a sample size from
 * calculateInSampleSize for a 500x500 target, decodes again, then rotates by the angle from
 * getExifRotation. getExifRotation needs a real file, so it resolves the URI through
 * getFileFromUri. That method falls back to copyMediaToCache, which copies the content into a temp
 * file in the cache directory.
 */
package com.brirevan.h5.util;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.text.TextUtils;

import com.brirevan.log.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class ImageUtil {
    /**
     * quality goes to the JPEG encoder. Only getBitmap can throw the caught IOException, so a load
     * failure returns null.
     */
    public static Bitmap loadScaledBitmap(Context context,Uri uri, int quality) {
        Bitmap bitmap = null;
        try {
            bitmap = MediaStore.Images.Media.getBitmap(context.getContentResolver(), uri);

            //压缩下图片
            ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
            // The recompressed bytes, not the original bitmap, are decoded below, but the
            // full-size bitmap is still loaded into memory first.
            bitmap.compress(Bitmap.CompressFormat.JPEG, quality, outputStream);
            byte[] byteCompress = outputStream.toByteArray();

            //选择合适的采样率
            BitmapFactory.Options options = new BitmapFactory.Options();
            // The bounds-only pass allocates no pixels; it only fills outWidth and outHeight.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeByteArray(byteCompress, 0, byteCompress.length, options);

            int inSampleSize = calculateInSampleSize(options, 500, 500);
            options.inJustDecodeBounds = false;
            options.inSampleSize = inSampleSize;
            //设置完inSampleSize，还原inJustDecodeBounds，然后重新加载bitmap
            bitmap = BitmapFactory.decodeByteArray(byteCompress, 0, byteCompress.length, options);
            // Orientation is read from the source URI, not from the re-encoded bytes.
            int rotate = getExifRotation(context,uri);
            bitmap = rotateBitmap(bitmap, rotate);
        } catch (IOException e) {
            LogUtil.e(e);
        }
        return bitmap;
    }

    /**
     * Uses the smaller of the rounded height and width ratios, so one side can stay above the
     * target. For example, 2000x1500 gives min(4, 3) = 3, and 400x300 gives 1. For 600x100 it
     * gives min(1, 0) = 0, which BitmapFactory treats as 1. A zero request size returns 1.
     */
    public static int calculateInSampleSize(
            BitmapFactory.Options options, int reqWidth, int reqHeight) {
        int h = options.outHeight;
        int w = options.outWidth;
        if (reqHeight == 0 || reqWidth == 0) {
            return 1;
        }
        int inSampleSize = 1;
        if (h > reqHeight || w > reqWidth) {
            inSampleSize = Math.min(Math.round((float) h / reqHeight), Math.round((float) w / reqWidth));
        }
        return inSampleSize;
    }

    /**
     * A file URI uses its path directly. A content URI returns the first row's path column when it
     * is non-empty. An IllegalArgumentException from the query falls back to a cache copy, while a
     * SecurityException, an empty path or any other scheme gives null.
     */
    public static File getFileFromUri(Context context,Uri uri) {
        if (null == uri) {
            return null;
        }
        Cursor cursor = null;
        File file = null;
        String scheme = uri.getScheme();
        if (ContentResolver.SCHEME_FILE.equals(scheme)) {
            file = new File(uri.getPath());
        } else if (ContentResolver.SCHEME_CONTENT.equals(scheme)) {
            String[] projection = new String[] { MediaStore.Images.ImageColumns.DATA,
                    MediaStore.Images.ImageColumns.DISPLAY_NAME };
            try {
                cursor = context.getContentResolver().query(uri, projection, null, null, null);
                if (cursor != null && cursor.moveToFirst()) {
                    int columnIndex = -1;
                    // For this gallery provider, the display name is used as the file path instead
                    // of the data column.
                    if (uri.toString().startsWith("content://com.google.android.gallery3d")) {
                        columnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DISPLAY_NAME);
                    } else {
                        columnIndex = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                    }
                    if (-1 != columnIndex) {
                        String filePath = cursor.getString(columnIndex);
                        if (!TextUtils.isEmpty(filePath)) {
                            return new File(filePath);
                        }
                    }
                }
            } catch (IllegalArgumentException e) {
                file = copyMediaToCache(context,uri);
            } catch (SecurityException ignored) {
            } finally {
                if (null != cursor) {
                    cursor.close();
                }
            }
        }
        return file;
    }

    /**
     * Copies the whole stream in 4096-byte chunks into a new temp file, which is not deleted here.
     * An IOException or NullPointerException returns null and may leave a partly written file
     * behind.
     */
    private static File copyMediaToCache(Context context,Uri uri) {
        if (uri == null) {
            return null;
        }
        FileInputStream input = null;
        FileOutputStream output = null;
        try {
            ParcelFileDescriptor pfd =
                    context.getContentResolver().openFileDescriptor(uri, "r");
            if (pfd == null) {
                LogUtil.e("getFromMediaUriPfd pfd =null");
                return null;
            }
            FileDescriptor fd = pfd.getFileDescriptor();
            input = new FileInputStream(fd);

            String tempFilename = createTempCacheFile(context);
            output = new FileOutputStream(tempFilename);

            int read;
            byte[] bytes = new byte[4096];
            while ((read = input.read(bytes)) != -1) {
                output.write(bytes, 0, read);
            }
            return new File(tempFilename);
        } catch (IOException e) {
            LogUtil.e("getFromMediaUriPfd IOException:" + e);
        } catch (NullPointerException ex) {
            LogUtil.e("getFromMediaUriPfd NullPointerException:" + ex);
        } finally {
            closeSilently(input);
            closeSilently(output);
        }
        return null;
    }

    /**
     * Catches any Throwable, including Errors, and only logs it.
     */
    public static void closeSilently(Closeable c) {
        if (c == null) {
            return;
        }
        try {
            c.close();
        } catch (Throwable t) {
            LogUtil.e("closeSilently error");
        }
    }

    private static String createTempCacheFile(Context context) throws IOException {
        // Creates a new empty file with a unique name in the app cache directory and returns its
        // absolute path.
        File image = File.createTempFile("image", "tmp", context.getCacheDir());
        return image.getAbsolutePath();
    }

    public static int getExifRotation(Context context,Uri imageUri) {
        if (imageUri == null) {
            return 0;
        }
        File imageFile = getFileFromUri(context,imageUri);
        if (null == imageFile) {
            return 0;
        }
        int orientation;
        try {
            ExifInterface exif = new ExifInterface(imageFile.getAbsolutePath());
            orientation =
                    exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                            ExifInterface.ORIENTATION_UNDEFINED);
        } catch (IOException e) {
            return 0;
        }
        // Only the three plain rotations map to degrees. Mirrored or undefined orientations give
        // 0, as do a null URI, an unresolvable file and an unreadable EXIF block.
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
    }


    /**
     * Rotates the bitmap by the given degrees; returns the original bitmap
     * when the rotation is 0.
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int rotation) {
        if (rotation != 0) {
            Matrix matrix = new Matrix();
            matrix.postRotate(rotation);
            // Produces a new bitmap whose bounds are rotated, with width and height swapped for 90
            // and 270. Filtering is on, and the source bitmap is not recycled.
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(),
                    matrix, true);
        }
        return bitmap;
    }
}
