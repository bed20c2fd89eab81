package com.bramerel.echo.mirror.editor.magic.background.HD_Effect.tools;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;

import org.apache.commons.io.FileUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

public class Utils {

    /** The file that storeFinalBitmap wrote last. */
    public static String filepath;

    /** The folder the editors save their pictures in, and that SavedFiles lists. */
    public static File getSavedFolder(Context context) {
        File extStorage;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            extStorage = context.getExternalFilesDir(null);
        } else {
            extStorage = Environment.getExternalStorageDirectory();
        }
        return new File(extStorage, "EchoMirror");
    }

    /** Writes the picture as a PNG into the saved folder; false for a null bitmap or a failed write. */
    public static boolean storeFinalBitmap(Context context, Bitmap bitmap) {
        if (bitmap == null) {
            return false;
        }
        File folder = getSavedFolder(context);
        if (!folder.exists() && !folder.mkdirs()) {
            return false;
        }
        String name = "Image_" + System.currentTimeMillis();
        File file = new File(folder, name + ".png");
        for (int n = 1; file.exists(); n++) {
            file = new File(folder, name + "_" + n + ".png");
        }
        try (OutputStream out = new FileOutputStream(file)) {
            if (!bitmap.compress(Bitmap.CompressFormat.PNG, 100, out)) {
                file.delete();
                return false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            file.delete();
            return false;
        }
        filepath = file.getAbsolutePath();
        return true;
    }

    /**
     * The file path behind a picked image: a file Uri's own path, the content row's data column,
     * or else a copy of the content in the cache folder (documents pickers and FileProviders give
     * no data column).
     */
    public static String getRealPathFromURI(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String[] projection = {MediaStore.Images.Media.DATA};
        try (Cursor cursor = context.getContentResolver().query(uri, projection, null, null, null)) {
            if (cursor != null && cursor.moveToFirst()) {
                int column = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                String path = column < 0 ? null : cursor.getString(column);
                if (path != null) {
                    return path;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        File copy = new File(context.getCacheDir(), "picked_image");
        try (InputStream in = context.getContentResolver().openInputStream(uri)) {
            FileUtils.copyInputStreamToFile(in, copy);
            return copy.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
            return null;
        }
    }

    /** Decodes the image, subsampled so that its longer side is about the screen's; null if it is no image. */
    public static Bitmap getCompressedBitmap(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth <= 0 || options.outHeight <= 0) {
            return null;
        }
        int screen = Math.max(Resources.getSystem().getDisplayMetrics().widthPixels,
                Resources.getSystem().getDisplayMetrics().heightPixels);
        int longer = Math.max(options.outWidth, options.outHeight);
        int sample = 1;
        while (longer / (sample * 2) >= screen) {
            sample *= 2;
        }
        options.inJustDecodeBounds = false;
        options.inSampleSize = sample;
        return BitmapFactory.decodeFile(path, options);
    }

    public static void deleteRecursive(Context context, File fileOrDirectory) {
        File[] children = fileOrDirectory.listFiles();
        if (children != null) {
            for (File child : children) {
                deleteRecursive(context, child);
            }
        }
        fileOrDirectory.delete();
    }

    /** The bitmap mirrored left to right. */
    public static Bitmap flipImage(Context context, Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.preScale(-1, 1);
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }

    /** What the view shows, drawn into a bitmap of its size. */
    public static Bitmap getBitmapOfView(View view) {
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        return bitmap;
    }

    public static boolean isConnectingToInternet(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (manager == null) {
            return false;
        }
        NetworkInfo info = manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /** The bitmap scaled down, keeping its proportions, so that its longer side is at most maxSide. */
    public static Bitmap getResizedBitmap(Bitmap image, int maxSide) {
        int width = image.getWidth();
        int height = image.getHeight();
        if (width <= maxSide && height <= maxSide) {
            return image;
        }
        float ratio = (float) width / height;
        if (ratio > 1) {
            width = maxSide;
            height = Math.round(maxSide / ratio);
        } else {
            height = maxSide;
            width = Math.round(maxSide * ratio);
        }
        return Bitmap.createScaledBitmap(image, width, height, true);
    }
}
