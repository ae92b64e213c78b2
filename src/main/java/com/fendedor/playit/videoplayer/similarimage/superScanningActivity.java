/*
 * Runs the scan as soon as it opens. ScanPhotos walks the media store on a background thread and
 * hashes each decodable photo. It then groups the photos twice and hands the groups to
 * superFunctions before superDialogClass shows the result. The lists photos, hashes and digests
 * are filled in lockstep, so index i in each refers to the same photo, and group relies on that.
 * Grouping is greedy over the date-taken order, newest first: later photos join the first
 * unclaimed photo they match.
 */
package com.fendedor.playit.videoplayer.similarimage;

import android.app.Activity;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.provider.MediaStore;

import androidx.appcompat.app.AppCompatActivity;

import com.fendedor.playit.videoplayer.R;

import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.ArrayList;
import java.util.List;

/** Scans the photos of the media store: exact duplicates have the same MD5, similar ones close average hashes. */
public class superScanningActivity extends AppCompatActivity {
    public static Activity scan_activity;
    // at most this many of the 64 average-hash bits may differ between similar photos
    static final int SIMILAR_DISTANCE = 10;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.superactivity_scanning);
        scan_activity = this;
        new ScanPhotos().execute();
    }

    private class ScanPhotos extends AsyncTask<Void, Void, Void> {
        List<superImageItem> photos = new ArrayList<>();
        List<Long> hashes = new ArrayList<>();
        List<byte[]> digests = new ArrayList<>();
        List<superGrpData> similar, exact;

        @Override
        protected Void doInBackground(Void... voids) {
            // Asks for path, date taken and size, newest first; this column order fixes the
            // indexes 0, 1 and 2 read below.
            Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{"_data", "datetaken", "_size"}, null, null, "datetaken DESC");
            while (cursor != null && cursor.moveToNext()) {
                try {
                    String path = cursor.getString(0);
                    Long hash = averageHash(path);
                    // A photo is recorded only when both hashes succeed. md5 runs before any add,
                    // so if it throws nothing is added and the three lists stay the same length.
                    if (hash != null) {
                        digests.add(md5(path));
                        hashes.add(hash);
                        photos.add(new superImageItem(path, cursor.getLong(1), cursor.getLong(2)));
                    }
                } catch (Exception e) {
                    superGeneral.logmsg("Scan skipped a photo: " + e);
                }
            }
            if (cursor != null) {
                cursor.close();
            }
            // Both passes compare every pair, so n photos cost about n²/2 comparisons each, all on
            // the background thread.
            similar = group(false);
            exact = group(true);
            return null;
        }

        @Override
        protected void onPostExecute(Void result) {
            superFunctions.groupOfDuplicatesSimilar = similar;
            superFunctions.groupOfDuplicatesExact = exact;
            superFunctions.setTotalDuplicatesSimilar(duplicates(similar));
            superFunctions.setTotalDuplicatesExact(duplicates(exact));
            new superDialogClass(superScanningActivity.this, superScanningActivity.this).ShowDuplicatePhotoScreen();
        }

        /** Each photo not yet grouped starts a group of the later photos equal (exact) or close to it. */
        List<superGrpData> group(boolean exactOnly) {
            List<superGrpData> groups = new ArrayList<>();
            // grouped marks photos already claimed, so each photo ends up in at most one group.
            boolean[] grouped = new boolean[photos.size()];
            for (int i = 0; i < photos.size(); i++) {
                if (grouped[i]) {
                    continue;
                }
                List<superImageItem> group = new ArrayList<>();
                group.add(photos.get(i));
                for (int j = i + 1; j < photos.size(); j++) {
                    // Exact compares the MD5 digests byte for byte. Similar allows up to
                    // SIMILAR_DISTANCE differing bits, e.g. hashes differing in 3 bits match and
                    // in 11 do not.
                    boolean alike = exactOnly ? MessageDigest.isEqual(digests.get(i), digests.get(j))
                            : Long.bitCount(hashes.get(i) ^ hashes.get(j)) <= SIMILAR_DISTANCE;
                    // Matching is not transitive: a photo close only to B, and not to A, is left
                    // out of A's group and can start its own group later.
                    if (!grouped[j] && alike) {
                        grouped[j] = true;
                        group.add(photos.get(j));
                    }
                }
                // A lone photo is dropped, so every group has at least two.
                if (group.size() > 1) {
                    groups.add(new superGrpData(group));
                }
            }
            return groups;
        }
    }

    /**
     * Counts the photos beyond one per group, e.g. groups of 3 and 2 give 3.
     */
    static int duplicates(List<superGrpData> groups) {
        int count = 0;
        for (superGrpData group : groups) {
            count += group.getIndividualGrpOfDupes().size() - 1;
        }
        return count;
    }

    /** 64 bits: pixel i of the photo shrunk to 8x8 is brighter than the mean; null if the file is no image. */
    static Long averageHash(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        // Keeps the shorter side at 64 px or more, e.g. 4000x3000 gives 3000/64 = 46, which the
        // decoder rounds down to a power of two, 32. A failed bounds read leaves the sizes at -1,
        // and the max holds the sample size at 1.
        options.inSampleSize = Math.max(1, Math.min(options.outWidth, options.outHeight) / 64);
        options.inJustDecodeBounds = false;
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        Bitmap small = Bitmap.createScaledBitmap(bitmap, 8, 8, true);
        int[] grey = new int[64];
        long sum = 0;
        for (int i = 0; i < 64; i++) {
            int pixel = small.getPixel(i % 8, i / 8);
            // Integer luma with weights 0.299, 0.587 and 0.114; e.g. pure white gives 255.
            grey[i] = (Color.red(pixel) * 299 + Color.green(pixel) * 587 + Color.blue(pixel) * 114) / 1000;
            sum += grey[i];
        }
        long hash = 0;
        for (int i = 0; i < 64; i++) {
            // Compares against the mean without dividing; e.g. with sum 6400 a bit is set only for
            // grey above 100.
            if (grey[i] * 64L > sum) {
                hash |= 1L << i;
            }
        }
        return hash;
    }

    static byte[] md5(String path) throws Exception {
        MessageDigest digest = MessageDigest.getInstance("MD5");
        try (InputStream in = new FileInputStream(path)) {
            // Streams the file in 8 KB chunks, so a large photo is never held whole in memory.
            byte[] buffer = new byte[8192];
            int length;
            while ((length = in.read(buffer)) > 0) {
                digest.update(buffer, 0, length);
            }
        }
        return digest.digest();
    }
}
