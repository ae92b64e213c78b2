package com.fendedor.playit.videoplayer;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.core.content.FileProvider;

import com.android.providers.media.MediaProvider;
import com.fendedor.playit.videoplayer.superfragment.superVideoFolderFragment;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/** Joins the app to its host as a phone would: media files in external storage, the media store, permissions. */
public class PlayIt {

    /** Copies source (a folder of media) into external storage, scans it into the media store stand-in. */
    public static File install(File source) throws IOException {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        // AsyncTask work runs inline on the calling thread, so anything a task loads is ready by
        // the time settle() returns.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // statics outlive a test here: start as a new process does, and let FileProvider see this test's storage
        superVideoFolderFragment.dAdapterNew = null;
        ReflectionHelpers.setStaticField(FileProvider.class, "sCache", new HashMap<>());
        // Registered under the "media" authority so MediaStore content URIs reach this provider;
        // this happens before the scan that fills it.
        Robolectric.setupContentProvider(MediaProvider.class, "media");
        File storage = Environment.getExternalStorageDirectory();
        copy(source, storage);
        // Scans only after the copy, so every copied file is already on disk to be found.
        MediaProvider.scan(app, storage);
        return storage;
    }

    /** Photos a.jpg, b.jpg in Camera, c.jpg in Trips, and a video v.mp4 in Movies. */
    public static File sampleMedia(File dir) throws IOException {
        photo(new File(dir, "Camera/a.jpg"), Color.RED);
        photo(new File(dir, "Camera/b.jpg"), Color.GREEN);
        photo(new File(dir, "Trips/c.jpg"), Color.BLUE);
        new File(dir, "Movies").mkdirs();
        // 2048 zero bytes: a non-empty file named .mp4 but not decodable video.
        Files.write(new File(dir, "Movies/v.mp4").toPath(), new byte[2048]);
        return dir;
    }

    static void photo(File file, int color) throws IOException {
        file.getParentFile().mkdirs();
        // An 8x8 solid fill keeps each JPEG tiny, and the distinct colours make the files differ.
        Bitmap bitmap = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
    }

    static void copy(File from, File to) throws IOException {
        // listFiles() returns null when from is not a readable directory, which ends in a
        // NullPointerException here.
        for (File file : from.listFiles()) {
            File target = new File(to, file.getName());
            if (file.isDirectory()) {
                target.mkdirs();
                copy(file, target);
            } else {
                // Files.copy refuses an existing target, so installing into storage that already
                // holds these names throws FileAlreadyExistsException.
                Files.copy(file.toPath(), target.toPath());
            }
        }
    }

    /** How many media store rows have a path LIKE the pattern. */
    static int rows(String like) {
        // The pattern is passed as is, so callers supply their own % wildcards.
        try (Cursor cursor = RuntimeEnvironment.getApplication().getContentResolver().query(MediaStore.Files.getContentUri("external"), null, "_data LIKE ?", new String[]{like}, null)) {
            return cursor.getCount();
        }
    }

    /** Runs what is posted to the main thread until it is idle. */
    public static void settle() {
        // Each idle() runs only what is queued at that moment, and repeating catches work those
        // tasks post. Five rounds is a fixed bound, not a check that the queue is empty.
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** The texts the activity shows, in screen order. */
    public static List<String> texts(Activity activity) {
        // Settles first, so posted updates appear in the views before they are read.
        settle();
        List<String> texts = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), texts);
        return texts;
    }

    static void collect(View view, List<String> texts) {
        // A hidden or fully off-screen view is skipped along with its whole subtree, so pages the
        // pager is not showing add nothing.
        if (!view.isShown() || !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        // Empty TextViews are left out of the list.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
