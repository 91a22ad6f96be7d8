/*
 * Shows a side-by-side comparison of up to two devices whose ids come from the "compare" entry in
 * prefCompare. onCreate binds one container per spec section and per column, then calls
 * setComparison once. setComparison queries the device rows through DevicesDbAdapter and fills the
 * first column from the first row and the second column from the second row. Each column's section
 * is filled by the matching DeviceFeatures method, and setNameAndImage adds the name and cached
 * picture. The cursor and the adapter are opened and closed inside that single call, so nothing
 * stays open after onCreate returns.
 */
package com.drarador.android.androdevices.ads;

import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drarador.android.androdevices.ads.adapters.DevicesDbAdapter;
import com.drarador.android.androdevices.ads.utils.DeviceFeatures;
import com.drarador.android.androdevices.ads.utils.DrawableBackgroundDownloader;
import com.drarador.android.androdevices.ads.utils.Helpers;

import java.io.File;

public class CompareActivity extends BaseActivity {

    /**
     * Row count of the comparison query, set in setComparison; it selects which columns get
     * filled.
     */
    private int devicesNumber = 0;
    private DevicesDbAdapter mDbHelper;
    private Cursor devsCursor;

    /**
     * Each spec section has a pair of containers: lindev1_* holds the first device's column and
     * lindev2_* the second's; all are looked up in onCreate before setComparison fills them.
     */
    private LinearLayout lindev1_details_image;
    private LinearLayout lindev2_details_image;

    private LinearLayout lindev1_details_general;
    private LinearLayout lindev2_details_general;

    private LinearLayout lindev1_details_size;
    private LinearLayout lindev2_details_size;

    private LinearLayout lindev1_details_display;
    private LinearLayout lindev2_details_display;

    private LinearLayout lindev1_details_memory;
    private LinearLayout lindev2_details_memory;

    private LinearLayout lindev1_details_connectivity;
    private LinearLayout lindev2_details_connectivity;

    private LinearLayout lindev1_details_camera;
    private LinearLayout lindev2_details_camera;

    private LinearLayout lindev1_details_battery;
    private LinearLayout lindev2_details_battery;

    private LinearLayout lindev1_details_features;
    private LinearLayout lindev2_details_features;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        currentLayout = R.layout.compare;
        super.onCreate(savedInstanceState);

        lindev1_details_image = (LinearLayout) findViewById(R.id.compare_device1_details_image);
        lindev2_details_image = (LinearLayout) findViewById(R.id.compare_device2_details_image);

        lindev1_details_general = (LinearLayout) findViewById(R.id.compare_device1_details_general);
        lindev2_details_general = (LinearLayout) findViewById(R.id.compare_device2_details_general);

        lindev1_details_size = (LinearLayout) findViewById(R.id.compare_device1_details_size);
        lindev2_details_size = (LinearLayout) findViewById(R.id.compare_device2_details_size);

        lindev1_details_display = (LinearLayout) findViewById(R.id.compare_device1_details_display);
        lindev2_details_display = (LinearLayout) findViewById(R.id.compare_device2_details_display);

        lindev1_details_memory = (LinearLayout) findViewById(R.id.compare_device1_details_memory);
        lindev2_details_memory = (LinearLayout) findViewById(R.id.compare_device2_details_memory);

        lindev1_details_connectivity = (LinearLayout) findViewById(R.id.compare_device1_details_connectivity);
        lindev2_details_connectivity = (LinearLayout) findViewById(R.id.compare_device2_details_connectivity);

        lindev1_details_camera = (LinearLayout) findViewById(R.id.compare_device1_details_camera);
        lindev2_details_camera = (LinearLayout) findViewById(R.id.compare_device2_details_camera);

        lindev1_details_battery = (LinearLayout) findViewById(R.id.compare_device1_details_battery);
        lindev2_details_battery = (LinearLayout) findViewById(R.id.compare_device2_details_battery);

        lindev1_details_features = (LinearLayout) findViewById(R.id.compare_device1_details_features);
        lindev2_details_features = (LinearLayout) findViewById(R.id.compare_device2_details_features);

