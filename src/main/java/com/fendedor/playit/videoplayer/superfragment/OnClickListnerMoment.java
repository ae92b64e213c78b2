/*
 * Callbacks that report a row position for a click, a long click, or bottoomsheetdialog.
 */
package com.fendedor.playit.videoplayer.superfragment;

public interface OnClickListnerMoment {

    void onRowClicked(int position);

    void onRowLongClicked(int position);

    void bottoomsheetdialog(int position);
}
