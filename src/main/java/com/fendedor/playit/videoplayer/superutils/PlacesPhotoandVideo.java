/*
 * Builds a newest-first, day-by-day list of the device's photos and videos on a background thread.
 * doInBackground resets the shared static lists and then calls place_fn_imagespath and
 * place_fn_videospath; each queries MediaStore and groups rows into one Model_dates per dd/MM/yyyy
 * day. place_combine then merges the two sets of days into dDates and flattens them into dDatess:
 * a header, that day's items, and one ad after the first day. The results are left in public
 * static fields for callers to read after the task ends. Both scans must run before place_combine,
 * which relies on dVideoDatess and dVideoDates sharing indexes.
 */
package com.fendedor.playit.videoplayer.superutils;

import android.content.Context;
import android.database.Cursor;
import android.os.AsyncTask;
import android.provider.MediaStore;
import android.util.Log;

import com.fendedor.playit.videoplayer.supermodel.AdItem;
import com.fendedor.playit.videoplayer.supermodel.ContentItem;
import com.fendedor.playit.videoplayer.supermodel.Header;
import com.fendedor.playit.videoplayer.supermodel.ListItems;
import com.fendedor.playit.videoplayer.supermodel.Model_dates;
import com.fendedor.playit.videoplayer.supermodel.Packaage;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

public class PlacesPhotoandVideo extends AsyncTask<Void,Void,Void> {
    Context dContext;
    private boolean dImageDayFound;
    /**
     * Merged days, newest first; each Model_dates carries four parallel lists (path, last
     * modified, title, size) that place_combine reads at the same index.
     */
    public static ArrayList<Model_dates> dDates = new ArrayList<>();
    /**
     * Flat display list built last: a Header per day, a ContentItem per file, and a single AdItem
     * after the first day's files.
     */
    public static ArrayList<ListItems> dDatess = new ArrayList<>();
    /**
     * Per-day groups from the image scan, in the order days first appear in the
     * DATE_TAKEN-descending query, so newest day first.
     */
    public static ArrayList<Model_dates> dImagesDates = new ArrayList<Model_dates>();
    public static ArrayList<Model_dates> dVideoDates = new ArrayList<Model_dates>();
    public static ArrayList<Packaage> dPackages = new ArrayList<>();
    private boolean dVideoDayFound;
    private boolean dIsAdded;
    ArrayList<String> dImageDatess = new ArrayList<>();
    /**
     * Date string of each video day, appended in the same step as dVideoDates, so entry i names
     * the day of dVideoDates.get(i); place_combine depends on that pairing.
     */
    ArrayList<String> dVideoDatess = new ArrayList<>();
    /**
     * Insert index carried from one video day to the next in place_combine, and rewritten by
     * place_positionget.
     */
    int position = 0;
    static final boolean assertionsDisabled = false;
    /**
     * Count of ContentItem rows added to dDatess in the last run; reset at the start of
     * doInBackground.
     */
    public static int photovideocounts = 0;

    public PlacesPhotoandVideo(Context context) {
        dContext = context;
    }

    @Override
    public Void doInBackground(Void... voids) {
        // New lists replace the static ones instead of being cleared, so code still holding an
        // older list reference keeps the previous result.
        photovideocounts = 0;
        dImagesDates = new ArrayList<>();
        dVideoDates = new ArrayList<>();
        dDates = new ArrayList<>();
        dDatess = new ArrayList<>();
        // Order matters: place_combine reads the day lists that these two scans fill.
        place_fn_imagespath();
        place_fn_videospath();
        place_combine();
        return null;
    }


    @Override
    public void onPostExecute(Void aVoid) {
        // Nothing is passed back here; results are read from the static fields.
        Log.d("gallary", "onPostExecute: updated");
    }

    /**
     * Groups every image that has a DATE_TAKEN into one Model_dates per calendar day and returns
     * dImagesDates. Because the query is sorted by DATE_TAKEN descending, days are created newest
     * first and files inside a day stay newest first. Each row finds its day by a linear search
     * over the date strings, so the work grows with rows times days.
     */
    public ArrayList<Model_dates> place_fn_imagespath() {
        dImagesDates.clear();
        final String[] columns = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Images.Media.DATE_TAKEN, MediaStore.Images.Media.DATE_MODIFIED, MediaStore.Images.Media.SIZE, MediaStore.Images.Media.DISPLAY_NAME};

