/*
 * Puts a PIN lock in front of a one-column grid of media kept in a private area, and lets the user
 * restore selected items to their original paths or delete them. Entering the right PIN reveals
 * the grid. After three wrong PINs a forgot-password panel can be opened, and there the stored PIN
 * is shown for the correct security answer. FetchPrivateFile loads the rows from superDBHelper
 * into dMediaPrivates and installs the adapter and the multi-select action mode. The action mode's
 * menu starts RemoveFromPrivate or DeleteFromPrivate, which read the adapter's dItemChecked array
 * by position, so that array and dMediaPrivates must keep the same indexing until a task ends. A
 * native banner ad is loaded on its own and placed in its container once it arrives.
 */
package com.fendedor.playit.videoplayer.superactivity;

import static android.view.View.VISIBLE;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteConstraintException;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.bumptech.glide.Glide;
import com.facebook.ads.Ad;
import com.facebook.ads.AdError;
import com.facebook.ads.AdOptionsView;
import com.facebook.ads.MediaView;
import com.facebook.ads.NativeAdLayout;
import com.facebook.ads.NativeAdListener;
import com.facebook.ads.NativeBannerAd;
import com.github.silvestrpredko.dotprogressbar.DotProgressBar;
import com.fendedor.playit.videoplayer.DbHelper.PlaceDbHelper;
import com.fendedor.playit.videoplayer.DbHelper.PlaceDbManager;
import com.fendedor.playit.videoplayer.R;
import com.fendedor.playit.videoplayer.supermodel.superCustomMediaPrivate;
import com.fendedor.playit.videoplayer.superpinlock.superPinEntryAuthenticationListener;
import com.fendedor.playit.videoplayer.superpinlock.superPinView;
import com.fendedor.playit.videoplayer.superutils.superAppUtils;
import com.fendedor.playit.videoplayer.superutils.superConstants;
import com.fendedor.playit.videoplayer.superutils.superDBHelper;
import com.fendedor.playit.videoplayer.superutils.superDialogDismiss;
import com.fendedor.playit.videoplayer.superutils.superSharedPref;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

/**
 * Implements the PIN view's authentication callbacks; bindControl registers this activity through
 * setModeAuthenticate, after which the PIN view calls onPinCorrect or onPinWrong.
 */
public class superPrivateActivity extends AppCompatActivity implements superPinEntryAuthenticationListener {
    public TextView dTxtPass;
    public EditText dEdtPass;
    public RelativeLayout dLayoutForgotPass;
    private RelativeLayout dRlPin;
    private LinearLayout adView;
    private NativeBannerAd nativeBannerAd;
    private NativeAdLayout nativeAdLayout;
    public LinearLayout dBtnDone;
    public ImageView dBtnBack;
    /**
     * Rows shown by the grid, with position i here matching dItemChecked[i] in the adapter;
     * FetchPrivateFile replaces this reference on its background thread, and the two tasks prune
     * it only in onPostExecute.
     */
    public ArrayList<superCustomMediaPrivate> dMediaPrivates = new ArrayList<>();
    public PrivateFileAdapter dPrivateFileAdapter;
    public LinearLayout dRlNoMedia;
    /**
     * Non-null only while the multi-select action mode is open; getView uses it to decide whether
     * to draw selection overlays, and onPause and both tasks finish it.
     */
    public ActionMode dActionMode;
    /**
     * State of the select-all toggle: true means the next press of the select item checks every
     * row. onCreateActionMode resets it to true each time the mode opens.
     */
    public boolean dCanAddItem;
    public LinearLayout dLayoutLock;
    public TextView dTxtForgetPass;
    private superPinView dPinView;
    private RelativeLayout dRelDot;
    private ImageView[] dImgArray;
    /**
     * Counts failed PIN entries for the life of this activity instance; nothing resets it, not
     * even a correct PIN.
     */
    private int dWrongPassCounter = 0;
    public GridView dGvPrivate;
    public InputMethodManager dInputMethodManager;
    /**
     * Opened in onCreate; RemoveFromPrivate uses it to look up the row for a restored file by its
     * path.
     */
    PlaceDbManager dbManager;
    LinearLayout dLlAdview;
    RelativeLayout dRlPrivate;
    private Toolbar dToolbar;
    DotProgressBar progress;
    private TextView dEdtQue;

