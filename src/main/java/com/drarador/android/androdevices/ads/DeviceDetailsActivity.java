/*
 * Shows the full specification of one device, taken from the "devid" extra, and offers menu
 * actions on it. onCreate loads the row with setDevCursor, optionally builds a social entity from
 * the row with setSocial, and then runs fillData. fillData sets the header views and the picture,
 * then runs the set*Info methods. Each of these methods fills the layout through DeviceFeatures
 * and appends the returned text to deviceinfo, which the email action sends later. If the id has
 * no row, the activity resets the stored update time, starts SplashScreenActivity with the same id
 * and finishes itself. The favourite, compare, share, video and report actions all work from
 * deviceid and devname.
 */
package com.drarador.android.androdevices.ads;

import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.Html;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.actionbarsherlock.view.Menu;
import com.actionbarsherlock.view.MenuItem;
import com.actionbarsherlock.widget.ShareActionProvider;
import com.socialize.entity.Entity;
import com.drarador.android.androdevices.ads.adapters.DevicesDbAdapter;
import com.drarador.android.androdevices.ads.controller.ApplicationController;
import com.drarador.android.androdevices.ads.utils.DeviceFeatures;
import com.drarador.android.androdevices.ads.utils.DrawableBackgroundDownloader;
import com.drarador.android.androdevices.ads.utils.Helpers;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

public class DeviceDetailsActivity extends BaseActivity {

