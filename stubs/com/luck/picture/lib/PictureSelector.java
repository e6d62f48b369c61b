// Stand-in for PictureSelector 2.x: hands picking to the platform gallery (ACTION_GET_CONTENT) or camera (ACTION_IMAGE_CAPTURE); results are local files, not compressed or cropped.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;

import androidx.core.content.FileProvider;

import com.luck.picture.lib.config.PictureConfig;
import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public final class PictureSelector {
    private static Context app;
    private static File shot;
    private final Activity activity;
    private boolean camera, multiple;

    private PictureSelector(Activity activity) {
        this.activity = activity;
        app = activity.getApplicationContext();
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity);
    }

    /**
     * The mime type is ignored and images are always asked for, unlike PictureSelector, which
     * picks images, video or audio by it.
     */
    public PictureSelector openGallery(int mimeType) {
        return this;
    }

    public PictureSelector openCamera(int mimeType) {
        camera = true;
        return this;
    }

    public PictureSelector selectionMode(int mode) {
        multiple = mode == PictureConfig.MULTIPLE;
        return this;
    }

    public PictureSelector minSelectNum(int n) {
        return this;
    }

    /**
     * No cap is set here, unlike PictureSelector, which stops the selection at this count.
     */
    public PictureSelector maxSelectNum(int n) {
        return this;
    }

    public PictureSelector previewImage(boolean on) {
        return this;
    }

    public PictureSelector isCamera(boolean on) {
        return this;
    }

    public PictureSelector enableCrop(boolean on) {
        return this;
    }

    public PictureSelector compress(boolean on) {
        return this;
    }

    public PictureSelector glideOverride(int width, int height) {
        return this;
    }

    public PictureSelector withAspectRatio(int x, int y) {
        return this;
    }

    public PictureSelector rotateEnabled(boolean on) {
        return this;
    }

    public void forResult(int requestCode) {
        Intent intent;
        if (camera) {
            shot = new File(app.getCacheDir(), "shot_" + System.currentTimeMillis() + ".jpg");
            intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE)
                    .putExtra(MediaStore.EXTRA_OUTPUT, FileProvider.getUriForFile(app, app.getPackageName() + ".fileprovider", shot))
                    .addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        } else {
            shot = null;
            intent = new Intent(Intent.ACTION_GET_CONTENT).setType("image/*").addCategory(Intent.CATEGORY_OPENABLE)
                    .putExtra(Intent.EXTRA_ALLOW_MULTIPLE, multiple);
        }
        activity.startActivityForResult(intent, requestCode);
    }

    public static List<LocalMedia> obtainMultipleResult(Intent data) throws IOException {
        List<LocalMedia> list = new ArrayList<>();
        ClipData clip = shot == null ? data.getClipData() : null;
        if (shot != null) {
            list.add(new LocalMedia(shot.getPath()));
        } else if (clip != null) {
            for (int i = 0; i < clip.getItemCount(); i++) list.add(new LocalMedia(localPath(clip.getItemAt(i).getUri())));
        } else {
            list.add(new LocalMedia(localPath(data.getData())));
        }
        return list;
    }

    private static String localPath(Uri uri) throws IOException {
        if ("file".equals(uri.getScheme())) return uri.getPath();
        ContentResolver cr = app.getContentResolver();
        String ext = MimeTypeMap.getSingleton().getExtensionFromMimeType(cr.getType(uri));
        File file = new File(app.getCacheDir(), "pick_" + System.nanoTime() + "." + (ext == null ? "jpg" : ext));
        try (InputStream in = cr.openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buf = new byte[8192];
            for (int n; (n = in.read(buf)) > 0; ) out.write(buf, 0, n);
        }
        return file.getPath();
    }
}