    /**
     * Runs in a fixed order: layout, then opening dbManager, then bindToolbar and bindControl, and
     * only then clickEvent, because clickEvent attaches listeners to views that bindControl stores
     * in fields. The PIN cover is shown and the private list hidden until onPinCorrect swaps them.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.superfragment_private);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        dbManager= new PlaceDbManager(superPrivateActivity.this);
        dbManager.open();

        bindToolbar();
        bindControl();
        clickEvent();

        dRlPin.setVisibility(VISIBLE);
        dRlPrivate.setVisibility(View.GONE);

        nativeBannerAd = new NativeBannerAd(superPrivateActivity.this, getResources().getString(R.string.fb_native_bannet));
        NativeAdListener nativeAdListener = new NativeAdListener() {
            @Override
            public void onMediaDownloaded(Ad ad) {

            }

            @Override
            public void onError(Ad ad, AdError adError) {

            }

            @Override
            public void onAdLoaded(Ad ad) {
                // Ignores callbacks for any ad other than the one held in the field, so a stale or
                // foreign load never inflates a view.
                if (nativeBannerAd == null || nativeBannerAd != ad) {
                    return;
                }
                // Inflate Native Ad into Container
                inflateAd(nativeBannerAd);
            }

            @Override
            public void onAdClicked(Ad ad) {

            }

            @Override
            public void onLoggingImpression(Ad ad) {

            }
        };
        // loadAd returns at once; the view is built only in onAdLoaded, and onError does nothing,
        // so the container stays empty when no ad arrives.
        nativeBannerAd.loadAd(
                nativeBannerAd.buildLoadAdConfig()
                        .withAdListener(nativeAdListener)
                        .build());
    }

    /**
     * Builds the banner view inside native_banner_ad_container and binds the ad's text to it. The
     * ad is unregistered first so any previous view binding is dropped before
     * registerViewForInteraction runs again.
     */
    private void inflateAd(NativeBannerAd nativeBannerAd) {
        // Unregister last ad
        nativeBannerAd.unregisterView();
        nativeAdLayout = findViewById(R.id.native_banner_ad_container);
        LayoutInflater inflater = LayoutInflater.from(superPrivateActivity.this);

        // Inflate the ad view into the container
        adView = (LinearLayout) inflater.inflate(R.layout.native_banner, nativeAdLayout, false);
        nativeAdLayout.addView(adView);

        // Add the AdChoices icon
        RelativeLayout adChoicesContainer = adView.findViewById(R.id.ad_choices_container);
        AdOptionsView adOptionsView = new AdOptionsView(superPrivateActivity.this, nativeBannerAd, nativeAdLayout);
        // Clears whatever the layout put in the choices container before adding the options view
        // at index 0, so only one options icon is present.
        adChoicesContainer.removeAllViews();
        adChoicesContainer.addView(adOptionsView, 0);

        TextView adTitle = adView.findViewById(R.id.native_ad_title);
        TextView adSocialContext = adView.findViewById(R.id.native_ad_social_context);
        TextView adSponsoredLabel = adView.findViewById(R.id.native_ad_sponsored_label);
        MediaView nativeAdIconView = adView.findViewById(R.id.native_icon_view);
        Button nativeAdCallToAction = adView.findViewById(R.id.native_ad_call_to_action);

        // Set the Text.
        nativeAdCallToAction.setText(nativeBannerAd.getAdCallToAction());
        // INVISIBLE rather than GONE keeps the button's space in the layout when the ad has no
        // call to action.
        nativeAdCallToAction.setVisibility(nativeBannerAd.hasCallToAction() ? View.VISIBLE : View.INVISIBLE);
        adTitle.setText(nativeBannerAd.getAdvertiserName());
        adSocialContext.setText(nativeBannerAd.getAdSocialContext());
        adSponsoredLabel.setText(nativeBannerAd.getSponsoredTranslation());

        // Create a list of clickable views
        List<View> clickableViews = new ArrayList<>();
        clickableViews.add(adTitle);
        clickableViews.add(nativeAdCallToAction);

        // Register the Title and CTA button to listen for clicks.
        nativeBannerAd.registerViewForInteraction(
                adView, nativeAdIconView, clickableViews);
    }


    /**
     * Makes the toolbar the action bar with a custom back icon; a tap on it arrives in
     * onOptionsItemSelected as android.R.id.home.
     */
    private void bindToolbar() {
        dToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(dToolbar);
        getSupportActionBar().setHomeButtonEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(R.drawable.icon_back);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        TextView tvTooltitle=dToolbar.findViewById(R.id.tvTooltitle);
        tvTooltitle.setText("Private");
    }

    private void bindControl() {
        dLlAdview = findViewById(R.id.llAdview);

        progress=findViewById(R.id.progress);
        dGvPrivate = findViewById(R.id.gvPrivate);
        // One column makes the grid behave as a list, and modal multi-choice means a long press
        // opens an action mode. The listener stays null until FetchPrivateFile installs the real
        // one after data loads.
        dGvPrivate.setNumColumns(1);
        dGvPrivate.setChoiceMode(GridView.CHOICE_MODE_MULTIPLE_MODAL);
        dGvPrivate.setMultiChoiceModeListener(null);
        // setNestedScrollingEnabled exists only from API 21, hence the version check.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            dGvPrivate.setNestedScrollingEnabled(true);
        }

        dRlNoMedia = findViewById(R.id.rlNoMedia);

