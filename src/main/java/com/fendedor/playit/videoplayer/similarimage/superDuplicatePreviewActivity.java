/*
 * Reads a photo and its group's size from the starting intent. Shows the photo with its file name,
 * readable size and group count, loaded through the shared Universal Image Loader.
 */
package com.fendedor.playit.videoplayer.similarimage;

import android.app.Activity;
import android.net.Uri;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.fendedor.playit.videoplayer.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;

/** One photo of a group, large, with its name and size. */
public class superDuplicatePreviewActivity extends AppCompatActivity {
    static Activity preview_activity;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.superactivity_duplicate_preview);
        preview_activity = this;
        // Precondition: the intent carries a serialized superImageItem under "imageItem".
        superImageItem image = (superImageItem) getIntent().getSerializableExtra("imageItem");
        // Defaults to 0 when the caller sends no total.
        int total = getIntent().getIntExtra("totalNumberOfFiles", 0);
        ((TextView) findViewById(R.id.tvPreviewInfo)).setText(new File(image.getImage()).getName() + "\n"
                + superFunctions.getStringSizeLengthFile(image.getSizeOfTheFile()) + "\n" + "one of " + total + " similar photos");
        ImageLoader imageLoader = superFunctions.getImageLoadingInstance();
        // The loader must be initialised before displayImage; configureImageLoader does that once
        // per process.
        superFunctions.configureImageLoader(imageLoader, this);
        imageLoader.displayImage("file://" + Uri.decode(image.getImage()), (ImageView) findViewById(R.id.ivPreview), superFunctions.getOptions());
    }
}