        final String orderBy = MediaStore.Images.Media.DATE_TAKEN + " DESC";
        final Cursor imagecursor = dContext.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                columns, null,
                null, orderBy);
        // getColumnIndexOrThrow throws if a projected column is missing, so a bad projection fails
        // before any row is read.
        int image_column_index = imagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
        imagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.BUCKET_DISPLAY_NAME);
        int date_time_image = imagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_TAKEN);
        int last_modified_date_in_mili = imagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATE_MODIFIED);
        int filename = imagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);
        int image_size = imagecursor.getColumnIndexOrThrow(MediaStore.Images.Media.SIZE);
        int folderIndex = 0;
        while (imagecursor.moveToNext()) {
            // A row without DATE_TAKEN cannot be placed on a day, so it is skipped entirely.
            if (imagecursor.getString(date_time_image)!=null) {
                String imageGalpath = imagecursor.getString(image_column_index);
                String image_last_modified = imagecursor.getString(last_modified_date_in_mili);
                String name = imagecursor.getString(filename);
                String size = imagecursor.getString(image_size);
                // When the provider gives no size, both size and last-modified are read from the
                // file on disk instead, keeping the two values from one source.
                if (size == null) {
                    size = String.valueOf(new File(imageGalpath).length());
                    image_last_modified = String.valueOf(new File(imageGalpath).lastModified());
                }
                // DATE_TAKEN is epoch milliseconds; two photos taken at 09:00 and 21:00 on the
                // same local day format to the same string and land in one Model_dates.
                String date = place_getDate(Long.parseLong(imagecursor.getString(date_time_image)), "dd/MM/yyyy");
                // Ends with the flag true and folderIndex at the match, or false after every day
                // is checked; with an empty list the loop is skipped and the flag is still false,
                // since it only turns true once a day exists.
                for (int i = 0; i < dImagesDates.size(); i++) {
                    if (dImagesDates.get(i).getDate().equals(date)) {
                        dImageDayFound = true;
                        folderIndex = i;
                        break;
                    } else {
                        dImageDayFound = false;
                    }
                }
                if (dImageDayFound) {
                    // Paths containing .gaVault are left out in both branches, so they never reach
                    // a day.
                    if (!imageGalpath.contains(".gaVault")) {
                        // The day's lists are copied, extended by one, and set back; all four grow
                        // together so one index names the same file in each.
                        ArrayList<String> al_path = new ArrayList<>();
                        ArrayList<String> al_last_modified = new ArrayList<>();
                        ArrayList<String> al_filename = new ArrayList<>();
                        ArrayList<String> al_imagesize = new ArrayList<>();
                        al_path.addAll(dImagesDates.get(folderIndex).getAl_imagepath());
                        al_path.add(imageGalpath);
                        al_last_modified.addAll(dImagesDates.get(folderIndex).getLast_modified());
                        al_last_modified.add(image_last_modified);
                        al_filename.addAll(dImagesDates.get(folderIndex).getTitle());
                        al_filename.add(name);
                        al_imagesize.addAll(dImagesDates.get(folderIndex).getSize());
                        al_imagesize.add(size);
                        dImagesDates.get(folderIndex).setAl_imagepath(al_path);
                        dImagesDates.get(folderIndex).setLast_modified(al_last_modified);
                        dImagesDates.get(folderIndex).setTitle(al_filename);
                        dImagesDates.get(folderIndex).setSize(al_imagesize);
                    }
                } else {
                    if (imageGalpath.contains(".gaVault")) {
                        Log.d("vault", "place_fn_imagespath: " + imageGalpath);
                    }
                    if (!imageGalpath.contains(".gaVault")) {
                        ArrayList<String> al_imgPath = new ArrayList<>();
                        ArrayList<String> al_last_modified = new ArrayList<>();
                        ArrayList<String> al_filename = new ArrayList<>();
                        ArrayList<String> al_imagesize = new ArrayList<>();
                        al_imgPath.add(imageGalpath);
                        al_last_modified.add(image_last_modified);
                        al_filename.add(name);
                        al_imagesize.add(size);
                        // First file of a new day: a fresh Model_dates with one-element lists is
                        // appended, keeping the newest-first order of days.
                        Model_dates mGalleryModel = new Model_dates();
                        mGalleryModel.setDate(date);
                        mGalleryModel.setAl_imagepath(al_imgPath);
                        mGalleryModel.setLast_modified(al_last_modified);
                        mGalleryModel.setTitle(al_filename);
                        mGalleryModel.setSize(al_imagesize);
                        dImageDatess.add(date);
                        Log.d("image_datee", "place_fn_imagespath: " + date);
                        dImagesDates.add(mGalleryModel);
                    }
                }
            }

        }
        imagecursor.close();
        return dImagesDates;
    }


    /**
     * Same grouping as place_fn_imagespath for videos, without the .gaVault filter; returns
     * dVideoDates.
     */
    public ArrayList<Model_dates> place_fn_videospath() {
        dVideoDates.clear();
        final String[] columns = {MediaStore.Video.Media.DATA,
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME, MediaStore.Video.Media.DATE_TAKEN, MediaStore.Video.Media.DATE_MODIFIED
                , MediaStore.Video.Media.SIZE, MediaStore.Video.Media.DISPLAY_NAME};
        final String orderBy = MediaStore.Images.Media.DATE_TAKEN + " DESC";
        final Cursor videocursor = dContext.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                columns, null,
                null, orderBy);
        int image_column_index = videocursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATA);
        videocursor.getColumnIndexOrThrow(MediaStore.Video.Media.BUCKET_DISPLAY_NAME);
        int date_time_image = videocursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_TAKEN);
        int last_modified_date_in_mili = videocursor.getColumnIndexOrThrow(MediaStore.Video.Media.DATE_MODIFIED);
        int filename = videocursor.getColumnIndexOrThrow(MediaStore.Video.Media.DISPLAY_NAME);
        int image_size = videocursor.getColumnIndexOrThrow(MediaStore.Video.Media.SIZE);
        int folderIndex = 0;
        while (videocursor.moveToNext()) {
            // Videos without DATE_TAKEN are skipped, so such a file never appears in any day.
            if (videocursor.getString(date_time_image)!=null) {
                String imageGalpath = videocursor.getString(image_column_index);
                String image_last_modified = videocursor.getString(last_modified_date_in_mili);
                String name = videocursor.getString(filename);
                String size = videocursor.getString(image_size);
                if (size == null) {
                    size = String.valueOf(new File(imageGalpath).length());
                    image_last_modified = String.valueOf(new File(imageGalpath).lastModified());
                }

                String date = place_getDate(Long.parseLong(videocursor.getString(date_time_image)), "dd/MM/yyyy");
                for (int i = 0; i < dVideoDates.size(); i++) {
                    if (dVideoDates.get(i).getDate().equals(date)) {
                        dVideoDayFound = true;
                        folderIndex = i;
                        break;
                    } else {
                        dVideoDayFound = false;
                    }
                }
                if (dVideoDayFound) {
                    // Same copy-extend-set step as for images, keeping the four lists of the day
                    // equal in length.
                    ArrayList<String> al_imgPath = new ArrayList<>();
                    ArrayList<String> al_last_modified = new ArrayList<>();
                    ArrayList<String> al_filename = new ArrayList<>();
                    ArrayList<String> al_imagesize = new ArrayList<>();
                    al_imgPath.addAll(dVideoDates.get(folderIndex).getAl_imagepath());
                    al_imgPath.add(imageGalpath);
                    al_last_modified.addAll(dVideoDates.get(folderIndex).getLast_modified());
                    al_last_modified.add(image_last_modified);
                    al_filename.addAll(dVideoDates.get(folderIndex).getTitle());
                    al_filename.add(name);
                    al_imagesize.addAll(dVideoDates.get(folderIndex).getSize());
                    al_imagesize.add(size);
                    dVideoDates.get(folderIndex).setAl_imagepath(al_imgPath);
                    dVideoDates.get(folderIndex).setLast_modified(al_last_modified);
                    dVideoDates.get(folderIndex).setTitle(al_filename);
                    dVideoDates.get(folderIndex).setSize(al_imagesize);
                } else {
                    ArrayList<String> al_imgPath = new ArrayList<>();
                    ArrayList<String> al_last_modified = new ArrayList<>();
                    ArrayList<String> al_filename = new ArrayList<>();
                    ArrayList<String> al_imagesize = new ArrayList<>();
                    al_imgPath.add(imageGalpath);
                    al_last_modified.add(image_last_modified);
                    al_filename.add(name);
                    al_imagesize.add(size);
                    Model_dates mGalleryModel = new Model_dates();
                    mGalleryModel.setDate(date);
                    mGalleryModel.setAl_imagepath(al_imgPath);
                    mGalleryModel.setLast_modified(al_last_modified);
                    mGalleryModel.setTitle(al_filename);
                    mGalleryModel.setSize(al_imagesize);
                    // Added together with dVideoDates.add below so both lists keep the same
                    // indexes.
                    dVideoDatess.add(date);
                    Log.d("video_datee", "place_fn_imagespath: " + date);
                    dVideoDates.add(mGalleryModel);
                }
            }

        }
        videocursor.close();
        return dVideoDates;
    }

    /**
     * Formats epoch milliseconds with the given pattern in the default time zone and locale; both
     * scans pass dd/MM/yyyy, and plain string equality of the result is the key that groups files
     * into days.
     */
    public static String place_getDate(long millis, String pattern) {
        Calendar instance = Calendar.getInstance();
        instance.setTimeInMillis(millis);
        return new SimpleDateFormat(pattern).format(instance.getTime());
    }

    /**
     * Merges image and video days into dDates, then flattens them into dDatess. An image day with
     * a video day of the same date becomes a new Model_dates holding the image files followed by
     * the video files; other image days are added as the same objects. Video days that still have
     * no entry are then inserted in date order.
     */
    private void place_combine() {
        dDates.clear();
        if (dImagesDates.size() > 0 || dVideoDates.size() > 0) { // a device with videos only has days too
            for (int imageIndex=0;imageIndex<dImagesDates.size();imageIndex++) {
                dIsAdded = false;
                    if (dVideoDates.size()>0){
                        for (int videoIndex=0;videoIndex<dVideoDates.size();videoIndex++) {
                            // Video day dates are unique by construction, so each image day merges
                            // with at most one video day.
                            if (dImagesDates.get(imageIndex).getDate().equals(dVideoDates.get(videoIndex).getDate())) {
                                Model_dates mModel = new Model_dates();
                                ArrayList<String> al_imgPath = new ArrayList<>();
                                ArrayList<String> al_last_modified = new ArrayList<>();
                                ArrayList<String> al_filename = new ArrayList<>();
                                ArrayList<String> al_imagesize = new ArrayList<>();
                                al_imgPath.addAll(dImagesDates.get(imageIndex).al_imagepath);
                                al_imgPath.addAll(dVideoDates.get(videoIndex).al_imagepath);
                                al_last_modified.addAll(dImagesDates.get(imageIndex).last_modified);
                                al_last_modified.addAll(dVideoDates.get(videoIndex).last_modified);
                                al_filename.addAll(dImagesDates.get(imageIndex).title);
                                al_filename.addAll(dVideoDates.get(videoIndex).title);
                                al_imagesize.addAll(dImagesDates.get(imageIndex).size);
                                al_imagesize.addAll(dVideoDates.get(videoIndex).size);
                                mModel.setAl_imagepath(al_imgPath);
                                mModel.setLast_modified(al_last_modified);
                                mModel.setTitle(al_filename);
                                mModel.setSize(al_imagesize);
                                mModel.setDate(dImagesDates.get(imageIndex).getDate());
                                dDates.add(mModel);
                                dIsAdded = true;
                            }
                        }
                        // image-only day when no video day matched
                        if (!dIsAdded) {
                            dDates.add(dImagesDates.get(imageIndex));
                            dIsAdded = true;
                        }
                    }
                    else{
                        dDates.add(dImagesDates.get(imageIndex));
                    }
            }
            // Walks video days newest first; a day already in dDates (merged above) is skipped,
            // otherwise dVideoDates.get(videoIndex), its pair, is inserted where place_positionget
            // says.
            for (int videoIndex=0;videoIndex<dVideoDatess.size();videoIndex++){
                dIsAdded = false;
                Log.d("videodatess", "place_combine: "+dVideoDatess.get(videoIndex));
                for (int dayIndex=0;dayIndex<dDates.size();dayIndex++){
                    Log.d("datessss", "place_combine: "+dDates.get(dayIndex).getDate());
                    if(dVideoDatess.get(videoIndex).equals(dDates.get(dayIndex).getDate())) {
                        dIsAdded = true;
                        // The matching index becomes the starting point for placing the next,
                        // older video day.
                        position = dayIndex;
                        break;
                    } else
                    dIsAdded = false;
                }

                if (!dIsAdded) {
                    Log.d("position", "place_combine: "+position);
                    // With dDates empty the search loop does nothing and the day goes in at index
                    // 0.
                    if (position == 0) {
                        place_positionget(0, dVideoDatess.get(videoIndex));
                        // dDates.add uses the field position, which place_positionget has just
                        // set.
                        dDates.add(position,dVideoDates.get(videoIndex));
                    } else {
                        // on from the day placed last: other days may lie between it and this one
                        place_positionget(position, dVideoDatess.get(videoIndex));
                        dDates.add(position, dVideoDates.get(videoIndex));
                    }
                }
            }
            // Each day's four lists are read at the same index o, which only works while they have
            // equal length.
            if (dDates.size()>0){
                dDatess.clear();
                for (int q=0;q<dDates.size();q++){
                    Model_dates mModel = dDates.get(q);
                    Header header = new Header();
                    header.setDate(mModel.getDate());
                    dDatess.add(header);
                    for (int o=0;o<mModel.getAl_imagepath().size();o++){
                        ContentItem contentItem = new ContentItem();
                        contentItem.setAl_imagepath(mModel.getAl_imagepath().get(o));
                        contentItem.setLast_modified(mModel.getLast_modified().get(o));
                        contentItem.setTitle(mModel.getTitle().get(o));
                        contentItem.setSize(mModel.getSize().get(o));
                        dDatess.add(contentItem);
                        // Counts files only; headers and the ad are not included.
                        photovideocounts = photovideocounts+1;
                    }

                    // Only the first, newest day is followed by an AdItem.
                    if (q==0){
                        AdItem adItem = new AdItem();
                        dDatess.add(adItem);
                    }
                }
            }
        }

    }

    /**
     * Sets this.position to the index where day date1 belongs in newest-first dDates, scanning
     * from the given start and comparing parsed Dates, not strings. Example with days 10, 8 and 5
     * of one month and date1 day 7, from 0: at i=0 it is neither newer than day 10 nor between
     * days 10 and 8; at i=1 it falls between days 8 and 5, so position is 2. If the start is past
     * the end, position is left unchanged.
     */
    private void place_positionget(int position, String date1) {
        Log.d("post", "place_positionget: ");
        for (int i = position; i < dDates.size(); i++) {
            if (i + 1 < dDates.size()) {
                String imgdate = dDates.get(i).getDate();
                String imgdate1 = dDates.get(i + 1).getDate();
                Date converteddate = null;
                Date converteddate1 = null;
                Date convertedDate = null;
                SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                try {
                    converteddate = sdf.parse(imgdate);
                    try {
                        converteddate1 = sdf.parse(imgdate1);
                    } catch (ParseException e) {
                        e.printStackTrace();
                        ((Date) null).before(converteddate);
                    }
                    convertedDate = sdf.parse(date1);
                } catch (ParseException e2) {
                    e2.printStackTrace();
                    ((Date) null).before(null);
                }
                if (convertedDate.after(converteddate)) { // newer than every day from here: first of them
                    this.position = i;
                    return;
                }
                // Strictly between day i and the next, older day i+1: it goes right after day i.
                if (convertedDate.before(converteddate) && convertedDate.after(converteddate1)) {
                    this.position = i + 1;
                    return;
                }
            } else {
                try { // the last day: before it when newer, else after it
                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                    this.position = sdf.parse(date1).after(sdf.parse(dDates.get(i).getDate())) ? i : i + 1;
                } catch (ParseException e) {
                    // A parse failure sends the day to the front.
                    this.position = 0;
                }
                return;
            }
        }
    }

    /**
     * Runs the scan again when storage changed; an AsyncTask instance can be executed only once,
     * so a second call on the same object throws IllegalStateException.
     */
    public void setChangedStorage(boolean isDeleted) {
        if (isDeleted) {
            execute();
        }
    }
}