        setComparison();

    }

    /**
     * The comparison is built only in onCreate, so a change to the compare list while this
     * activity is paused is not shown here on resume.
     */
    @Override
    public void onResume() {
        super.onResume();

    }

    /**
     * Reads the stored comparison list, fetches the matching rows and fills one column per row,
     * then closes the cursor and the adapter. It must run after the containers are bound in
     * onCreate, because it writes into them.
     */
    public void setComparison() {
        mDbHelper = new DevicesDbAdapter(this);
        DevicesDbAdapter dbad = mDbHelper.open();
        // A null result from open() skips the whole comparison, so no toast is shown either.
        if (dbad != null) {
            // The stored comparison string is passed as-is to the query; if nothing has been
            // stored, the empty default is used.
            final String comparison = prefCompare.getString("compare", "");
            devsCursor = mDbHelper.fetchSpecificDevicesDetails(comparison, "_id", "");
            if (devsCursor != null) {
                devicesNumber = devsCursor.getCount();
                // Only counts 0, 1 and 2 have cases; any other count matches none of them, so no
                // column is filled and no toast is shown.
                switch (devicesNumber) {
                    case 0:
                        Toast.makeText(this, getResources().getString(R.string.compare_no_devices), Toast.LENGTH_LONG)
                                .show();
                        break;
                    case 1:
                        // The cursor starts before the first row, so moveToNext positions it on
                        // the single device before any column reads from it.
                        if (devsCursor.moveToNext()) {
                            setNameAndImage(lindev1_details_image, devsCursor);

                            // General information
                            DeviceFeatures.generalInfo(lindev1_details_general, devsCursor);

                            // Size
                            DeviceFeatures.sizeInfo(lindev1_details_size, devsCursor);

                            // Display
                            DeviceFeatures.displayInfo(lindev1_details_display, devsCursor);

                            // Memory
                            DeviceFeatures.memoryInfo(lindev1_details_memory, devsCursor);

                            // Connectivity
                            DeviceFeatures.connectivityInfo(lindev1_details_connectivity, devsCursor);

                            // Camera
                            DeviceFeatures.cameraInfo(lindev1_details_camera, devsCursor);

                            // Battery
                            DeviceFeatures.batteryInfo(lindev1_details_battery, devsCursor);

                            // Features
                            DeviceFeatures.featuresInfo(lindev1_details_features, devsCursor);

                        }
                        break;
                    case 2:

                        // The first moveToNext fills column one from the first row of the query's
                        // order; the second moveToNext below advances to the next row for column
                        // two.
                        if (devsCursor.moveToNext()) {
                            setNameAndImage(lindev1_details_image, devsCursor);
                            // General information
                            DeviceFeatures.generalInfo(lindev1_details_general, devsCursor);
                            // Size
                            DeviceFeatures.sizeInfo(lindev1_details_size, devsCursor);

                            // Display
                            DeviceFeatures.displayInfo(lindev1_details_display, devsCursor);

                            // Memory
                            DeviceFeatures.memoryInfo(lindev1_details_memory, devsCursor);

                            // Connectivity
                            DeviceFeatures.connectivityInfo(lindev1_details_connectivity, devsCursor);

                            // Camera
                            DeviceFeatures.cameraInfo(lindev1_details_camera, devsCursor);

                            // Battery
                            DeviceFeatures.batteryInfo(lindev1_details_battery, devsCursor);

                            // Features
                            DeviceFeatures.featuresInfo(lindev1_details_features, devsCursor);

                        }
                        if (devsCursor.moveToNext()) {
                            setNameAndImage(lindev2_details_image, devsCursor);
                            // General information
                            DeviceFeatures.generalInfo(lindev2_details_general, devsCursor);

                            // Size
                            DeviceFeatures.sizeInfo(lindev2_details_size, devsCursor);

                            // Display
                            DeviceFeatures.displayInfo(lindev2_details_display, devsCursor);

                            // Memory
                            DeviceFeatures.memoryInfo(lindev2_details_memory, devsCursor);

                            // Connectivity
                            DeviceFeatures.connectivityInfo(lindev2_details_connectivity, devsCursor);
                            // Camera
                            DeviceFeatures.cameraInfo(lindev2_details_camera, devsCursor);
                            // Battery
                            DeviceFeatures.batteryInfo(lindev2_details_battery, devsCursor);
                            // Features
                            DeviceFeatures.featuresInfo(lindev2_details_features, devsCursor);
                        }

                        break;
                }
                // The cursor is closed only when the query returned one, but the adapter below is
                // closed whenever open() succeeded.
                devsCursor.close();
            }
            mDbHelper.close();
        }

    }

    /**
     * Fills the name and picture inside one column's image container; looking up devname and
     * devmainimg inside the container makes each column update its own views.
     */
    private void setNameAndImage(View container, Cursor devCursor) {
        TextView devname = (TextView) container.findViewById(R.id.devname);
        devname.setText(devCursor.getString(devCursor.getColumnIndex("name")));
        ImageView image = (ImageView) container.findViewById(R.id.devmainimg);
        File cacheDir = Helpers.cacheDir(this);
        // The cache file name is the decimal hashCode of the image URL; for a URL of "a", hashCode
        // is 97, so the file looked up is "97" in the cache directory.
        final String filename = String.valueOf(devCursor.getString(devCursor
                .getColumnIndex("urlimg")).hashCode());
        File file = new File(cacheDir, filename);
        // The picture is only handled when a cached file exists. A file that decodes is shown
        // directly; a file that fails to decode triggers a background download, but only when
        // online; with no cached file the image view is left unchanged.
        if (file.exists()) {
            Drawable drawable = Drawable.createFromPath(file.getAbsolutePath());
            if (drawable == null) {
                if (Helpers.isOnline(this)) {
                    DrawableBackgroundDownloader dbd = new DrawableBackgroundDownloader(this, Helpers.cacheDir(this));
                    dbd.loadDrawable(devCursor.getString(devCursor.getColumnIndex("urlimg")),
                            image, drawable);
                }
            } else {
                image.setImageDrawable(drawable);
            }
            // The animation runs whenever the cache file exists, even if decoding failed and the
            // download was skipped.
            Animation animation = AnimationUtils.loadAnimation(CompareActivity.this, R.anim.showbigimage);
            image.startAnimation(animation);
        }
    }

}
