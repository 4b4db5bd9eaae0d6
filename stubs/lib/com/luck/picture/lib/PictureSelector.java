// Stand-in for PictureSelector 2.x: picks images through the system picker and hands them back as local files.
package com.luck.picture.lib;

import android.app.Activity;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;

import com.luck.picture.lib.entity.LocalMedia;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PictureSelector {
    // Kept to read content:// results in obtainMultipleResult, which gets only the Intent.
    private static Context appContext;
    private final Activity activity;
    private final Fragment fragment;

    private PictureSelector(Activity activity, Fragment fragment) {
        this.activity = activity;
        this.fragment = fragment;
        appContext = (activity != null ? activity : fragment.getContext()).getApplicationContext();
    }

    public static PictureSelector create(Activity activity) {
        return new PictureSelector(activity, null);
    }

    public static PictureSelector create(Fragment fragment) {
        return new PictureSelector(null, fragment);
    }

    /**
     * mimeType is ignored, so the picker always asks for images.
     */
    public PictureSelectionModel openGallery(int mimeType) {
        return new PictureSelectionModel(this);
    }

    void startForResult(Intent intent, int requestCode) {
        if (fragment != null) {
            fragment.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivityForResult(intent, requestCode);
        }
    }

    /** The picked images as local files: a file:// Uri gives its path, other Uris are copied to the cache. */
    public static List<LocalMedia> obtainMultipleResult(Intent data) {
        List<Uri> uris = new ArrayList<>();
        if (data != null && data.getClipData() != null) {
            ClipData clip = data.getClipData();
            for (int i = 0; i < clip.getItemCount(); i++) {
                uris.add(clip.getItemAt(i).getUri());
            }
        } else if (data != null && data.getData() != null) {
            uris.add(data.getData());
        }
        List<LocalMedia> result = new ArrayList<>();
        for (int i = 0; i < uris.size(); i++) {
            LocalMedia media = new LocalMedia();
            media.setCompressPath(toFile(uris.get(i), i));
            result.add(media);
        }
        return result;
    }

    private static String toFile(Uri uri, int index) {
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        // The copy runs on the calling thread, uses appContext from an earlier create() and throws
        // on a failed read; PictureSelector only reads back the list its own gallery put in the
        // Intent.
        ContentResolver resolver = appContext.getContentResolver();
        File file = new File(appContext.getCacheDir(), "picture_" + System.currentTimeMillis() + "_" + index + ".jpg");
        try (InputStream in = resolver.openInputStream(uri); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        } catch (Exception e) {
            throw new RuntimeException("cannot read picked image " + uri, e);
        }
        return file.getAbsolutePath();
    }
}