    /**
     * Id from the intent extra; the gallery, favourites and compare actions use it, and the
     * database load is only attempted when it is positive.
     */
    private int deviceid = 0;
    private Cursor devCursor;
    private DevicesDbAdapter mDbHelper;
    private LinearLayout deviceDetailsLayout;
    private Menu menu;
    private String devname;
    /**
     * HTML summary built up by fillData and the set*Info methods, and sent as the body of the
     * details email.
     */
    private String deviceinfo = "";
    /**
     * Attached as a stream to the details email only when it is not null.
     */
    private Uri devimg;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // setDevCursor has to run first, because setSocial reads the cursor it opens.
        setDevCursor();
        setSocial();
        currentLayout = R.layout.device_details;
        super.onCreate(savedInstanceState);
        deviceDetailsLayout = (LinearLayout) findViewById(R.id.rootDeviceDetails);
        fillData();

    }

    public void openGallery(View v) {
        Intent devintent = new Intent(this, DeviceGalleryActivity.class);
        devintent.putExtra("devid", deviceid);
        startActivity(devintent);
    }

    @Override
    protected void onResume() {
        super.onResume();

    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    private void setSocial() {

        // The entity is built only when a row exists and the "socialFeatures" preference is on; a
        // missing preference counts as on. moveToFirst here also leaves the cursor on the device
        // row.
        if (devCursor != null && devCursor.moveToFirst()
                && ApplicationController.prefApp.getBoolean("socialFeatures", true)) {
            try {
                final String entityName = devCursor.getString(devCursor.getColumnIndex("name"));
                final int entityId = devCursor.getInt(devCursor
                        .getColumnIndex("_id"));
                entitySocial = new Entity();
                // The device name is URL-encoded as UTF-8 before it is joined to the fixed prefix,
                // so a name such as "My Phone" becomes "My+Phone" in the key.
                final String entityKey = "http://catalog.example/"
                        + URLEncoder.encode(entityName, "UTF-8");
                entitySocial.setKey(entityKey);
                entitySocial.setName(entityName);
                // The numeric _id travels as the entity's metadata string, so 42 is stored as
                // "42".
                entitySocial.setMetaData(String.valueOf(entityId));
                isSocial = true;
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Opens the database and loads the row for the id in the intent extras into devCursor. It
     * leaves devCursor null when the id is not positive or open() returns null.
     */
    private void setDevCursor() {
        int deviceid = getIntent().getExtras().getInt("devid");
        this.deviceid = deviceid;

        // An id of zero or below skips the query entirely, so setSocial and fillData later find a
        // null cursor and do nothing.
        if (deviceid > 0) {
            mDbHelper = new DevicesDbAdapter(this);
            DevicesDbAdapter dbad = mDbHelper.open();
            if (dbad != null) {
                devCursor = mDbHelper.fetchDevice(deviceid);
                if (devCursor != null) {
                    // An empty result means the device row is not in the local database yet; this
                    // branch handles that case before any view is filled.
                    if (!devCursor.moveToFirst()) {
                        SharedPreferences dbPrefUpdates = PreferenceManager
                                .getDefaultSharedPreferences(getApplicationContext());
                        SharedPreferences.Editor editor = dbPrefUpdates.edit();
                        // Stores a "nextupdate" time that is already earlier than the current
                        // clock reading.
                        editor.putLong("nextupdate", (System.currentTimeMillis()) - 3600);
                        editor.commit();
                        Intent devintent = new Intent(this, SplashScreenActivity.class);
                        devintent.putExtra("devid", deviceid);
                        startActivity(devintent);
                        // finish() does not stop the rest of onCreate: setSocial, super.onCreate
                        // and fillData still run, but they find no first row and skip their work.
                        this.finish();
                    }
                }
            }

        }

    }

    /**
     * Shows the header fields and the picture, starts deviceinfo with an HTML header, then runs
     * the eight set*Info methods in order. The cursor must stay open until they have all run,
     * because each one reads it; it is closed and the adapter released afterwards.
     */
    private void fillData() {
        if (devCursor != null) {
            if (devCursor.moveToFirst()) {
                devname = devCursor.getString(devCursor.getColumnIndex("name"));
                ImageView image = (ImageView) findViewById(R.id.devmainimg);
                File cacheDir = Helpers.cacheDir(this);
                // The cache file is named after the decimal hashCode of the mainPicture URL, the
                // same scheme CompareActivity uses for its image URLs.
                final String filename = String.valueOf(devCursor.getString(
                        devCursor.getColumnIndex("mainPicture")).hashCode());
                File file = new File(cacheDir, filename);
                Drawable drawable = null;
                // There are three cases: a cached file that decodes is shown at once; an
                // undecodable file or no file leads to a download when online; otherwise the stub
                // image is shown. The animation only plays in the cached-file case.
                if (file.exists()) {
                    drawable = Drawable.createFromPath(file.getAbsolutePath());
                    if (drawable == null) {
                        if (Helpers.isOnline(this)) {
                            DrawableBackgroundDownloader dbd = new DrawableBackgroundDownloader(this,
                                    Helpers.cacheDir(this));
                            dbd.loadDrawable(devCursor.getString(devCursor.getColumnIndex("mainPicture")),
                                    image, drawable);
                        }else{
                        	image.setImageResource(R.drawable.stub);
                        }
                    } else {
                        image.setImageDrawable(drawable);
                    }
                    Animation animation = AnimationUtils.loadAnimation(DeviceDetailsActivity.this, R.anim.showbigimage);
                    image.startAnimation(animation);
                } else {
                    if (Helpers.isOnline(this)) {
                        DrawableBackgroundDownloader dbd = new DrawableBackgroundDownloader(this,
                                Helpers.cacheDir(this));
                        dbd.loadDrawable(devCursor.getString(devCursor.getColumnIndex("mainPicture")),
                                image, drawable);
                    }else{
                    	image.setImageResource(R.drawable.stub);
                    }
                }
                // The header is an h1 with the name, then one paragraph each for the upper-cased
                // type, release date and manufacturer; the DeviceFeatures text is appended after
                // it.
                deviceinfo = "";
                deviceinfo += "<h1>" + devCursor.getString(devCursor.getColumnIndex("name")) + "</h1>";
                deviceinfo += "<p>" + devCursor.getString(devCursor.getColumnIndex("type")).toUpperCase() + "</p>";
                deviceinfo += "<p>" + devCursor.getString(devCursor.getColumnIndex("releaseDate")).toUpperCase() + "</p>";
                deviceinfo += "<p>" + devCursor.getString(devCursor.getColumnIndex("manufacturer")).toUpperCase() + "</p>";

                TextView devname = (TextView) findViewById(R.id.devname);
                devname.setText(devCursor.getString(devCursor.getColumnIndex("name")));
                TextView devversion = (TextView) findViewById(R.id.devversion);
                devversion.setText(devCursor.getString(devCursor.getColumnIndex("osVersion")));
                TextView devreldate = (TextView) findViewById(R.id.devreldate);
                devreldate.setText(devCursor.getString(devCursor.getColumnIndex("releaseDate")));
                TextView devman = (TextView) findViewById(R.id.devman);
                devman.setText(devCursor.getString(devCursor.getColumnIndex("manufacturer")));
                // The call order fixes the order of the sections inside deviceinfo, and therefore
                // in the emailed summary.
                setGeneralInfo();
                setSizeInfo();
                setDisplayInfo();
                setMemoryInfo();
                setConnectivityInfo();
                setCameraInfo();
                setBatteryInfo();
                setFeaturesInfo();
            }
            devCursor.close();
        }
        if (mDbHelper != null) {
            mDbHelper.close();
        }

    }

    /**
     * Each set*Info method passes the whole details layout and the open cursor to DeviceFeatures,
     * then appends the returned text to deviceinfo.
     */
    private void setGeneralInfo() {
        deviceinfo += DeviceFeatures.generalInfo(deviceDetailsLayout, devCursor);
    }

    private void setSizeInfo() {
        deviceinfo += DeviceFeatures.sizeInfo(deviceDetailsLayout, devCursor);
    }

    private void setDisplayInfo() {
        deviceinfo += DeviceFeatures.displayInfo(deviceDetailsLayout, devCursor);
    }

    private void setMemoryInfo() {
        deviceinfo += DeviceFeatures.memoryInfo(deviceDetailsLayout, devCursor);
    }

    private void setConnectivityInfo() {
        deviceinfo += DeviceFeatures.connectivityInfo(deviceDetailsLayout, devCursor);
    }

    private void setCameraInfo() {
        // Camera
        deviceinfo += DeviceFeatures.cameraInfo(deviceDetailsLayout, devCursor);
    }

    private void setBatteryInfo() {
        deviceinfo += DeviceFeatures.batteryInfo(deviceDetailsLayout, devCursor);
    }

    private void setFeaturesInfo() {
        deviceinfo += DeviceFeatures.featuresInfo(deviceDetailsLayout, devCursor);
    }

    /**
     * Actions of menu
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every branch falls through to the super call below, so the base class still sees every
        // selected item.
        switch (item.getItemId()) {
            case R.id.menu_nav_pictures:
                this.openGallery(null);
                break;
            case R.id.more:
                // When the overflow opens, the favourite item's title is refreshed, because
                // toggling it since the menu was created may have changed the state; this relies
                // on the menu field stored in onCreateOptionsMenu.
                final MenuItem itemfav = menu.findItem(R.id.menu_nav_addremove);
                if (Helpers.isInFavourites(prefFavourites, deviceid)) {
                    itemfav.setTitle(getResources().getString(R.string.remove_from_fav));
                } else {
                    itemfav.setTitle(getResources().getString(R.string.add_to_fav));
                }
                break;
            case R.id.menu_nav_videos:
                this.openYoutubeVideos(getApplicationContext());
                break;
            case R.id.menu_nav_addremove:
                this.setFavBtnListener();
                break;
            case R.id.menu_nav_compare:
                this.setToCompare();
                break;
            case R.id.menu_nav_email:
                this.setEmailDeviceDetails();
                break;
            case R.id.menu_nav_report:
                this.setEmailDeviceError();
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Keeps the menu so the overflow handler can retitle the favourite item, sets that title from
     * the current favourite state, and gives the share provider its intent once, when the menu is
     * created.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        this.menu = menu;

        final MenuItem itemfav = menu.findItem(R.id.menu_nav_addremove);
        if (Helpers.isInFavourites(prefFavourites, deviceid)) {
            itemfav.setTitle(getResources().getString(R.string.remove_from_fav));
        } else {
            itemfav.setTitle(getResources().getString(R.string.add_to_fav));
        }

        MenuItem actionItem = menu.findItem(R.id.share_action_provider);
        ShareActionProvider actionProvider = (ShareActionProvider) actionItem.getActionProvider();
        actionProvider.setShareHistoryFileName(ShareActionProvider.DEFAULT_SHARE_HISTORY_FILE_NAME);
        actionProvider.setShareIntent(createShareIntent());
        return true;
    }

    /**
     * Builds a plain-text share of the device name, a newline and the store link. If devname has
     * not been set, the concatenation puts the text "null" in its place.
     */
    private Intent createShareIntent() {
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/*");
        String androdevicesUrl = "https://play.google.com/store/apps/details?id=com.drarador.android.androdevices.ads";
        String infotoshare = devname + "\n" + Uri.parse(androdevicesUrl);
        shareIntent.putExtra(Intent.EXTRA_TEXT, infotoshare);
        return shareIntent;
    }

    /**
     * Adds this id to prefCompare, the same store whose "compare" entry CompareActivity reads,
     * then opens the comparison screen.
     */
    private void setToCompare() {
        Helpers.addToCompare(prefCompare, deviceid);
        final Intent compareAct = new Intent(this, CompareActivity.class);
        startActivity(compareAct);
    }

    /**
     * Converts the accumulated deviceinfo HTML with Html.fromHtml and lets the user pick a sending
     * app; the subject is the device name followed by a localized suffix.
     */
    private void setEmailDeviceDetails() {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/html");
        intent.putExtra(Intent.EXTRA_TEXT, Html.fromHtml("<p>" + deviceinfo + "</p>"));
        if (devimg != null) {
            intent.putExtra(Intent.EXTRA_STREAM, devimg);
        }

        intent.putExtra(Intent.EXTRA_SUBJECT, devname + " " + getResources().getString(R.string.subject_devdetails));
        startActivity(Intent.createChooser(intent, getResources().getString(R.string.sendemail_devdetails)));

    }

    /**
     * Opens a report draft to a fixed recipient, with the device name in the subject; the body is
     * a localized prompt followed by a colon and two newlines, for the user's own text.
     */
    private void setEmailDeviceError() {
        final Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/html");
        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"reports@example.com"});
        intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.subject_deverror) + " " + devname);
        intent.putExtra(Intent.EXTRA_TEXT, getResources().getString(R.string.body_deverror) + ":\n\n");
        startActivity(Intent.createChooser(intent, getResources().getString(R.string.sendemail_deverror)));

    }

    /**
     * Prefers a search in the YouTube app for "Android " plus the device name; if
     * Helpers.isCallable rejects that intent, it opens the same query as a web search instead.
     */
    private void openYoutubeVideos(Context ctx) {
        final Intent intent = new Intent(Intent.ACTION_SEARCH);
        intent.setPackage("com.google.android.youtube");
        if (Helpers.isCallable(ctx, intent)) {
            intent.putExtra(SearchManager.QUERY, "Android " + devname);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(intent);
        } else {
            // Uri.encode percent-encodes the query, so a device named "My Phone" gives
            // q=Android%20My%20Phone.
            final String url = "http://m.youtube.com/results?q=" + Uri.encode("Android " + devname);
            final Intent intentbr = new Intent(Intent.ACTION_VIEW);
            intentbr.setData(Uri.parse(url));
            startActivity(intentbr);
        }
    }

    // Adds to or removes device to/from Favourites area
    private void setFavBtnListener() {
        // Toggles the favourite state of deviceid in prefFavourites and shows a long toast that
        // names the action taken.
        if (Helpers.isInFavourites(prefFavourites, deviceid)) {
            Helpers.removeFromFavourites(prefFavourites, deviceid);
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.removed_from_fav), Toast.LENGTH_LONG)
                    .show();
        } else {
            Helpers.addToFavourites(prefFavourites, deviceid);
            Toast.makeText(getApplicationContext(), getResources().getString(R.string.added_to_fav), Toast.LENGTH_LONG)
                    .show();
        }
    }

}
