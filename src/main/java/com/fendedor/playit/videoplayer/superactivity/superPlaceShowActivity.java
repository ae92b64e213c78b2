/*
 * Shows the images of one folder, or of a place list, in a swipeable full-screen pager, and
 * applies per-image actions to the page currently shown. The actions are rotate or flip with save
 * as a new file, move to a hidden vault, hide as private, delete, rename, move or copy, share, set
 * as, print, info and copy path. imageAlbums backs the pager, so actions that change files edit
 * that list and then notify or rebuild the adapter. They also keep the place database, the shared
 * PlacesPhotoandVideo.dDatess list and the icdir and isAlbumChanged preferences in step.
 * getFolderImages must fill the list before the adapter is set and before the start page is looked
 * up.
 */
package com.fendedor.playit.videoplayer.superactivity;

import android.animation.Animator;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.preference.PreferenceManager;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.print.PrintHelper;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fendedor.playit.videoplayer.DbHelper.PlaceDbHelper;
import com.fendedor.playit.videoplayer.DbHelper.PlaceDbManager;
import com.fendedor.playit.videoplayer.R;
import com.fendedor.playit.videoplayer.superadapter.superSlideAdapter;
import com.fendedor.playit.videoplayer.supermodel.AdItem;
import com.fendedor.playit.videoplayer.supermodel.AllImageAlbum;
import com.fendedor.playit.videoplayer.supermodel.ChangedDirectory;
import com.fendedor.playit.videoplayer.supermodel.ContentItem;
import com.fendedor.playit.videoplayer.supermodel.Header;
import com.fendedor.playit.videoplayer.superutils.PlacesPhotoandVideo;
import com.fendedor.playit.videoplayer.superutils.StorageUtils;
import com.fendedor.playit.videoplayer.superadapter.superFolderAdapter;
import com.fendedor.playit.videoplayer.superutils.superAppUtils;
import com.fendedor.playit.videoplayer.superutils.superConstants;
import com.fendedor.playit.videoplayer.superutils.superDialogDismiss;
import com.fendedor.playit.videoplayer.superutils.superDBHelper;
import com.fendedor.playit.videoplayer.superutils.superRandomStringGenerator;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Implements View.OnClickListener so the slide adapter, which is handed this activity as its
 * listener, can report taps on a page image to onClick.
 */
public class superPlaceShowActivity extends AppCompatActivity implements View.OnClickListener {
    ViewPager viewPager;
    public Toolbar toolbar;
    superSlideAdapter superSlideAdapter;
    /**
     * Kept from onCreateOptionsMenu so the transform cases and storeImage can show or hide its
     * first item.
     */
    private Menu currentmenu;
    public Dialog infod;
    LinearLayout ivPrivate, ivDlete, ivSHare, ivEdit;
    /**
     * Last directory listing, reused by getFolderImages and onActivityResult; its length is stored
     * as every listed image's total count, non-image files included.
     */
    File[] images;
    private String folderName;
    /**
     * Net rotation in degrees from the rotate actions on the current page; reset to 0 on page
     * change and whenever it reaches 360 or -360.
     */
    float angle = 0;
    /**
     * Static flag visible to other screens; onActivityResult clears it after an edited image was
     * saved.
     */
    public static boolean previewAct;
    /**
     * Working bitmap for rotate and flip, decoded lazily from the current page's file. Each
     * transform replaces it with its result, so transforms stack: two 90-degree turns show the
     * image turned 180 degrees.
     */
    Bitmap currentBitmap = null;
    StorageUtils storageUtils;
    /**
     * Changed folders, persisted as JSON under the icdir key (vcdir for videos in the delete
     * flow); entries are appended without a duplicate check.
     */
    ArrayList<ChangedDirectory> directories;
    /**
     * Describes the folder of the opened image; built in onCreate and appended to directories
     * after vault, menu delete, rename and save.
     */
    ChangedDirectory directory = new ChangedDirectory();
    PlaceDbManager dbManager;
    /**
     * True while the toolbar and option bar are hidden; they are hidden right after the first
     * layout, so the starting value matches.
     */
    boolean fullscreen = true;
    ArrayList<AllImageAlbum> imageAlbums = new ArrayList<>();

    SharedPreferences.Editor prefsEditor;
    /**
     * File names in listing order, used in onCreate to find the start page from the image_name
     * extra.
     */
    public ArrayList<String> names = new ArrayList<>();
    /**
     * Image paths in place mode, used in onCreate to find the start page from the opened path.
     */
    ArrayList<String> placePaths = new ArrayList<>();
    /**
     * Read from the folder_path extra but used as a file path: the folder listed is its parent.
     */
    String imagePath;
    int currentPosition = 0;
    LinearLayout llOptions;
    /**
     * Suffix for the saved file name; only the latest transform counts, so rotating 90 and then
     * flipping vertically gives _flipedV.
     */
    String rotation = "";