        dRlPin = findViewById(R.id.rlPin);
        dRlPrivate = findViewById(R.id.rlPrivate);
        dLayoutLock = findViewById(R.id.layoutLock);
        dPinView = findViewById(R.id.pinView);
        dRelDot = findViewById(R.id.relDot);
        // From here on the PIN view reports each entry to onPinCorrect or onPinWrong on this
        // activity.
        dPinView.setModeAuthenticate(this);
        dTxtForgetPass = findViewById(R.id.tvForgotpass);
        dLayoutForgotPass = findViewById(R.id.layoutForgotPass);
        dBtnDone = findViewById(R.id.llDone);
        dBtnBack = findViewById(R.id.btnBack);
        dEdtPass = findViewById(R.id.edtPass);
        dEdtQue = findViewById(R.id.edtQue);
        dTxtPass = findViewById(R.id.txtPass);
        // Kept in a field so the show and dismiss keyboard helpers can reuse it.
        dInputMethodManager = (InputMethodManager) this
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        // Shows the security question saved under "SecurityQue" above the answer field of the
        // forgot-password panel.
        dEdtQue.setText(superSharedPref.getSharedPrefData(superPrivateActivity.this, "SecurityQue"));
        dImgArray = new ImageView[10];
    }

    /**
     * Wires the forgot-password flow. The link swaps the PIN pad for the answer panel, Back swaps
     * them back, and Done checks the answer.
     */
    private void clickEvent() {
        // The dot row starts hidden and nothing here shows it again.
        dRelDot.setVisibility(View.INVISIBLE);

        dTxtForgetPass.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The forgot link hides itself while the panel is open; Back makes it visible
                // again.
                dLayoutForgotPass.setVisibility(View.VISIBLE);
                dLayoutLock.setVisibility(View.GONE);
                dTxtForgetPass.setVisibility(View.GONE);
                showSoftKeyboard(dInputMethodManager, dEdtPass);
            }
        });

        dBtnBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Restoring the lock layout also disables the answer field through
                // dismissSoftKeyboard, so it cannot take input while the PIN pad is showing.
                dBtnBack.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce));
                dLayoutForgotPass.setVisibility(View.GONE);
                dLayoutLock.setVisibility(VISIBLE);
                dTxtForgetPass.setVisibility(VISIBLE);
                dismissSoftKeyboard(dInputMethodManager, dEdtPass);
            }
        });

        dBtnDone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dBtnDone.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.bounce));
                // Reads the stored PIN up front. It is displayed only when the typed answer equals
                // the stored "SecurityAns" value exactly, using case-sensitive String.equals.
                String pass = superSharedPref.getSharedPrefData(superPrivateActivity.this, "PinLock");

                if (dEdtPass.getText().toString().equals(superSharedPref.getSharedPrefData(superPrivateActivity.this, "SecurityAns"))) {
                    dTxtPass.setText("Your password is :- " + pass);
                    // The field is cleared on both outcomes, so a typed answer never stays on
                    // screen.
                    dEdtPass.setText("");
                } else {
                    dEdtPass.setText("");
                    Toast.makeText(superPrivateActivity.this, "Wrong answer ", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }

    /**
     * Besides hiding the keyboard, this disables the field and removes its focusability, so a
     * touch cannot bring the keyboard back until showSoftKeyboard re-enables it. The parameters
     * shadow the fields of the same names.
     */
    public void dismissSoftKeyboard(InputMethodManager dInputMethodManager, EditText dEdtPass) {
        dEdtPass.setFocusable(false);
        dEdtPass.setEnabled(false);
        dEdtPass.setFocusableInTouchMode(false);
        dEdtPass.setClickable(false);
        dInputMethodManager.hideSoftInputFromWindow(dEdtPass.getWindowToken(), 0);
        dEdtPass.clearFocus();
    }

    /**
     * Re-enables everything dismissSoftKeyboard turned off before asking for the keyboard;
     * requestFocus would fail on a disabled, non-focusable field.
     */
    public void showSoftKeyboard(InputMethodManager dInputMethodManager, EditText dEdtPass) {
        dEdtPass.setFocusable(true);
        dEdtPass.setEnabled(true);
        dEdtPass.setFocusableInTouchMode(true);
        dEdtPass.setClickable(true);
        dInputMethodManager.toggleSoftInputFromWindow(dEdtPass.getApplicationWindowToken(), InputMethodManager.SHOW_FORCED, 0);
        dEdtPass.requestFocus();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home arrow acts as Back. The call still falls through to super, whose result is
        // returned.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * Reloads the list on every resume, including the first one after onCreate while the PIN cover
     * is still up. Each run builds a fresh adapter and fresh listeners.
     */
    @Override
    public void onResume() {
        super.onResume();
        new FetchPrivateFile().execute();
    }

    /**
     * Finishing the action mode triggers onDestroyActionMode, which clears the checked flags and
     * nulls dActionMode, so a selection never survives leaving the screen.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (dActionMode != null) {
            dActionMode.finish();
        }
    }

    private void loadData() {
        new FetchPrivateFile().execute();
    }

    /**
     * Clears the entered digits, swaps the PIN cover for the private list and reloads the data, so
     * the grid reflects the database at the moment of unlocking.
     */
    @Override
    public void onPinCorrect() {
        dPinView.clearPin();
        dRlPin.setVisibility(View.GONE);
        dRlPrivate.setVisibility(VISIBLE);
        loadData();
    }

    @Override
    public void onPinWrong() {
        // Example: the third wrong PIN makes the counter 3 and reveals the forgot link. A fourth
        // gives 4, which does not match again but leaves the link as it was.
        dWrongPassCounter++;
        if (dWrongPassCounter == 3) {
            dTxtForgetPass.setVisibility(VISIBLE);
        }
    }


    /**
     * Draws each private item. Selection state is held here by position in two forms: the
     * dItemChecked array, which getView and the background tasks read, and a sparse map holding
     * only the checked positions.
     */
    private class PrivateFileAdapter extends BaseAdapter {
        Context dContext;
        /**
         * Both selection fields stay null until resetData runs in onCreateActionMode, so
         * toggleSelection must not be reached before the action mode exists.
         */
        private SparseBooleanArray dSelectedItemsIds;
        public boolean[] dItemChecked;


        public PrivateFileAdapter(Context context) {
            dContext = context;

        }

        @Override
        public int getCount() {
            // Guards against a null list, although FetchPrivateFile replaces a null result with an
            // empty list.
            if (dMediaPrivates != null)
                return dMediaPrivates.size();
            else
                return 0;
        }

        @Override
        public Object getItem(int Position) {
            // Returns the position itself, not the media object. Callers read dMediaPrivates
            // directly by position.
            return Position;
        }

        @Override
        public long getItemId(int Position) {
            return Position;
        }

        /**
         * Records one row's check state in both structures and redraws, so getView shows or hides
         * the overlay. A position past dItemChecked's length would throw.
         */
        public void toggleSelection(int position, boolean value) {
            dItemChecked[position] = value;
            if (value)
                dSelectedItemsIds.put(position, value);
            else
                dSelectedItemsIds.delete(position);
            notifyDataSetChanged();
        }

        /**
         * Clears only the sparse map. onDestroyActionMode resets dItemChecked itself before
         * calling this.
         */
        public void removeSelection() {
            dSelectedItemsIds.clear();
            notifyDataSetChanged();
        }

        /**
         * Sizes dItemChecked to the current list length with every entry false, and starts a new
         * sparse map. This must run whenever the action mode opens, so the array matches the list
         * loaded at that moment.
         */
        public void resetData() {
            dItemChecked = new boolean[dMediaPrivates.size()];
            dSelectedItemsIds = new SparseBooleanArray();
        }


        /**
         * Inflates a new row on every call and ignores the recycled view, so each row's holder is
         * built fresh and attached as its tag. All text and image data comes from dMediaPrivates
         * at the given position.
         */
        @Override
        public View getView(int Position, View view, ViewGroup viewGroup) {
            View v = LayoutInflater.from(dContext).inflate(
                    R.layout.superadapter_private, null);
            PrivateFileAdapter.ViewHolder vH = new PrivateFileAdapter.ViewHolder();
            vH.dImgView = v.findViewById(R.id.imgView);
            vH.dLlSelected=v.findViewById(R.id.llSelected);
            vH.vsize = v.findViewById(R.id.vsize);
            vH.vname = v.findViewById(R.id.vname);
            vH.v_duration = v.findViewById(R.id.v_duration);
            vH.more = v.findViewById(R.id.more);
            //Set the holder to the view
            v.setTag(vH);

            if (dMediaPrivates.size() > 0) {
                // Overlays appear only inside the action mode. There dItemChecked, sized by
                // resetData, decides each row.
                if (dActionMode == null) {
                    vH.dLlSelected.setVisibility(View.GONE);
                } else {
                    if (dItemChecked[Position]) {
                        vH.dLlSelected.setVisibility(VISIBLE);
                    } else {
                        vH.dLlSelected.setVisibility(View.GONE);
                    }
                }

                // The extension test uses the original path, but the thumbnail always loads from
                // the private copy at getMediaNewPath. It is scaled to 300x300, with a placeholder
                // shown while Glide loads.
                String path=dMediaPrivates.get(Position).getMediaPath();
                if(path.endsWith(".mp4")||path.endsWith(".mkv")||path.endsWith(".wmv")||path.endsWith(".3gp")){
                    Glide.with(dContext)
                                    .load(dMediaPrivates.get(Position).getMediaNewPath())
                                    .placeholder(R.drawable.placeholder).override(300,300)
                                    .into(vH.dImgView);
                }else{
                    Glide.with(dContext)
                                    .load(dMediaPrivates.get(Position).getMediaNewPath())
                                    .placeholder(R.drawable.placeholder).override(300,300)
                                    .into(vH.dImgView);
                }
                vH.more.setVisibility(View.GONE);

                // Size comes from the private copy on disk. File.length gives 0 when that file is
                // missing, and superAppUtils.getFileSize formats the byte count.
                vH.vsize.setText(superAppUtils.getFileSize(new File(dMediaPrivates.get(Position).getMediaNewPath()).length()));

                try {
                    // Shows the text after the last slash of the original path. For
                    // "/storage/movies/clip.mp4" that is "clip.mp4"; with no slash, lastIndexOf
                    // gives -1 and the whole path shows. The catch leaves the name blank on any
                    // failure, such as a null path.
                    vH.vname.setText(dMediaPrivates.get(Position).getMediaPath().substring(dMediaPrivates.get(Position).getMediaPath().lastIndexOf("/") + 1));
                } catch (Exception e) {
                }

                // A cached duration is shown at once. Otherwise the label is hidden and a
                // getvideoduration task reads it from the file. That task stores the result in the
                // model, so later redraws take the cached branch.
                if(dMediaPrivates.get(Position).getDuration()==null||dMediaPrivates.get(Position).getDuration().equalsIgnoreCase("")){
                    vH.v_duration.setVisibility(View.GONE);
                    new getvideoduration(vH.v_duration,Position).execute();
                }else{
                    vH.v_duration.setText(dMediaPrivates.get(Position).getDuration());
                }

            }
            return v;
        }

        /**
         * Plain holder of one row's views; getView fills it and stores it as the row's tag.
         */
        public  class ViewHolder {
            ImageView dImgView;
            RelativeLayout dLlSelected;
            TextView vname,v_duration, vsize;
            public ImageView more;

        }

        /**
         * Reads a video's length off the UI thread and writes the formatted text into one row's
         * label and into that row's model object.
         */
        public final  class getvideoduration extends AsyncTask<Void, Void, String> {
            TextView v_duration;
            int position;
            superCustomMediaPrivate media; // the row's own item, wherever the list has moved it when the task ends

            /**
             * Runs on the UI thread when getView starts the task. It reads the item at this
             * position immediately, while the list still matches the row being drawn.
             */
            public getvideoduration(TextView v_duration,int position) {
                this.v_duration = v_duration;
                this.position=position;
                media = dMediaPrivates.get(position);
            }

            @Override
            public String doInBackground(Void... voids) {
                // Formats the container's duration as HH:MM:SS when it is an hour or more, and as
                // MM:SS otherwise. If extractMetadata returns null, Long.parseLong throws, and the
                // catch returns null. The retriever is released on every path before returning.
                MediaMetadataRetriever mMetadataRetriever = new MediaMetadataRetriever();
                try {
                    long duration = 0;
                    mMetadataRetriever.setDataSource(media.getMediaNewPath());
                    String time = String.valueOf(Long.parseLong(mMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)));
                    if (time != null) {
                        // Integer.parseInt fails for lengths past Integer.MAX_VALUE milliseconds,
                        // about 24.8 days, which also ends in the catch and a null result.
                        duration = Integer.parseInt(time);
                        if (TimeUnit.MILLISECONDS.toHours(duration) > 0) {
                            // Example: 3,725,000 ms gives 1 hour, 62 - 60 = 2 minutes and 3725 -
                            // 3720 = 5 seconds, so "01:02:05".
                            String hms = String.format(Locale.getDefault(), "%02d:%02d:%02d", TimeUnit.MILLISECONDS.toHours(duration), TimeUnit.MILLISECONDS.toMinutes(duration) - TimeUnit.HOURS.toMinutes(TimeUnit.MILLISECONDS.toHours(duration)), TimeUnit.MILLISECONDS.toSeconds(duration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration)));
                            mMetadataRetriever.release();
                            return hms;
                        } else {
                            // Example: 125,000 ms gives 0 hours, so the short form applies: 2
                            // minutes and 125 - 120 = 5 seconds, so "02:05".
                            String hms = String.format(Locale.getDefault(), "%02d:%02d", TimeUnit.MILLISECONDS.toMinutes(duration), TimeUnit.MILLISECONDS.toSeconds(duration) - TimeUnit.MINUTES.toSeconds(TimeUnit.MILLISECONDS.toMinutes(duration)));
                            mMetadataRetriever.release();
                            return hms;
                        }
                    } else {
                        mMetadataRetriever.release();
                        return "00:00";
                    }
                } catch (Exception e) {
                    try {
                        mMetadataRetriever.release();
                    } catch (Exception ignored) {
                    }
                    // A null result is stored in the model, so the next getView for this row finds
                    // no duration and starts another read.
                    return null;
                }
            }

            @Override
            public void onPreExecute() {
                // Blanks the label before the read starts; getView has already hidden it.
                v_duration.setText("");
                super.onPreExecute();
            }

            @Override
            public void onPostExecute(String duration) {
                // Caches the result on the captured item, then shows the label. A null result
                // leaves it visible but empty.
                media.setDuration(duration);
                v_duration.setVisibility(View.VISIBLE);
                v_duration.setText(duration);
            }
        }
    }

    /**
     * Loads all private rows from superDBHelper, then installs a new adapter, the row click
     * handler and the multi-select handler on the grid. It runs from onResume and from
     * onPinCorrect.
     */
    private class FetchPrivateFile extends AsyncTask<Void, Void, Void> {

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progress.setVisibility(View.VISIBLE);
           // Cleared on the UI thread before the background read. If the read throws, the list
           // stays this emptied object and the grid shows the empty view.
           dMediaPrivates.clear();
        }

        @Override
        public Void doInBackground(Void... voids) {
            try {
                superDBHelper dbHelper = new superDBHelper(superPrivateActivity.this);
                // Swaps in the list returned by getPrivateData; the UI thread sees it only in
                // onPostExecute.
                dMediaPrivates = dbHelper.getPrivateData();
                dbHelper.close();
            } catch (Exception e) {
                e.printStackTrace();
            }
            return null;
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // The else branch handles getPrivateData returning null. It substitutes an empty list
            // so later size checks and getCount still work.
            if (dMediaPrivates != null) {
                progress.setVisibility(View.GONE);
                // A new adapter per load drops any selection arrays held by the previous one.
                dPrivateFileAdapter = new PrivateFileAdapter(superPrivateActivity.this);
                dGvPrivate.setAdapter(dPrivateFileAdapter);

                dRlNoMedia.setVisibility(dMediaPrivates.isEmpty() ? VISIBLE : View.GONE);

                dGvPrivate.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                                // Hands the whole list to the viewer through the shared
                                // superConstants field. The viewer also gets the clicked item's
                                // media id and its position as "pos".
                                superConstants.PRIVATE_IMAGE_LIST = dMediaPrivates;
                                Intent intent = new Intent(superPrivateActivity.this, superShowPrivateImageActivity.class);
                                intent.putExtra(superConstants.INT_mediaID, dMediaPrivates.get(position).getMediaId());
                                intent.putExtra("pos", position);
                                startActivity(intent);
                    }
                });

                // Drives the long-press selection. Opening the mode sizes the selection arrays,
                // each check change updates them, the menu acts on them, and closing clears them.
                dGvPrivate.setMultiChoiceModeListener(new AbsListView.MultiChoiceModeListener() {
                    @Override
                    public void onItemCheckedStateChanged(ActionMode actionMode, int position, long id, boolean checked) {
                        // The title uses the grid's own checked count, while toggleSelection
                        // mirrors the change into the adapter's arrays for drawing and for the
                        // tasks.
                        actionMode.setTitle(dGvPrivate.getCheckedItemCount() + " Selected");
                        dPrivateFileAdapter.toggleSelection(position, checked);
                    }

                    @Override
                    public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
                        // Publishes the mode so getView draws overlays, and resets the select-all
                        // toggle and the adapter's arrays to the current list size before any
                        // check change is recorded.
                        dActionMode = actionMode;
                        dCanAddItem = true;
                        dPrivateFileAdapter.resetData();
                        MenuInflater menuInflater = actionMode.getMenuInflater();
                        menuInflater.inflate(R.menu.menu_private, menu);
                        return true;
                    }

                    @Override
                    public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
                        // Returning false tells the framework the menu was not changed.
                        return false;
                    }

                    @Override
                    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
                        switch (item.getItemId()) {
                            case R.id.menu_public:
                                // Restores the checked items to their original locations in the
                                // background; the task finishes the action mode itself.
                                new RemoveFromPrivate().execute();
                                break;
                            // First press after opening: dCanAddItem is true, so the else branch
                            // checks every row, shows the cancel icon and flips the flag. The next
                            // press unchecks all rows, shows "0 Selected" and flips it back.
                            case R.id.menu_select:
                                if (!dCanAddItem) {
                                    item.setIcon(R.drawable.menu_checked);
                                    dCanAddItem = true;
                                    for (int i = 0; i < dPrivateFileAdapter.dItemChecked.length; i++) {
                                        dPrivateFileAdapter.dItemChecked[i] = false;
                                        // setItemChecked also fires onItemCheckedStateChanged for
                                        // each row whose state changes, which keeps the adapter's
                                        // arrays and the title in step.
                                        dGvPrivate.setItemChecked(i, false);
                                    }
                                    mode.setTitle("0 Selected");
                                } else {
                                    item.setIcon(R.drawable.menu_cancel);
                                    dCanAddItem = false;
                                    for (int i = 0; i < dPrivateFileAdapter.dItemChecked.length; i++) {
                                        dPrivateFileAdapter.dItemChecked[i] = true;
                                        dGvPrivate.setItemChecked(i, true);
                                    }
                                    mode.setTitle(dGvPrivate.getCheckedItemCount() + " Selected");
                                }
                                break;
                            case R.id.menu_delete:
                                // Asks for confirmation showing the grid's checked count. Cancel
                                // only closes the dialog, while confirm closes it and starts
                                // DeleteFromPrivate.
                                final Dialog dialog = new Dialog(superPrivateActivity.this, R.style.CustomDialog);
                                dialog.setContentView(R.layout.superdialog_delete);
                                TextView txtWarning = dialog.findViewById(R.id.txtWarning);
                                txtWarning.setText("Are you sure to delete " + dGvPrivate.getCheckedItemCount() + " files?");
                                TextView btnCancel = dialog.findViewById(R.id.tvCopyCancel);
                                btnCancel.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        superDialogDismiss.dismissWithCheck(dialog);
                                    }
                                });

                                TextView txtDone = dialog.findViewById(R.id.txtDialogConfirm);
                                txtDone.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        superDialogDismiss.dismissWithCheck(dialog);
                                        new DeleteFromPrivate().execute();
                                    }
                                });
                                dialog.show();
                                break;
                            default:
                                // Unknown items are left unhandled, so the framework may process
                                // them.
                                return false;
                        }
                        return true;
                    }

                    @Override
                    public void onDestroyActionMode(ActionMode actionMode) {
                        // Unchecks every row in the array, then clears the sparse map and redraws
                        // through removeSelection. Nulling dActionMode makes getView hide every
                        // overlay.
                        for (int i = 0; i < dPrivateFileAdapter.dItemChecked.length; i++) {
                            dPrivateFileAdapter.dItemChecked[i] = false;
                        }
                        dPrivateFileAdapter.removeSelection();
                        dActionMode = null;
                    }
                });
            } else {
                dMediaPrivates = new ArrayList<>();
                dRlNoMedia.setVisibility(VISIBLE);
                progress.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Moves each checked item back out of the private area. It copies the private file to its
     * original path, then drops the private record and the private copy. A blocking progress
     * dialog stays up throughout.
     */
    private class RemoveFromPrivate extends AsyncTask<Void, Void, String> {
        superDBHelper superDbHelper;
        Dialog dDialog;
        ArrayList<superCustomMediaPrivate> removed = new ArrayList<>(); // leave the list with the notify in onPostExecute
        boolean failed; // a selected file stayed private

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            // The helper is created on the UI thread, used by doInBackground and closed in
            // onPostExecute.
            superDbHelper = new superDBHelper(superPrivateActivity.this);
            dDialog = new Dialog(superPrivateActivity.this, R.style.CustomDialog);
            dDialog.setContentView(R.layout.superdialog_progress);
            dDialog.setCancelable(false);
            // Not cancelable, so the user cannot touch the grid or the selection while the loop
            // reads them by index.
            dDialog.show();
        }

        @Override
        public String doInBackground(Void... voids) {
            try {
                // Walks checked positions from last to first. dMediaPrivates is not pruned until
                // onPostExecute, so index i still names the same item that dItemChecked[i] marks.
                for (int i = dPrivateFileAdapter.dItemChecked.length - 1; i >= 0; i--) {
                    if (dPrivateFileAdapter.dItemChecked[i]) {
                        try {
                            superCustomMediaPrivate customMediaPrivate = dMediaPrivates.get(i);
                            File file = new File(customMediaPrivate.getMediaNewPath());
                            File destination = new File(customMediaPrivate.getMediaPath());
                            // Copies from the private path back to the original path. Only a true
                            // result that leaves the destination file present leads to the record
                            // removal, media store refresh and deletion of the private copy, in
                            // that order. That order means the file still exists in at least one
                            // place if a later step fails.
                            if (superAppUtils.copyFileToOther(file.getAbsolutePath(), destination.getAbsolutePath())) {
                                if (destination.exists()) {
                                    superDbHelper.removeFromPrivate(customMediaPrivate.getMediaId());
                                    superAppUtils.refreshMediaStore(superPrivateActivity.this, destination);
                                    superAppUtils.deletePrivateFile(superPrivateActivity.this, customMediaPrivate);
                                    removed.add(customMediaPrivate);

                                    // Looks up the restored path in the place database so its
                                    // media type row can be updated.
                                    Cursor cursor = dbManager.getMediaInfo(destination.getAbsolutePath());
                                    // only a row hidden from the place screen carries the hidden_ prefix to take off
                                    if (cursor.moveToFirst() && cursor.getString(cursor.getColumnIndex(PlaceDbHelper.COLUMN_MEDIA_TYPE)).startsWith("hidden_")) {
                                        cursor.moveToFirst();
                                        dbManager.updateType(cursor.getString(cursor.getColumnIndex(PlaceDbHelper.COLUMN_ID)), cursor.getString(cursor.getColumnIndex(PlaceDbHelper.COLUMN_MEDIA_TYPE)));
                                    }
                                    cursor.close();
                                }
                            } else {
                                // Only a false result from the copy sets this. A copy that reports
                                // success without leaving a destination file neither removes the
                                // item nor marks a failure.
                                failed = true;
                            }
                        } catch (SQLiteConstraintException e) {
                            e.printStackTrace();
                        }
                    }
                }
                return "success";
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public void onPostExecute(String res) {
            // Runs on the UI thread. Pruning the list and finishing the mode happen whatever the
            // result; the empty view, the refresh and the toast happen only on "success".
            super.onPostExecute(res);
            superDbHelper.close();
            // removeAll matches by equals on the model objects collected during the loop, so
            // positions no longer matter here.
            dMediaPrivates.removeAll(removed);
            if (dActionMode != null) {
                // Finishing leads to onDestroyActionMode, which clears the selection arrays and
                // redraws through removeSelection.
                dActionMode.finish();
            }
            superDialogDismiss.dismissWithCheck(dDialog);
            if ("success".equalsIgnoreCase(res)) {
                try {
                    // When the last item leaves, the empty view is shown; otherwise the adapter
                    // redraws from the pruned list.
                    if (dMediaPrivates.size() <= 0) {
                        dRlNoMedia.setVisibility(VISIBLE);
                    } else if (dPrivateFileAdapter != null)
                        dPrivateFileAdapter.notifyDataSetChanged();

                    // The toast is skipped if any copy returned false, even though the items that
                    // did succeed were still restored.
                    if (!failed) {
                        Toast.makeText(superPrivateActivity.this, "Remove from private", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Permanently deletes each checked item's private copy and its record, with the same blocking
     * dialog and position-based loop as RemoveFromPrivate.
     */
    private class DeleteFromPrivate extends AsyncTask<Void, Void, String> {
        superDBHelper superDbHelper;
        Dialog dDialog;
        ArrayList<superCustomMediaPrivate> removed = new ArrayList<>(); // leave the list with the notify in onPostExecute
        boolean failed; // a selected file stayed

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            superDbHelper = new superDBHelper(superPrivateActivity.this);
            dDialog = new Dialog(superPrivateActivity.this, R.style.CustomDialog);
            dDialog.setContentView(R.layout.superdialog_progress);
            dDialog.setCancelable(false);
            dDialog.show();
        }

        @Override
        public String doInBackground(Void... voids) {
            try {
                // Reads dItemChecked and dMediaPrivates by the same index. Pruning waits for
                // onPostExecute, so the positions stay aligned for the whole loop.
                for (int i = dPrivateFileAdapter.dItemChecked.length - 1; i >= 0; i--) {
                    if (dPrivateFileAdapter.dItemChecked[i]) {
                        try {
                            superCustomMediaPrivate customMediaPrivate = dMediaPrivates.get(i);
                            // The database record is removed and the item queued for removal only
                            // when superAppUtils reports the file deleted. Otherwise the item
                            // stays listed and failed suppresses the success toast.
                            boolean deleted = superAppUtils.deletePrivateFile(superPrivateActivity.this, customMediaPrivate);
                            if (deleted) {
                                superDbHelper.removeFromPrivate(customMediaPrivate.getMediaId());
                                removed.add(customMediaPrivate);
                            } else {
                                failed = true;
                            }
                        } catch (SQLiteConstraintException e) {
                            e.printStackTrace();
                        }
                    }
                }
                return "success";
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        public void onPostExecute(String res) {
            super.onPostExecute(res);
            superDbHelper.close();
            // Same order as RemoveFromPrivate: prune by equals, finish the mode so the arrays
            // clear and the grid redraws, then close the dialog before showing any message.
            dMediaPrivates.removeAll(removed);
            if (dActionMode != null) {
                dActionMode.finish();
            }
            superDialogDismiss.dismissWithCheck(dDialog);
            if ("success".equalsIgnoreCase(res)) {
                try {
                    // An emptied list shows the empty view; otherwise the adapter redraws from the
                    // pruned list.
                    if (dMediaPrivates.size() <= 0) {
                        dRlNoMedia.setVisibility(VISIBLE);
                    } else if (dPrivateFileAdapter != null)
                        dPrivateFileAdapter.notifyDataSetChanged();

                    // Shown only when every checked file reported deleted and no unexpected
                    // exception ended the loop.
                    if (!failed) {
                        Toast.makeText(superPrivateActivity.this, "Delete successful", Toast.LENGTH_SHORT).show();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public void onRestart() {
        super.onRestart();
    }

    @Override
    public void onStart() {
        super.onStart();
    }


}