    /**
     * Reads the launch extras, restores the changed-folder list, builds the ChangedDirectory for
     * the opened folder, loads the images and opens the pager at the start page. It then wires the
     * private, delete and share buttons. Both bars are slid out of view after the first layout, so
     * the screen opens full screen.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake while this screen is in front.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_preview);
        toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);

        folderName = getIntent().getStringExtra("folder_name");
        imagePath = getIntent().getStringExtra("folder_path");
        // A non-zero position is used as the start page directly; 0 means it is looked up by
        // image_name further down.
        currentPosition = getIntent().getIntExtra("position", 0);
        storageUtils = new StorageUtils(this);
        // One editor is shared by every action below, and each change is committed with apply,
        // which writes asynchronously.
        prefsEditor = PreferenceManager.getDefaultSharedPreferences(this).edit();

        // Gson gives null for a null JSON string, which getString returns when icdir was never
        // written; the check below turns that into an empty list.
        directories = new Gson().fromJson(PreferenceManager
                .getDefaultSharedPreferences(this).getString("icdir", null),
                new TypeToken<ArrayList<ChangedDirectory>>() {
                }.getType());

        if (directories == null) {
            directories = new ArrayList<>();
        }

        File folder = new File(imagePath).getParentFile();
        directory.setFolder(folder.getName());

        String folderId = null;
        // getBucketId may throw; the failure is only logged, and directory then carries a null
        // folder id.
        try {
            folderId = storageUtils.getBucketId(imagePath, folder.getName(), "img");
        } catch (Exception e) {

            Log.d("Preiview_bucketId", "storeImage: " + e.toString());
        }

        directory.setFolderId(folderId);
        directory.setExisted(true);

        // The place database is opened once here and used by every action, including both
        // background tasks.
        dbManager = new PlaceDbManager(this);
        dbManager.open();

        llOptions = findViewById(R.id.llOptions);

        // post waits until llOptions is laid out, so getHeight returns its real height. The 10 ms
        // animations then slide both bars off screen and mark them GONE at the end.
        llOptions.post(new Runnable() {
            @Override
            public void run() {
                llOptions.animate()
                        .translationY(llOptions.getHeight())
                        .setDuration(10)
                        .setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                llOptions.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {
                            }
                        }).start();

                // The toolbar moves up by its own height, the mirror of the option bar moving
                // down.
                toolbar.animate()
                        .translationY(-toolbar.getHeight())
                        .setDuration(10)
                        .setListener(new Animator.AnimatorListener() {
                            @Override
                            public void onAnimationStart(Animator animator) {
                            }

                            @Override
                            public void onAnimationEnd(Animator animator) {
                                toolbar.setVisibility(View.GONE);
                            }

                            @Override
                            public void onAnimationCancel(Animator animator) {
                            }

                            @Override
                            public void onAnimationRepeat(Animator animator) {
                            }
                        }).start();
            }
        });

        viewPager = findViewById(R.id.vpImages);
        // Must run before the index lookups below, which search the names and placePaths lists it
        // fills.
        getFolderImages();

        // indexOf gives -1 when the name is not among the listed images.
        if (currentPosition == 0) {
            currentPosition = names.indexOf(getIntent().getStringExtra("image_name"));

        }

        // In place mode the start page is the opened path's index in placePaths, overriding both
        // values above.
        if (superPlaceItemActivity.isPlace) {
            currentPosition = placePaths.indexOf(imagePath);

        }

        // The activity is passed twice: as the context and as the click listener that reaches
        // onClick.
        superSlideAdapter = new superSlideAdapter(this, imageAlbums, this);
        viewPager.setAdapter(superSlideAdapter);
        viewPager.setCurrentItem(currentPosition);

        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            // A new page drops the working bitmap and angle, so the next transform decodes the new
            // page's file instead of reusing the last page's image.
            @Override
            public void onPageSelected(int position) {
                currentPosition = position;
                currentBitmap = null;
                angle = 0;

                // Page index 2 of 10 images shows "3 OF 10".
                getSupportActionBar().setTitle((position + 1) + " OF " + imageAlbums.size());
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });


        ivPrivate = findViewById(R.id.ivPrivate);
        ivPrivate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ivPrivate.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce));
                // AddToPrivate does the hide in the background behind a progress dialog.
                new AddToPrivate().execute();
            }
        });
        ivDlete = findViewById(R.id.ivDelete);
        // Deletes the current page's file after confirmation, then reloads both this pager and the
        // place screen's list.
        ivDlete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(superPlaceShowActivity.this);
                alertDialog.setTitle("Delete");
                alertDialog.setMessage("Are you sure you want to delete?");
                alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // The progress dialog cannot be cancelled, and all the work below runs on
                        // the main thread before the dialog is dismissed at the end of the
                        // handler.
                        final Dialog progressDialog = new Dialog(superPlaceShowActivity.this, R.style.CustomDialog);
                        progressDialog.setContentView(R.layout.superdialog_progress);
                        progressDialog.setCancelable(false);
                        progressDialog.show();

                        // The file is taken from the pager's current item, not from
                        // currentPosition.
                        String path = imageAlbums.get(viewPager.getCurrentItem()).getPath();
                        File file = new File(path);


                        // The value read from the media path column of the file's row is passed to
                        // deleteMediaOfCity; with no row, or an empty value, the call is skipped.
                        Cursor cursor = dbManager.getMediaInfo(path);
                        String city = "";
                        if (cursor.getCount() > 0) {
                            cursor.moveToFirst();
                            city = cursor.getString(cursor.getColumnIndex(PlaceDbHelper.COLUMN_MEDIA_PATH));
                        }

                        if (!city.isEmpty()) {
                            dbManager.deleteMediaOfCity(city);
                        }

                        cursor.close();

                        // Only a successful delete updates the media store and the change lists; a
                        // failed one shows a toast, but the reload further down runs either way.
                        if (file.delete()) {
                            ChangedDirectory changedDirectory = new ChangedDirectory();
                            changedDirectory.setFolder(file.getParentFile().getName());

                            try {

                                // A path not ending in one of these four video extensions is
                                // treated as an image. Images are recorded under icdir with type
                                // img, and videos under vcdir with type vid.
                                if (!path.endsWith(".mp4") && !path.endsWith(".mkv") && !path.endsWith(".wmv") && !path.endsWith(".3gp")) {
                                    storageUtils.deleteData("img", path);

                                    // The list is reloaded from preferences before the append, so
                                    // entries written by other screens since onCreate are kept.
                                    directories = new Gson().fromJson(PreferenceManager
                                            .getDefaultSharedPreferences(superPlaceShowActivity.this)
                                            .getString("icdir", null),
                                            new TypeToken<ArrayList<ChangedDirectory>>() {
                                            }.getType());

                                    if (directories == null) {
                                        directories = new ArrayList<>();
                                    }
                                    // The bucket id is looked up from the deleted file's path and
                                    // its folder name.
                                    String folderId = storageUtils.getBucketId(file.getAbsolutePath(), file.getParentFile().getName(), "img");
                                    changedDirectory.setFolderId(folderId);
                                    changedDirectory.setExisted(true);
                                    directories.add(changedDirectory);
                                    prefsEditor.putString("icdir", new Gson().toJson(directories));
                                    prefsEditor.apply();


                                    // Removes the deleted item from the shared dDatess list. When
                                    // it is the only item under its header (Header before it, and
                                    // a Header after it or nothing after it), the header goes too:
                                    // [H1, A, H2, B] minus A gives [H2, B], and minus B gives [H1,
                                    // A].
                                    for (int i = 0; i < PlacesPhotoandVideo.dDatess.size(); i++) {
                                        if (PlacesPhotoandVideo.dDatess.get(i) instanceof ContentItem) {
                                            if (PlacesPhotoandVideo.dDatess.get(i).getAl_imagepath().equals(path)) {
                                                if (PlacesPhotoandVideo.dDatess.get((i - 1)) instanceof Header && (((i + 1) < PlacesPhotoandVideo.dDatess.size() && PlacesPhotoandVideo.dDatess.get((i + 1)) instanceof Header) || i == PlacesPhotoandVideo.dDatess.size() - 1)) {
                                                    List<Object> remove = new ArrayList<>();
                                                    remove.add(PlacesPhotoandVideo.dDatess.get((i - 1)));
                                                    remove.add(PlacesPhotoandVideo.dDatess.get((i)));
                                                    PlacesPhotoandVideo.dDatess.removeAll(remove);
                                                } else {
                                                    PlacesPhotoandVideo.dDatess.remove(i);
                                                }
                                            }
                                        }
                                    }
                                    // Rescanning the deleted path lets the media store drop its
                                    // entry.
                                    MediaScannerConnection.scanFile(superPlaceShowActivity.this, new String[]{path}, null,
                                            new MediaScannerConnection.MediaScannerConnectionClient() {
                                                public void onMediaScannerConnected() {
                                                }

                                                public void onScanCompleted(String path, Uri uri) {

                                                }
                                            });
                                } else {

                                // Video branch: same steps as the image branch, but under vcdir
                                // and type vid.
                                storageUtils.deleteData("vid", path);

                                directories = new Gson().fromJson(PreferenceManager
                                        .getDefaultSharedPreferences(superPlaceShowActivity.this)
                                        .getString("vcdir", null),
                                        new TypeToken<ArrayList<ChangedDirectory>>() {
                                        }.getType());

                                if (directories == null) {
                                    directories = new ArrayList<>();
                                }
                                String folderId = storageUtils.getBucketId(path, file.getParentFile().getName(), "vid");
                                changedDirectory.setFolderId(folderId);
                                changedDirectory.setExisted(true);
                                directories.add(changedDirectory);
                                prefsEditor.putString("vcdir", new Gson().toJson(directories));
                                prefsEditor.apply();

                                // Same header-aware removal from dDatess as in the image branch.
                                for (int i = 0; i < PlacesPhotoandVideo.dDatess.size(); i++) {
                                    if (PlacesPhotoandVideo.dDatess.get(i) instanceof ContentItem) {
                                        if (PlacesPhotoandVideo.dDatess.get(i).getAl_imagepath().equals(path)) {
                                            if (PlacesPhotoandVideo.dDatess.get((i - 1)) instanceof Header && (((i + 1) < PlacesPhotoandVideo.dDatess.size() && PlacesPhotoandVideo.dDatess.get((i + 1)) instanceof Header) || i == PlacesPhotoandVideo.dDatess.size() - 1)) {
                                                List<Object> remove = new ArrayList<>();
                                                remove.add(PlacesPhotoandVideo.dDatess.get((i - 1)));
                                                remove.add(PlacesPhotoandVideo.dDatess.get((i)));
                                                PlacesPhotoandVideo.dDatess.removeAll(remove);
                                            } else {
                                                PlacesPhotoandVideo.dDatess.remove(i);
                                            }
                                        }
                                    }
                                }
                                }

                            } catch (Exception e) {

                                Log.d("delete", e.toString());
                                // Even when the bookkeeping throws, the path is still rescanned.
                                MediaScannerConnection.scanFile(superPlaceShowActivity.this, new String[]{path}, null,
                                        new MediaScannerConnection.MediaScannerConnectionClient() {
                                            public void onMediaScannerConnected() {
                                            }

                                            public void onScanCompleted(String path, Uri uri) {

                                            }
                                        });
                            }


                        } else {
                            Toast.makeText(superPlaceShowActivity.this, "Can't delete", Toast.LENGTH_SHORT).show();
                        }
                            // Flags the album as changed, then rebuilds the place screen's list
                            // for its current city through superPlaceItemActivity's static members
                            // and refreshes its adapter.
                            prefsEditor.putBoolean("isAlbumChanged", true);
                            prefsEditor.apply();
                            superPlaceItemActivity.generateItems(dbManager.getMediaOfCity(superPlaceItemActivity.city));
                            superPlaceItemActivity.placeItemAdapter.notifyDataSetChanged();


                            // Reloads the images, from disk or from the rebuilt place list. A new
                            // adapter is set and the pager reopened at currentPosition, or the
                            // screen closes when nothing is left.
                            getFolderImages();

                            if (imageAlbums.size() > 0) {
                                superSlideAdapter = new superSlideAdapter(superPlaceShowActivity.this, imageAlbums, superPlaceShowActivity.this);
                                viewPager.setAdapter(superSlideAdapter);
                                viewPager.setCurrentItem(currentPosition);
                            } else {
                                onBackPressed();
                            }


                            if (progressDialog.isShowing()) {
                                progressDialog.dismiss();
                            }
                    }
                });
                alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });

                alertDialog.show();
            }
        });
        // Shares the current page's file as a content Uri; the read-grant flag lets the receiving
        // app open it.
        ivSHare = findViewById(R.id.ivShare);
        ivSHare.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ivSHare.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce));
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Here are some placesImages.");
                shareIntent.setType("image/*");
                ArrayList<Uri> files = new ArrayList<Uri>();
                // The authority here must match the FileProvider declared for the app, as with the
                // getPackageName() form used by the share menu item.
                files.add(FileProvider.getUriForFile(superPlaceShowActivity.this, "com.fendedor.playit.videoplayer.provider", new File(imageAlbums.get(viewPager.getCurrentItem()).getPath())));
                shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
                startActivity(shareIntent);
            }
        });
        // Sets the first title; onPageSelected keeps it updated afterwards.
        getSupportActionBar().setTitle((currentPosition + 1) + "OF " + imageAlbums.size());
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setElevation(15f);
    }


    /**
     * Slides the toolbar and option bar in (show true) or out over 300 ms. Showing sets VISIBLE at
     * the start, so the bars are drawn while they move in. Hiding sets GONE only at the end, so
     * they stay visible while they slide away.
     */
    private void animateLayouts(boolean show) {
        if (show) {
            llOptions.animate()
                    .translationY(0)
                    .setDuration(300)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                            llOptions.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {
                        }
                    }).start();

            toolbar.animate()
                    .translationY(0)
                    .setDuration(300)
                    .setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animator) {
                            toolbar.setVisibility(View.VISIBLE);
                        }

                        @Override
                        public void onAnimationEnd(Animator animator) {
                        }

                        @Override
                        public void onAnimationCancel(Animator animator) {
                        }

                        @Override
                        public void onAnimationRepeat(Animator animator) {
                        }
                    }).start();

            return;
        }
        llOptions.animate()
                .translationY(llOptions.getHeight())
                .setDuration(300)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        llOptions.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                }).start();

        toolbar.animate()
                .translationY(-toolbar.getHeight())
                .setDuration(300)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animator) {
                    }

                    @Override
                    public void onAnimationEnd(Animator animator) {
                        toolbar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onAnimationCancel(Animator animator) {
                    }

                    @Override
                    public void onAnimationRepeat(Animator animator) {
                    }
                }).start();
    }


    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {

        super.onBackPressed();
    }

    /**
     * Keeps the menu and hides its first item until a rotate or flip has produced an unsaved
     * bitmap.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_place, menu);
        currentmenu = menu;

        currentmenu.getItem(0).setVisible(false);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Runs each menu action against the page the pager shows. Before the switch, any item, home
     * included, decodes the current file into currentBitmap when none is loaded, so the transforms
     * work on the latest state of the page.
     */
    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {

        Matrix matrix;
        if (currentBitmap == null) {
            currentBitmap = BitmapFactory.decodeFile(imageAlbums.get(viewPager.getCurrentItem()).getPath());
        }
        switch (item.getItemId()) {
            case android.R.id.home:
                // The up arrow just finishes the activity.
                finish();
                return true;

            case R.id.share:
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND_MULTIPLE);
                shareIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                shareIntent.putExtra(Intent.EXTRA_SUBJECT, "Here are some placesImages.");
                shareIntent.setType("image/*");
                ArrayList<Uri> files = new ArrayList<Uri>();
                // Same sharing as the bottom-bar button, with the authority built from the package
                // name.
                files.add(FileProvider.getUriForFile(superPlaceShowActivity.this, getPackageName() + ".provider", new File(imageAlbums.get(viewPager.getCurrentItem()).getPath())));
                shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
                startActivity(shareIntent);
                return true;

            case R.id.clock90:
                // Each transform draws currentBitmap through a Matrix into a new bitmap with
                // filtering on. The result is shown in the ImageView of the page whose view
                // carries the current position as its tag. The first menu item is revealed, and
                // the result is kept for the next step.
                matrix = new Matrix();
                angle = angle + 90;
                matrix.postRotate(90);
                Bitmap rotatedBitmap90 = Bitmap.createBitmap(currentBitmap, 0, 0, currentBitmap.getWidth(), currentBitmap.getHeight(), matrix, true);
                ((ImageView) viewPager.findViewWithTag(viewPager.getCurrentItem()).findViewById(R.id.image)).setImageBitmap(rotatedBitmap90);
                currentmenu.getItem(0).setVisible(true);
                currentBitmap = rotatedBitmap90;
                rotation = "_rotated90";
                // angle wraps at a full turn: four 90-degree steps give 90, 180, 270, then 360,
                // which resets to 0.
                if (angle == 360) {
                    angle = 0;
                }

                return true;

            case R.id.clock180:
                matrix = new Matrix();
                angle = angle + 180;
                matrix.postRotate(180);
                Bitmap rotatedBitmap180 = Bitmap.createBitmap(currentBitmap, 0, 0, currentBitmap.getWidth(), currentBitmap.getHeight(), matrix, true);
                ((ImageView) viewPager.findViewWithTag(viewPager.getCurrentItem()).findViewById(R.id.image)).setImageBitmap(rotatedBitmap180);
                currentmenu.getItem(0).setVisible(true);
                currentBitmap = rotatedBitmap180;
                rotation = "_rotated180";
                // 180 plus 180 reaches 360 and resets, while 90 followed by 180 gives 270 with no
                // reset.
                if (angle == 360) {
                    angle = 0;
                }

                return true;

            case R.id.anti90:
                matrix = new Matrix();
                angle = angle - 90;
                matrix.postRotate(-90);
                Bitmap toAnti90 = Bitmap.createBitmap(currentBitmap, 0, 0, currentBitmap.getWidth(), currentBitmap.getHeight(), matrix, true);
                ((ImageView) viewPager.findViewWithTag(viewPager.getCurrentItem()).findViewById(R.id.image)).setImageBitmap(toAnti90);
                currentmenu.getItem(0).setVisible(true);
                currentBitmap = toAnti90;
                rotation = "_rotated_anti90";
                // Counter-clockwise steps count down: four -90 steps reach -360 and reset to 0.
                // Mixed directions simply add, so 90 then -180 gives -90.
                if (angle == -360) {
                    angle = 0;
                }


                return true;

            case R.id.anti180:
                matrix = new Matrix();
                angle = angle - 180;
                matrix.postRotate(-180);
                Bitmap rotatedBitmapAnti180 = Bitmap.createBitmap(currentBitmap, 0, 0, currentBitmap.getWidth(), currentBitmap.getHeight(), matrix, true);
                ((ImageView) viewPager.findViewWithTag(viewPager.getCurrentItem()).findViewById(R.id.image)).setImageBitmap(rotatedBitmapAnti180);
                currentmenu.getItem(0).setVisible(true);
                currentBitmap = rotatedBitmapAnti180;
                rotation = "_rotated_anti180";
                if (angle == -360) {
                    angle = 0;
                }
                return true;

            case R.id.flipV:
                matrix = new Matrix();
                // Scale (1, -1) mirrors top to bottom; flips leave angle unchanged.
                matrix.postScale(1, -1);
                Bitmap flippedBitmapV = Bitmap.createBitmap(currentBitmap, 0, 0, currentBitmap.getWidth(), currentBitmap.getHeight(), matrix, true);
                ((ImageView) viewPager.findViewWithTag(viewPager.getCurrentItem()).findViewById(R.id.image)).setImageBitmap(flippedBitmapV);
                currentmenu.getItem(0).setVisible(true);
                currentBitmap = flippedBitmapV;
                rotation = "_flipedV";
                return true;

            case R.id.flipH:

                matrix = new Matrix();
                // Scale (-1, 1) mirrors left to right.
                matrix.postScale(-1, 1);
                Bitmap flippedBitmapH = Bitmap.createBitmap(currentBitmap, 0, 0, currentBitmap.getWidth(), currentBitmap.getHeight(), matrix, true);
                ((ImageView) viewPager.findViewWithTag(viewPager.getCurrentItem()).findViewById(R.id.image)).setImageBitmap(flippedBitmapH);
                currentmenu.getItem(0).setVisible(true);
                currentBitmap = flippedBitmapH;
                rotation = "_flipedH";

                return true;

            case R.id.save:
                // The regex splits at the last dot only: IMG_1.new.jpg gives IMG_1.new and jpg.
                // After a 90-degree turn the file is written as IMG_1.new_rotated90.jpg in the
                // same bucket folder, beside the original.
                String[] fileParts = imageAlbums.get(viewPager.getCurrentItem()).getTitle().split("\\.(?=[^.]*$)");
                String pathto = imageAlbums.get(viewPager.getCurrentItem()).getPathOfBucket() + "/" + fileParts[0] + rotation + "." + fileParts[1];
                storeImage(pathto);
                return true;

            case R.id.vault:

                // Moves the current file into the hidden .gaVault folder on external storage by
                // renaming it. The original path is then recorded under a preference key equal to
                // the new path.
                String root = Environment.getExternalStorageDirectory() + "/.gaVault";
                File myDir = new File(root);
                if (!myDir.exists()) {
                    myDir.mkdirs();
                }

                // Checked again after mkdirs, because creating the folder can fail.
                if (myDir.exists()) {

                    final String frompath = imageAlbums.get(viewPager.getCurrentItem()).getPath();
                    final String name = new File(frompath).getName();
                    File fromfile = new File(frompath);

                    String topath = root + "/" + name;
                    File file = new File(topath);
                    if (file.exists()) {
                        // pick a free "name (n).ext" in the vault, at most 32 tries
                        String fileName = topath.substring(0, topath.lastIndexOf('.'));
                        String baseName = fileName.substring(fileName.lastIndexOf('/') + 1);
                        // With IMG_1.jpg already in the vault, the candidates are IMG_1 (1).jpg,
                        // IMG_1 (2).jpg and so on. The loop starts from the vault folder itself,
                        // which exists, so at least one candidate is built, and after 32 tries
                        // topath keeps the last one.
                        int i = 0;
                        File candidate = new File(root);
                        while (candidate.exists()) {
                            if (i < 32) {
                                i++;
                                candidate = new File(root, baseName + " (" + i + ")." + StorageUtils.getExtFromFilename(name));
                                topath = candidate.getAbsolutePath();
                                continue;

                            }

                            break;
                        }
                    }

                    File tofile = new File(topath);
                    // renameTo only works within one file system; a failed rename logs and returns
                    // without touching the pager list.
                    if (fromfile.renameTo(tofile)) {


                        // Updates the file's row in the place database through updateType, using
                        // the id and type read from that same row.
                        Cursor cursor = dbManager.getMediaInfo(frompath);
                        if (cursor.getCount() > 0) {
                            cursor.moveToFirst();
                            String id = cursor.getString(cursor.getColumnIndex(PlaceDbHelper.COLUMN_ID));
                            String type = cursor.getString(cursor.getColumnIndex(PlaceDbHelper.COLUMN_MEDIA_TYPE));
                            dbManager.updateType(id, type);
                        }

                        cursor.close();

                        Log.d("Path", topath);

                        try {
                            storageUtils.updateData("img", topath, frompath);
                        } catch (Exception e) {
                            Log.d("vault", "onClick: " + e.toString());
                        }
                        // Key is the vault path and value the original path, so the original
                        // location can be found from the hidden file.
                        prefsEditor.putString(topath, frompath);
                        prefsEditor.apply();
                        Log.d("Moved", "Successfully");
                        // The opened folder, not the vault, is recorded as changed.
                        directories.add(directory);
                        prefsEditor.putString("icdir", new Gson().toJson(directories));
                        prefsEditor.apply();


                        // This removal differs from the bottom-bar delete. When the item sits
                        // between a Header and an AdItem, all three go: [H1, A, Ad, H2, B] minus A
                        // gives [H2, B]. Otherwise only the item is removed.
                        for (int i = 0; i < PlacesPhotoandVideo.dDatess.size(); i++) {
                            if (PlacesPhotoandVideo.dDatess.get(i) instanceof ContentItem) {
                                if (PlacesPhotoandVideo.dDatess.get(i).getAl_imagepath().equals(frompath)) {
                                    if (PlacesPhotoandVideo.dDatess.get((i - 1)) instanceof Header && (i + 1) < PlacesPhotoandVideo.dDatess.size() && PlacesPhotoandVideo.dDatess.get((i + 1)) instanceof AdItem) {
                                        List<Object> remove = new ArrayList<>();
                                        remove.add(PlacesPhotoandVideo.dDatess.get((i - 1)));
                                        remove.add(PlacesPhotoandVideo.dDatess.get((i)));
                                        remove.add(PlacesPhotoandVideo.dDatess.get((i + 1)));
                                        PlacesPhotoandVideo.dDatess.removeAll(remove);
                                    } else {
                                        PlacesPhotoandVideo.dDatess.remove(i);
                                    }
                                    // re-check the same index after the removal
                                    i--;
                                }
                            }
                        }


                    } else {
                        Log.d("Moved", "failed");
                        return true;
                    }

                }
                // Drops the current item from the pager list and restarts at the first page.
                imageAlbums.remove(viewPager.getCurrentItem());
                currentPosition = 0;
                superSlideAdapter.notifyDataSetChanged();
                getSupportActionBar().setTitle((currentPosition + 1) + "/" + imageAlbums.size());
                viewPager.setCurrentItem(currentPosition);
                Toast.makeText(superPlaceShowActivity.this, "Moved successfully", Toast.LENGTH_SHORT).show();

                prefsEditor.putBoolean("isAlbumChanged", true);
                prefsEditor.apply();
                return true;

            case R.id.delete:
                // Menu delete removes the file and its pager entry, then updates dDatess, putting
                // back an AdItem that was removed together with its header.
                AlertDialog.Builder alertDialog = new AlertDialog.Builder(superPlaceShowActivity.this);
                alertDialog.setTitle("Delete");
                alertDialog.setMessage("Are you sure you want to delete?");
                alertDialog.setPositiveButton("YES", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        String path = imageAlbums.get(viewPager.getCurrentItem()).getPath();
                        File file = new File(path);
                        // imageAlbums shrinks only on a successful delete, but the list and
                        // preference updates after this block run either way.
                        if (file.delete()) {
                            imageAlbums.remove(viewPager.getCurrentItem());
                            try {
                                storageUtils.deleteData("img", path);
                            } catch (Exception e) {
                                android.util.Log.w("Constraints", "Failed to delete " + e.toString());
                            }

                            currentPosition = 0;

                            // Same database step as the bottom-bar delete: the media path column
                            // value goes to deleteMediaOfCity.
                            Cursor cursor = dbManager.getMediaInfo(path);
                            if (cursor.getCount() > 0) {
                                cursor.moveToFirst();
                                String city = cursor.getString(cursor.getColumnIndex(PlaceDbHelper.COLUMN_MEDIA_PATH));
                                dbManager.deleteMediaOfCity(city);
                            }
                            cursor.close();
                        }


                        AdItem adItem = null;

                        for (int i = 0; i < PlacesPhotoandVideo.dDatess.size(); i++) {
                            if (PlacesPhotoandVideo.dDatess.get(i) instanceof ContentItem) {
                                if (PlacesPhotoandVideo.dDatess.get(i).getAl_imagepath().equals(path)) {
                                    // Header, item and AdItem are removed together here, and the
                                    // ad is kept in adItem so it can be reinserted below.
                                    if (PlacesPhotoandVideo.dDatess.get((i - 1)) instanceof Header && (i + 1) < PlacesPhotoandVideo.dDatess.size() && PlacesPhotoandVideo.dDatess.get((i + 1)) instanceof AdItem) {
                                        List<Object> remove = new ArrayList<>();
                                        remove.add(PlacesPhotoandVideo.dDatess.get((i - 1)));
                                        remove.add(PlacesPhotoandVideo.dDatess.get((i)));
                                        remove.add(PlacesPhotoandVideo.dDatess.get((i + 1)));
                                        adItem = (AdItem) PlacesPhotoandVideo.dDatess.get((i + 1));
                                        PlacesPhotoandVideo.dDatess.removeAll(remove);
                                    } else {
                                        PlacesPhotoandVideo.dDatess.remove(i);
                                    }
                                    // re-check the same index after the removal
                                    i--;

                                }
                            }
                        }

                        if (adItem != null) {
                            // put the ad back just before the second header, or at the top
                            int c = 0;
                            int keep = 0;
                            // Trace: in [H1, X, H2, Y] the second header is at 2, so keep is 1 and
                            // the list becomes [H1, Ad, X, H2, Y]. With fewer than two headers,
                            // keep stays 0 and the ad goes first.
                            for (int i = 0; i < PlacesPhotoandVideo.dDatess.size(); i++) {
                                if (PlacesPhotoandVideo.dDatess.get(i) instanceof Header) {
                                    c++;
                                    if (c == 2) {
                                        keep = i - 1;

                                        break;


                                    }
                                }
                            }
                            PlacesPhotoandVideo.dDatess.add(keep, adItem);
                        }

                        currentPosition = 0;
                        prefsEditor.putBoolean("isAlbumChanged", true);
                        prefsEditor.apply();

                        // The opened folder is recorded as changed under icdir.
                        directories.add(directory);
                        prefsEditor.putString("icdir", new Gson().toJson(directories));
                        prefsEditor.apply();
                        superSlideAdapter.notifyDataSetChanged();

                        // The title shows the first page over the new count, e.g. "1/9" after
                        // deleting from 10.
                        getSupportActionBar().setTitle((currentPosition + 1) + "/" + imageAlbums.size());
                        viewPager.setCurrentItem(currentPosition);


                    }
                });
                alertDialog.setNegativeButton("NO", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {

                        dialog.cancel();
                    }
                });

                alertDialog.show();
                return true;
            case R.id.rename:

                // Rename dialog prefilled with the title minus its extension; the file's extension
                // is always kept on the new name.
                final Dialog dialog = new Dialog(superPlaceShowActivity.this);
                dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                dialog.setContentView(R.layout.superdialog_rename);
                dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
                dialog.setCanceledOnTouchOutside(true);
                // set dialog values
                final EditText editText = dialog.findViewById(R.id.txtRename);
                // The cut is at the last dot, so IMG_1.jpg is shown as IMG_1.
                editText.setText(imageAlbums.get(viewPager.getCurrentItem()).getTitle().substring(0, imageAlbums.get(viewPager.getCurrentItem()).getTitle().lastIndexOf('.')));
                final TextView cancel = dialog.findViewById(R.id.tvCopyCancel);
                cancel.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        dialog.dismiss();
                    }
                });
                TextView okay = dialog.findViewById(R.id.txtDialogConfirm);
                okay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {

                        // An empty name is refused with an inline error, and the dialog stays
                        // open.
                        if (editText.getText().toString().isEmpty()) {
                            editText.setError("Enter album name first");
                        } else {

                            final String fromPath = imageAlbums.get(viewPager.getCurrentItem()).getPath();
                            String fileType = StorageUtils.getExtFromFilename(new File(fromPath).getName());
                            // Renaming /x/IMG_1.jpg to beach targets /x/beach.jpg. If that exists,
                            // beach (1).jpg, beach (2).jpg and so on are tried, up to 32 times.
                            final String renamed = new File(fromPath).getParentFile().getAbsolutePath() + "/" + editText.getText().toString() + "." + fileType;
                            File file = new File(renamed);
                            String toPath = renamed;
                            if (file.exists()) {
                                String fileName = renamed.substring(0, renamed.lastIndexOf('.'));
                                String baseName = fileName.substring(fileName.lastIndexOf('/') + 1);
                                int i = 0;
                                while (file.exists()) {
                                    if (i < 32) {
                                        i++;
                                        file = new File(new File(renamed).getParentFile(), baseName + " (" + i + ")." + fileType);
                                        toPath = file.getAbsolutePath();
                                        continue;
                                    }
                                    break;
                                }
                            }

                            // On success the media store entry, the place database row (path and
                            // title) and the pager item all move to the new path.
                            if (new File(fromPath).renameTo(new File(toPath))) {
                                Log.d("Rename", "Successfully");
                                try {
                                    storageUtils.updateData("img", toPath, fromPath);
                                } catch (Exception e) {
                                    Log.d("Constraints", "onClick: " + e.toString());
                                }

                                Cursor cursor = dbManager.getMediaInfo(fromPath);
                                if (cursor.getCount() > 0) {
                                    cursor.moveToFirst();
                                    String id = cursor.getString(cursor.getColumnIndex(PlaceDbHelper.COLUMN_ID));
                                    dbManager.updateMedia(toPath, editText.getText().toString() + "." + fileType, id);
                                }
                                cursor.close();

                                // The pager item is edited in place, so notifyDataSetChanged shows
                                // the new title without reloading the folder.
                                imageAlbums.get(viewPager.getCurrentItem()).setChecked(false);
                                imageAlbums.get(viewPager.getCurrentItem()).setPath(toPath);
                                imageAlbums.get(viewPager.getCurrentItem()).setTitle(editText.getText().toString() + "." + fileType);
                                superSlideAdapter.notifyDataSetChanged();
                                Toast.makeText(superPlaceShowActivity.this, "Renamed successfully", Toast.LENGTH_SHORT).show();
                                dialog.dismiss();

                                prefsEditor.putBoolean("isAlbumChanged", true);
                                prefsEditor.apply();

                                // The opened folder is recorded as changed under icdir.
                                directories.add(directory);
                                prefsEditor.putString("icdir", new Gson().toJson(directories));
                                prefsEditor.apply();


                            } else
                                Log.d("Rename", "failed");
                        }
                    }
                });

                dialog.show();
                return true;

            case R.id.moveTO:
                // moveTO and copyTo share chooseFolder; the flag decides whether the source is
                // removed afterwards.
                chooseFolder(true);
                return true;

            case R.id.copyTo:
                chooseFolder(false);
                return true;

            case R.id.setAs:

                try {
                    File fileForSetAs = new File(imageAlbums.get(viewPager.getCurrentItem()).getPath());

                    Uri setAsUri;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        setAsUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", fileForSetAs);
                    } else {
                        setAsUri = Uri.fromFile(fileForSetAs);
                    }

                    // ACTION_ATTACH_DATA with a chooser lets the user pick an app to use the
                    // image; any exception is only printed.
                    Intent setasIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                    setasIntent.addCategory(Intent.CATEGORY_DEFAULT);
                    setasIntent.setDataAndType(setAsUri, "image/*");
                    setasIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    setasIntent.putExtra("mimeType", "image/*");
                    startActivity(Intent.createChooser(setasIntent, "Set as"));
                } catch (Exception e) {
                    e.printStackTrace();
                }

                return true;

            case R.id.print:

                // Prints the decoded image scaled to fit the page. The job name is the file name
                // without its last extension, so IMG_1.jpg gives IMG_1.
                PrintHelper photoPrinter = new PrintHelper(this);
                photoPrinter.setScaleMode(PrintHelper.SCALE_MODE_FIT);
                photoPrinter.printBitmap(new File(imageAlbums.get(viewPager.getCurrentItem()).getPath()).getName().replaceFirst("[.][^.]+$", ""), BitmapFactory.decodeFile(imageAlbums.get(viewPager.getCurrentItem()).getPath()));
                return true;

            case R.id.info:
                // Fills the info dialog with the name, path, size, resolution and modified time of
                // the current page.
                infod = new Dialog(this);
                infod.requestWindowFeature(Window.FEATURE_NO_TITLE);
                infod.setContentView(R.layout.placedialog_info);
                infod.setCanceledOnTouchOutside(true);

                TextView tvPath = infod.findViewById(R.id.tvPath);
                TextView tvFiles = infod.findViewById(R.id.tvFiles);
                TextView lblFiles = infod.findViewById(R.id.lblFiles);
                TextView lblName = infod.findViewById(R.id.lblName);
                TextView tvModified = infod.findViewById(R.id.tvModified);
                TextView btnOk = infod.findViewById(R.id.btnOk);

                TextView lblPath = infod.findViewById(R.id.lblPath);
                lblPath.setVisibility(View.VISIBLE);
                tvPath.setVisibility(View.VISIBLE);

                tvModified.setVisibility(View.VISIBLE);
                TextView lblModified = infod.findViewById(R.id.lblModified);
                lblModified.setVisibility(View.VISIBLE);


                String selectedImage = imageAlbums.get(viewPager.getCurrentItem()).getPath();

                ((TextView) infod.findViewById(R.id.tvName)).setText(imageAlbums.get(viewPager.getCurrentItem()).getTitle());
                tvPath.setText(selectedImage);

                // getSize holds the byte count as a string; formatFileSize turns it into a
                // readable unit.
                long length = Long.parseLong(imageAlbums.get(viewPager.getCurrentItem()).getSize());
                String size = Formatter.formatFileSize(this, length);


                ((TextView) infod.findViewById(R.id.tvSize)).setText(size);


                Bitmap bitmap = null;
                try {
                    // The whole file is decoded only to read its dimensions. An IOException leaves
                    // bitmap null, which hides the resolution row.
                    bitmap = MediaStore.Images.Media.getBitmap(getContentResolver(), Uri.fromFile(new File(selectedImage)));
                } catch (IOException e) {
                    e.printStackTrace();
                }

                // width and height stay 0 when decoding failed, so the resolution text is skipped
                // as well.
                float width = 0, height = 0;
                if (bitmap != null) {
                    width = bitmap.getWidth();
                    height = bitmap.getHeight();

                } else {
                    lblFiles.setVisibility(View.GONE);
                    tvFiles.setVisibility(View.GONE);
                }
                if ((width != 0) && (height != 0)) {
                    tvFiles.setVisibility(View.VISIBLE);
                    lblFiles.setVisibility(View.VISIBLE);

                    // Megapixels divide by 1,024,000: 4000x3000 gives 12,000,000 / 1,024,000 =
                    // 11.72. It is shown as "4000.0x3000.0 (11.7mp)", because the sizes are floats
                    // and the format keeps one decimal.
                    float megapixels = width * height;
                    megapixels /= 1024000f;

                    DecimalFormat df = new DecimalFormat("#.#");
                    tvFiles.setText(width + "x" + height + " (" + df.format(megapixels) + "mp)");
                }

                // getLast_modified holds epoch milliseconds as a string, parsed and passed with
                // the pattern to MainActivity.getDate.
                tvModified.setText(MainActivity.getDate(Long.parseLong(imageAlbums.get(viewPager.getCurrentItem()).getLast_modified()), "dd/MM/yyyyy hh:mm:ss a"));
                btnOk.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        infod.dismiss();
                    }
                });
                infod.show();
                return true;

            case R.id.path:

                ClipboardManager clipboard = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                // Copies the current page's full path to the clipboard as plain text.
                ClipData clip = ClipData.newPlainText("copy path", imageAlbums.get(viewPager.getCurrentItem()).getPath());
                clipboard.setPrimaryClip(clip);
                Toast.makeText(this, "Path copied successfully", Toast.LENGTH_SHORT).show();
                return true;

        }


        // Items not handled above fall through to the default handling.
        return super.onOptionsItemSelected(item);
    }


    /**
     * Handles request code 2 with an OK result. When the returned intent says the image was saved
     * after editing, the pager is rebuilt from the folder in folder_path and opened at its last
     * item.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (resultCode == RESULT_OK) {
            switch (requestCode) {
                case 2:
                    // getBooleanExtra defaults to false, so a result without the flag changes
                    // nothing.
                    if (data.getBooleanExtra("saved_after_editing", false)) {
                        previewAct = false;
                        imageAlbums.clear();
                        folderName = data.getStringExtra("folder_name");
                        String folderPath = data.getStringExtra("folder_path");
                        Log.d("foldername", "onActivityResult: " + folderName + "---->" + folderPath);
                        File file = new File(folderPath);
                        images = file.listFiles();
                        for (int j = 0; j < images.length; j++) {
                            File figFile = images[j];
                            // The path is lower-cased first, so IMG.JPG matches just like img.jpg.
                            if (images[j].getAbsolutePath().toLowerCase().endsWith(".jpg") || images[j].getAbsolutePath().toLowerCase().endsWith(".jpeg") || images[j].getAbsolutePath().toLowerCase().endsWith(".png") ||
                                    images[j].getAbsolutePath().toLowerCase().endsWith(".gif") || images[j].getAbsolutePath().toLowerCase().endsWith(".webp")) {
                                AllImageAlbum pictureFacer = new AllImageAlbum();
                                pictureFacer.setTitle(figFile.getName());
                                pictureFacer.setSize(String.valueOf(figFile.length()));
                                pictureFacer.setLast_modified(String.valueOf(figFile.lastModified()));
                                pictureFacer.setBucket(figFile.getParentFile().getName());
                                pictureFacer.setTotalImages(String.valueOf(images.length));
                                pictureFacer.setPathOfBucket(file.getAbsolutePath());
                                pictureFacer.setPath(figFile.getAbsolutePath());
                                pictureFacer.setChecked(false);
                                imageAlbums.add(pictureFacer);
                            }
                            // getLast_modified is compared as a string, which orders like the
                            // numbers only while all timestamps have the same digit count. The
                            // sort, title and adapter reset sit inside the file loop, so they
                            // repeat for each listed file, and the final pass decides what is
                            // shown.
                            Collections.sort(imageAlbums, new Comparator<AllImageAlbum>() {
                                @Override
                                public int compare(AllImageAlbum first, AllImageAlbum second) {
                                    return first.getLast_modified().compareTo(second.getLast_modified());
                                }
                            });
                            // With 12 images the title reads "12/12".
                            getSupportActionBar().setTitle(imageAlbums.size() + "/" + imageAlbums.size());
                            // After the ascending sort, the last item is the most recently
                            // modified one.
                            this.currentPosition = imageAlbums.size() - 1;
                            viewPager.setAdapter(new superSlideAdapter(this, imageAlbums, this));
                            viewPager.setCurrentItem(imageAlbums.size() - 1);
                        }
                    }
                    break;

            }
        }
    }

    /**
     * Shows a grid of albums from superConstants.superAlbumListNew and starts a MoveTask for the
     * current page into the chosen one. The destination is the parent directory of the album's
     * media path. deleteAfter true moves the file and false copies it.
     */
    private void chooseFolder(final boolean deleteAfter) {
        final Dialog dialog = new Dialog(this, R.style.CustomDialog);
        dialog.setContentView(R.layout.superdialog_move_copy);
        ((TextView) dialog.findViewById(R.id.tvCopyTitle)).setText(deleteAfter ? "Move To" : "Copy To");
        // Creating a new album is not offered in this dialog.
        dialog.findViewById(R.id.tvCreateNew).setVisibility(View.GONE);
        dialog.findViewById(R.id.tvCopyCancel).setOnClickListener(view -> superDialogDismiss.dismissWithCheck(dialog));
        GridView folders = dialog.findViewById(R.id.lvFolder);
        folders.setAdapter(new superFolderAdapter(this, superConstants.superAlbumListNew));
        folders.setOnItemClickListener((adapterView, view, i, l) -> {
            superDialogDismiss.dismissWithCheck(dialog);
            // A one-element list feeds MoveTask's list API; the dialog is dismissed before the
            // task starts.
            new MoveTask(new ArrayList<>(Collections.singletonList(imageAlbums.get(viewPager.getCurrentItem()))),
                    new File(superConstants.superAlbumListNew.get(i).getMediaPath()).getParent(), deleteAfter).execute();
        });
        dialog.show();
    }

    /**
     * Refills imageAlbums for the pager. Outside place mode it lists the opened file's folder in
     * listing order and keeps .jpg, .jpeg, .png, .gif and .webp files, plus the same names ending
     * in .crypt, matched case-insensitively. In place mode it takes the ContentItem entries of
     * superPlaceItemActivity.items. names and placePaths are appended to, not cleared.
     */
    public void getFolderImages() {
        imageAlbums.clear();
        File folder = new File(imagePath).getParentFile();

        if (!superPlaceItemActivity.isPlace) {
            images = folder.listFiles();
            for (int j = 0; j < images.length; j++) {
                File figFile = images[j];
                if (images[j].getAbsolutePath().toLowerCase().endsWith(".jpg") || images[j].getAbsolutePath().toLowerCase().endsWith(".jpeg") || images[j].getAbsolutePath().toLowerCase().endsWith(".png") ||
                        images[j].getAbsolutePath().toLowerCase().endsWith(".gif") || images[j].getAbsolutePath().toLowerCase().endsWith(".webp")) {
                    AllImageAlbum pictureFacer = new AllImageAlbum();
                    pictureFacer.setTitle(figFile.getName());
                    pictureFacer.setSize(String.valueOf(figFile.length()));
                    pictureFacer.setLast_modified(String.valueOf(figFile.lastModified()));
                    pictureFacer.setBucket(figFile.getParentFile().getName());
                    // The total stored on each item is the size of the whole listing, non-images
                    // included.
                    pictureFacer.setTotalImages(String.valueOf(images.length));
                    pictureFacer.setPathOfBucket(folder.getAbsolutePath());
                    pictureFacer.setPath(figFile.getAbsolutePath());
                    pictureFacer.setChecked(false);
                    imageAlbums.add(pictureFacer);
                    names.add(figFile.getName());
                } else if (images[j].getAbsolutePath().toLowerCase().endsWith(".jpg.crypt") || images[j].getAbsolutePath().toLowerCase().endsWith(".jpeg.crypt") || images[j].getAbsolutePath().toLowerCase().endsWith(".png.crypt") ||
                        images[j].getAbsolutePath().toLowerCase().endsWith(".gif.crypt") || images[j].getAbsolutePath().toLowerCase().endsWith(".webp.crypt")) {
                    AllImageAlbum pictureFacer = new AllImageAlbum();
                    pictureFacer.setTitle(figFile.getName());
                    pictureFacer.setSize(String.valueOf(figFile.length()));
                    pictureFacer.setLast_modified(String.valueOf(figFile.lastModified()));
                    pictureFacer.setBucket(figFile.getParentFile().getName());
                    pictureFacer.setTotalImages(String.valueOf(images.length));
                    pictureFacer.setPathOfBucket(folder.getAbsolutePath());
                    pictureFacer.setPath(figFile.getAbsolutePath());
                    pictureFacer.setChecked(false);
                    imageAlbums.add(pictureFacer);
                    names.add(figFile.getName());
                }
            }

        } else {
            for (int j = 0; j < superPlaceItemActivity.items.size(); j++) {

                if (superPlaceItemActivity.items.get(j) instanceof ContentItem) {

                    // Place mode accepts .jpg, .jpeg, .png and .webp only; .gif paths are left out
                    // here.
                    if (superPlaceItemActivity.items.get(j).getAl_imagepath().toLowerCase().endsWith(".jpg") || superPlaceItemActivity.items.get(j).getAl_imagepath().toLowerCase().endsWith(".jpeg") || superPlaceItemActivity.items.get(j).getAl_imagepath().toLowerCase().endsWith(".png") ||
                            superPlaceItemActivity.items.get(j).getAl_imagepath().toLowerCase().endsWith(".webp")) {
                        ContentItem contentItem = (ContentItem) superPlaceItemActivity.items.get(j);
                        Log.d("preview_place", "getFolderImages: " + (j + 1));
                        File file = new File(contentItem.getAl_imagepath());
                        AllImageAlbum pictureFacer = new AllImageAlbum();
                        pictureFacer.setTitle(contentItem.getTitle());
                        pictureFacer.setSize(String.valueOf(file.length()));
                        pictureFacer.setBucket(file.getParentFile().getName());
                        pictureFacer.setChecked(false);
                        pictureFacer.setLast_modified(String.valueOf(file.lastModified()));
                        pictureFacer.setPathOfBucket(file.getParentFile().getAbsolutePath());
                        // Place items carry a total of 0 and the ContentItem id, which MoveTask
                        // passes on to the database update.
                        pictureFacer.setTotalImages("" + 0);
                        pictureFacer.setPath(contentItem.getAl_imagepath());
                        pictureFacer.setId(contentItem.getId());
                        imageAlbums.add(pictureFacer);
                        placePaths.add(contentItem.getAl_imagepath());
                    }
                }
            }
        }
    }


    /**
     * Taps on a page's image toggle the bars: while fullscreen a tap slides them in, otherwise it
     * slides them out.
     */
    @Override
    public void onClick(View view) {


        if (view.getId() == R.id.image) {
            if (fullscreen) {
                animateLayouts(true);
                fullscreen = false;
            } else {

                animateLayouts(false);
                fullscreen = true;
            }
        }
    }


    /**
     * Writes currentBitmap to path as PNG for .png, WEBP for .webp and JPEG for anything else, at
     * quality 99 (PNG ignores quality). If compress returns false or anything throws, it returns
     * before the steps below. Otherwise it announces the file to the media store, inserts the new
     * item after the current page and records the folder change.
     */
    public void storeImage(String path) {

        File file = new File(path);
        String toPath = file.getAbsolutePath();

        try (FileOutputStream out = new FileOutputStream(file)) {
            if (!currentBitmap.compress(path.toLowerCase().endsWith(".png") ? Bitmap.CompressFormat.PNG : path.toLowerCase().endsWith(".webp") ? Bitmap.CompressFormat.WEBP : Bitmap.CompressFormat.JPEG, 99, out)) return;
            Toast.makeText(getApplicationContext(), "saved " + toPath, Toast.LENGTH_LONG).show();
            out.flush();
            out.close();
            // The first menu item hides again once the edit is saved.
            currentmenu.getItem(0).setVisible(false);

        } catch (Exception e) {
            return;
        }

        // Reached only after a successful write.
        galleryAddPic(toPath);
        AllImageAlbum pictureFacer = new AllImageAlbum();
        pictureFacer.setPath(path);
        pictureFacer.setChecked(false);
        pictureFacer.setBucket(file.getParentFile().getName());
        pictureFacer.setLast_modified(String.valueOf(file.lastModified()));
        pictureFacer.setPathOfBucket(file.getParentFile().getAbsolutePath());
        pictureFacer.setSize(String.valueOf(file.length()));
        pictureFacer.setTitle(file.getName());
        // The copy goes right after the current page: saving from index 2 places it at index 3,
        // the next page to the right.
        imageAlbums.add(viewPager.getCurrentItem() + 1, pictureFacer);
        superSlideAdapter.notifyDataSetChanged();

        prefsEditor.putBoolean("isAlbumChanged", true);
        prefsEditor.apply();

        // The opened folder is recorded as changed under icdir.
        directories.add(directory);
        prefsEditor.putString("icdir", new Gson().toJson(directories));
        prefsEditor.apply();
    }


    /**
     * Announces a newly written image through StorageUtils.broadcastUri with type img.
     */
    private void galleryAddPic(String currentPhotoPath) {
        storageUtils.broadcastUri(new File(currentPhotoPath), "img");
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Hides the current page's image as private in the background. It copies the file to a random
     * 30-character name in the same folder, deletes the original, and records the copy in
     * superDBHelper while dropping the item from favorites. The item is then removed from the
     * place database and dDatess, and onPostExecute takes it out of the pager and closes the
     * progress dialog.
     */
    public class AddToPrivate extends AsyncTask<Void, Void, Void> {

        /**
         * Opened in onPreExecute only so onPostExecute can close it; doInBackground works through
         * its own instance.
         */
        superDBHelper superDbHelper;
        Dialog dDialog;
        AllImageAlbum hidden; // leaves the pager's list with the notify in onPostExecute

        @Override
        public void onPreExecute() {
            // The dialog cannot be cancelled, so the user waits for the hide to finish.
            super.onPreExecute();
            superDbHelper = new superDBHelper(superPlaceShowActivity.this);
            dDialog = new Dialog(superPlaceShowActivity.this, R.style.CustomDialog);
            dDialog.setContentView(R.layout.superdialog_progress);
            dDialog.setCancelable(false);
            dDialog.show();
        }

        @Override
        public Void doInBackground(Void... voids) {
            try {
                superDBHelper db = new superDBHelper(superPlaceShowActivity.this);
                String path = imageAlbums.get(viewPager.getCurrentItem()).getPath();
                // The random name has no extension, so getFolderImages' extension filter does not
                // list the copy.
                String topath = new File(path).getParent() + File.separator + new superRandomStringGenerator(30).nextString();
                if (superAppUtils.copyFileToOther(path, topath)) {
                    if (new File(topath).exists()) {

                        // deleteFilePreview removes the original, and the private record is
                        // written only after it succeeds.
                        if (!superAppUtils.deleteFilePreview(superPlaceShowActivity.this, imageAlbums.get(viewPager.getCurrentItem()))) {
                            new File(topath).delete(); // the original stays public: no private copy of it
                            return null;
                        }
                        // The private record and favorite removal come before hidden is set, so
                        // hidden marks that both were done.
                        db.addToPrivatePreview(imageAlbums.get(viewPager.getCurrentItem()), topath);
                        db.removeFromFavorite(imageAlbums.get(viewPager.getCurrentItem()).getId());
                        hidden = imageAlbums.get(viewPager.getCurrentItem());


                        Cursor cursor = dbManager.getMediaInfo(path);
                        if (cursor.getCount() > 0) {
                            cursor.moveToFirst();
                            String id = cursor.getString(cursor.getColumnIndex(PlaceDbHelper.COLUMN_ID));
                            String type = cursor.getString(cursor.getColumnIndex(PlaceDbHelper.COLUMN_MEDIA_TYPE));
                            // Same updateType call as in the vault move, with the id and type from
                            // the file's own row.
                            dbManager.updateType(id, type);
                        }
                        cursor.close();


                        // Same header-aware removal from dDatess as the bottom-bar delete.
                        for (int i = 0; i < PlacesPhotoandVideo.dDatess.size(); i++) {
                            if (PlacesPhotoandVideo.dDatess.get(i) instanceof ContentItem) {
                                if (PlacesPhotoandVideo.dDatess.get(i).getAl_imagepath().equals(path)) {
                                    if (PlacesPhotoandVideo.dDatess.get((i - 1)) instanceof Header && (((i + 1) < PlacesPhotoandVideo.dDatess.size() && PlacesPhotoandVideo.dDatess.get((i + 1)) instanceof Header) || i == PlacesPhotoandVideo.dDatess.size() - 1)) {
                                        List<Object> remove = new ArrayList<>();
                                        remove.add(PlacesPhotoandVideo.dDatess.get((i - 1)));
                                        remove.add(PlacesPhotoandVideo.dDatess.get((i)));
                                        PlacesPhotoandVideo.dDatess.removeAll(remove);
                                    } else {
                                        PlacesPhotoandVideo.dDatess.remove(i);
                                    }
                                }
                            }
                        }


                        Log.d("Moved", "Successfully");

                    }
                }

            } catch (Exception e) {
                // Errors are printed; hidden stays null unless every step up to it completed.
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            superDbHelper.close();
            // remove(null) only drops a null entry, so a failed hide leaves the pager's items in
            // place.
            imageAlbums.remove(hidden);
            superSlideAdapter.notifyDataSetChanged();


            // currentPosition is not changed, so after a successful hide the pager stays at that
            // index, now holding the item that followed.
            getSupportActionBar().setTitle((currentPosition + 1) + "/" + imageAlbums.size());
            viewPager.setCurrentItem(currentPosition);



            dDialog.dismiss();
        }
    }

    public class MoveTask extends AsyncTask<Void, String, Boolean> {

        private final ArrayList<AllImageAlbum> docs;
        private final String toDoc;
        private boolean deleteAfter;
        NotificationManager notify;
        Notification.Builder notification;
        /**
         * First file name seen by onProgressUpdate; its arrival triggers the one-time notification
         * setup.
         */
        String tempName;
        /**
         * count is the number of docs handled so far, raised at the start of each loop pass and
         * used for overall progress.
         */
        int fileCount, count = 0;
        String folderId = null;
        /**
         * Whether the destination folder existed at the last copy; it is only logged.
         */
        boolean isExist = false;
        public Dialog dialog;

        private TextView name, totFiles, totSize, from, toText, txtTitle, curFile, curProg, totFile, totProg;
        private ProgressBar current, total;
        private Button background;
        NotificationChannel notificationChannel = null;

        public MoveTask(ArrayList<AllImageAlbum> docs, String toDoc, boolean deleteAfter) {
            this.docs = docs;
            this.toDoc = toDoc;
            this.deleteAfter = deleteAfter;
            Log.d("movetask", "run");
        }


        @Override
        public void onPreExecute() {

            // The builder is made without a channel id; on Android O and later the channel is
            // created and attached at the first progress update.
            notification = new Notification.Builder(superPlaceShowActivity.this);
            notify = (NotificationManager) superPlaceShowActivity.this.getSystemService(Context.NOTIFICATION_SERVICE);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                notificationChannel = new NotificationChannel("1", "progress", NotificationManager.IMPORTANCE_LOW);
            }
            notification.setContentIntent(PendingIntent.getActivity(superPlaceShowActivity.this, 0, new Intent(), 0));
            dialog = new Dialog(superPlaceShowActivity.this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setContentView(R.layout.placeprogress_dialog);
            dialog.setCanceledOnTouchOutside(false);

            LinearLayout llProgress = dialog.findViewById(R.id.llProgress);
            llProgress.setBackgroundColor(getResources().getColor(R.color.colorAccent));

            // fileCount ends up as docs.size() in both branches.
            if (docs.size() == 1) {
                fileCount = 1;
            } else {
                fileCount = docs.size();
            }

            name = dialog.findViewById(R.id.name);
            totFiles = dialog.findViewById(R.id.totFiles);
            totSize = dialog.findViewById(R.id.totSize);
            from = dialog.findViewById(R.id.from);
            toText = dialog.findViewById(R.id.to);
            txtTitle = dialog.findViewById(R.id.txtTitle);
            // The dialog title follows the mode: Moving or Copying.
            if (deleteAfter) {
                txtTitle.setText("Moving");
            } else {
                txtTitle.setText("Copying");
            }
            curFile = dialog.findViewById(R.id.curFile);
            curProg = dialog.findViewById(R.id.curProg);
            totFile = dialog.findViewById(R.id.totFile);
            totProg = dialog.findViewById(R.id.totProg);
            current = dialog.findViewById(R.id.current);
            total = dialog.findViewById(R.id.total);
            background = dialog.findViewById(R.id.background);
            // The background button only closes the dialog, and the task keeps running.
            background.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();

        }

        /**
         * Returns true when at least one move succeeded; the copy branch never sets result, so a
         * copy-only run returns false.
         */
        @Override
        public Boolean doInBackground(Void... arg0) {

            boolean result = false;


            for (AllImageAlbum doc : docs) {
                count++;
                try {
                    if (deleteAfter) {


                        File from = new File(doc.getPath());
                        // The destination keeps the title as its file name: title IMG_1.jpg moved
                        // into /x/Album gives /x/Album/IMG_1.jpg.
                        File to = new File(toDoc + "/" + doc.getTitle());

                        // Moving onto itself, or a failed rename, skips the file, which then stays
                        // in the pager.
                        if (to.equals(from) || !from.renameTo(to)) continue;
                        // The new location is broadcast to the media store, and the old path's
                        // entry is removed through deleteData.
                        storageUtils.broadcastUri(to, "img");
                        storageUtils.deleteData("img", from.getPath());
                        // The place row id comes from the pager item, which holds ContentItem ids
                        // in place mode.
                        dbManager.updateMedia(to.getPath(), doc.getTitle(), String.valueOf(doc.getId()));

                        android.util.Log.w("Constraints", "Failed to move " + doc);
                        result = true;
                    } else
                        copyFileOrDirectory(doc.getPath(), toDoc);


                } catch (Exception e) {
                    android.util.Log.w("Constraints", "Failed to move " + doc);
                }
            }

            return result;
        }

        @Override
        public void onPostExecute(Boolean result) {
            dialog.dismiss();
            // Items leave the pager list only after a move with at least one success; removeAll
            // drops each doc passed to the task.
            if (deleteAfter && result) imageAlbums.removeAll(docs);
            notification.setAutoCancel(true);
            notification.setOngoing(false);
            notification.setContentText("Copied File Successful");
            // Cancels notification 0, the progress notification posted in onProgressUpdate.
            notify.cancel(0);
            superSlideAdapter.notifyDataSetChanged();
            getSupportActionBar().setTitle((currentPosition + 1) + "/" + imageAlbums.size());
            viewPager.setCurrentItem(currentPosition);

            prefsEditor.putBoolean("isAlbumChanged", true);
            prefsEditor.apply();

            // Picks the first image file in the destination as a sample path for getBucketId; with
            // none found, thumbDir stays empty.
            String thumbDir = "";
            File toFile = new File(toDoc);
            for (int i = 0; i < toFile.listFiles().length; i++) {
                if (toFile.listFiles()[i].getName().toLowerCase().endsWith(".jpg") || toFile.listFiles()[i].getName().toLowerCase().endsWith(".jpeg")
                        || toFile.listFiles()[i].getName().toLowerCase().endsWith(".png") || toFile.listFiles()[i].getName().toLowerCase().endsWith(".gif") || toFile.listFiles()[i].getName().toLowerCase().endsWith(".webp")) {
                    thumbDir = toFile.listFiles()[i].getAbsolutePath();
                    break;
                }
            }

            String folderId = storageUtils.getBucketId(thumbDir, new File(toDoc).getName(), "img");
            ChangedDirectory directory = new ChangedDirectory();
            directory.setFolder(new File(toDoc).getName());
            directory.setFolderId(folderId);
            directory.setExisted(true);
            directories.add(directory);
            prefsEditor.putString("icdir", new Gson().toJson(directories));
            prefsEditor.apply();
        }

        /**
         * Copies one file into dstDir under its own name. When the source has a place database
         * row, it inserts a row for the copy that keeps the source's id, area, city, state,
         * country and type, with the copy's name, path, size, folder and modified time and the
         * task's folderId. A directory source only creates an empty directory, and only when the
         * source is empty. Exceptions are logged.
         */
        public void copyFileOrDirectory(String srcDir, String dstDir) {

            try {
                File src = new File(srcDir);
                // Keeps the source name: /a/IMG_1.jpg copied into /b targets /b/IMG_1.jpg.
                File dst = new File(dstDir, src.getName());
                if (!new File(dstDir).exists()) {
                    isExist = false;
                } else isExist = true;

                Log.d("Exist?", "" + isExist);

                if (src.isDirectory()) {
                    String[] files = src.list();
                    if (0 == files.length) {
                        dst.mkdirs();
                    }
                } else {

                    if (copyFile(src, dst)) {
                        Log.d("Copied", "Successfully");
                        try {
                            storageUtils.broadcastUri(dst, "img");
                        } catch (Exception e) {
                            android.util.Log.w("Constraints", "Failed to copy " + e.toString());
                        }

                        // The database row is looked up by the source's absolute path, so only
                        // indexed files get a row for the copy.
                        Cursor cursor = dbManager.getMediaInfo(src.getAbsolutePath());
                        if (cursor.getCount() > 0) {
                            cursor.moveToFirst();
                            int id = cursor.getInt(cursor.getColumnIndex(PlaceDbHelper.COLUMN_ID));
                            String area = cursor.getString(cursor.getColumnIndex(PlaceDbHelper.COLUMN_MEDIA_AREA));
                            String city = cursor.getString(cursor.getColumnIndex(PlaceDbHelper.COLUMN_MEDIA_CITY));
                            String state = cursor.getString(cursor.getColumnIndex(PlaceDbHelper.COLUMN_MEDIA_STATE));
                            String country = cursor.getString(cursor.getColumnIndex(PlaceDbHelper.COLUMN_MEDIA_COUNTRY));
                            String type = cursor.getString(cursor.getColumnIndex(PlaceDbHelper.COLUMN_MEDIA_TYPE));

                            File file = new File(dst.getAbsolutePath());
                            File parentFile = dst.getParentFile();
                            dbManager.insert(id
                                    , file.getName(), dst.getAbsolutePath(), String.valueOf(dst.length()), parentFile.getName()
                                    , folderId
                                    , parentFile.getAbsolutePath(), area
                                    , city, state, country, String.valueOf(file.lastModified()), type);
                        }
                        cursor.close();

                    }
                }

            } catch (Exception e) {
                e.printStackTrace();
                android.util.Log.e("Error", e.toString());
            }
        }

        /**
         * Delegates to superAppUtils.copyFileToOther with the two paths and returns its result.
         */
        public boolean copyFile(File src, File dst) throws IOException {

            return superAppUtils.copyFileToOther(src.getPath(), dst.getPath());
        }

        /**
         * Expects seven strings: [0] percent of the current file, [2] total file count, [3] file
         * name, [4] size in bytes, [5] source folder and [6] destination folder; [1] is not read.
         * Overall progress is 100 * count / total, so the second of four files gives 50.
         */
        @Override
        public void onProgressUpdate(String... params) {
            Boolean nameUpdated = false;
            // The percent is parsed as a long and narrowed to int for the progress bar.
            long percent = Long.parseLong(params[0]);
            int progress = (int) percent;

            int completeCount = Integer.parseInt(params[2]);
            int totPer = (100 * count) / completeCount;
            String filename = params[3];
            int length = Integer.parseInt(params[4]);
            String dir = params[5];
            String todir = params[6];

            // params[4] serves both as the raw length and, once formatted, as the size label.
            String totalSize = Formatter.formatFileSize(superPlaceShowActivity.this, Long.parseLong(params[4]));

            // Only the first name reaches tempName, so nameUpdated is true just while tempName was
            // still empty.
            if (TextUtils.isEmpty(tempName)) {
                tempName = filename;
                nameUpdated = true;
            } else if (filename.equals(tempName)) {

            }

            name.setText(filename);
            totFiles.setText("" + completeCount);
            totSize.setText(totalSize);
            from.setText(dir);
            toText.setText(todir);
            curFile.setText(filename);
            curProg.setText(percent + "%");
            totFile.setText(count + "/" + completeCount);
            current.setProgress(progress);

            // With a single file, the overall bar mirrors the current file's percent.
            if (completeCount > 1) {
                total.setProgress(totPer);
                totProg.setText(totPer + "%");
            } else {
                total.setProgress(progress);
                totProg.setText(progress + "%");
            }
            // A move titles the notification with the file count only, and a copy adds the current
            // file name.
            if (deleteAfter) {
                notification.setContentTitle("Moving " + completeCount + " Files");
            } else {
                notification.setContentTitle("Copying " + filename + "   Total " + completeCount + " Files");
            }

            // The notification is posted only on that first update; later updates change the
            // builder without posting it again.
            if (nameUpdated) {
                notification.setAutoCancel(false);
                notification.setSmallIcon(R.drawable.ic_logo);
                notification.setOngoing(true);
                notification.setContentText(filename);
                // On Android O and later a notification needs a channel, so channel 1 is created
                // and attached before posting.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                    notification.setChannelId("1");
                    notify.createNotificationChannel(notificationChannel);
                }
                notify.notify(0, notification.build());
            }
        }
    }
}
