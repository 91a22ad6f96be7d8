/*
 * Shows a paged, sortable list of devices read from the local database, filtered by a search text,
 * a device type or the saved favourites. onCreate takes the filter into typequery from the
 * launching intent. initOrder and fillData then load the first page, and addMoreDevices appends
 * further pages of LIMIT_RESULTS rows to the shared devs list that the adapter shows. Sort field
 * and direction live in ApplicationController.prefApp under listOrder and listOrderType;
 * onCheckedChanged writes them and every query reads them. currentOffset drives paging and turns
 * to -1 once a page comes back short, which stops further loads.
 */
package com.drarador.android.androdevices.ads;

import android.app.SearchManager;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.emilsjolander.components.StickyListHeaders.StickyListHeadersListView;
import com.drarador.android.androdevices.ads.adapters.DevicesAdapter;
import com.drarador.android.androdevices.ads.adapters.DevicesDbAdapter;
import com.drarador.android.androdevices.ads.controller.ApplicationController;

import java.util.ArrayList;

public class DeviceListActivity extends BaseActivity 
implements RadioGroup.OnCheckedChangeListener {	
	
	/**
	 * Rebuilt by each fillData over the devs list; addMoreDevices only notifies it after appending
	 * rows.
	 */
	private DevicesAdapter adapter;
	
	private StickyListHeadersListView devsList;	
	
	private DevicesDbAdapter mDbHelper;
	
	/**
	 * String resource id naming the list kind; a positive value from the intent selects phone or
	 * tablet filtering.
	 */
	private int typeofdevice;
	
	private TextView noresults;
	
	private LinearLayout rootDevices;
	
	private LinearLayout cleanSearch;
	private TextView cleanSearchQuery;
	
	private TextView numResults;
	private ImageView visOrderOptions;
	private LinearLayout orderOptions;
	
	private RadioGroup radiogrOrder;
	private RadioGroup radiogrOrderType;
		
	/**
	 * Rows fetched per page, and also the threshold for spotting the last page, since a page with
	 * fewer rows ends paging.
	 */
	private static final int LIMIT_RESULTS = 25;
	
	/**
	 * Row offset of the last page loaded, or -1 once addDevicesFromCursor has found no more pages.
	 */
	private int currentOffset = 0;
	/**
	 * Count of all matching rows, shown after the slash in the results counter.
	 */
	private int totalFromQr = 0;
	
	// increment pagination results
	public void addMoreDevices() {
		// Returns without querying once the -1 end marker is set.
		if(currentOffset != -1) {
			mDbHelper = new DevicesDbAdapter(this);
			DevicesDbAdapter dbad = mDbHelper.open();
			if(dbad != null) {
				String order = ApplicationController.prefApp.getString("listOrder", "year");
				String orderType = ApplicationController.prefApp.getString("listOrderType", "DESC");
				
				// The offset moves forward before the query. With 60 matches, the second page
				// starts at row 25 and shows 25+25/60. The third page shows 50+10/60, and its 10
				// rows set the end marker.
				currentOffset += LIMIT_RESULTS; 
				devsCursor = mDbHelper.fetchAllDevices(typequery, order, orderType, currentOffset, LIMIT_RESULTS);
				if(this.devsCursor != null) {	
					numResults.setText(String.valueOf(currentOffset+devsCursor.getCount()) + "/" + totalFromQr);
					// no empty result is unapplicable if infinitescroll is present
					// if results are minor of limit it means pagination is finished and no more results will be loaded
					addDevicesFromCursor(devsCursor, order, "");
					
					devsCursor.close();
					
					// The rows went into the same list the adapter already holds, so a notify is
					// enough and no new adapter is set.
					adapter.notifyDataSetChanged();
					rootDevices.requestLayout();
				}
				
				mDbHelper.close();
			}
		}
	}
	
	/**
	 * Toggles the sort panel and swaps the arrow icon to match its new state.
	 */
	public void showHideOrder(View v) {
		if(orderOptions.getVisibility() == View.VISIBLE) {
			orderOptions.setVisibility(View.GONE);
			visOrderOptions.setImageDrawable(getResources().getDrawable(R.drawable.view_closed));
		} else {
			orderOptions.setVisibility(View.VISIBLE);		
			visOrderOptions.setImageDrawable( getResources().getDrawable(R.drawable.view_expanded) );
		}
	}
	
	/**
	 * Resets the filter to an empty string and reloads from the first page.
	 */
	public void cleanSearch(View v) {
		cleanSearch.setVisibility(View.GONE);
		typequery = "";
		fillData();
	}
		
	/**
	 * Backing list shared with every DevicesAdapter built here; fillData clears it and
	 * addDevicesFromCursor appends to it.
	 */
	private final ArrayList<ApplicationController.Device> devs = new ArrayList<ApplicationController.Device>();
	
	/**
	 * Active filter: a search text, "phone" or "tablet" go to fetchAllDevices, while "favourites"
	 * makes fillData use fetchSpecificDevices.
	 */
	private String typequery;

	private Cursor devsCursor;
	
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.currentLayout = R.layout.devices;
        super.onCreate(savedInstanceState);
                
        rootDevices = (LinearLayout)findViewById(R.id.rootDevices);
        
        cleanSearch = (LinearLayout)findViewById(R.id.cleanSearch);
        cleanSearchQuery = (TextView)findViewById(R.id.cleanSearchQuery);
        
        numResults = (TextView)findViewById(R.id.numResults);
        visOrderOptions = (ImageView)findViewById(R.id.visOrderOptions);
        orderOptions = (LinearLayout)findViewById(R.id.orderOptions);
        
        radiogrOrder = (RadioGroup)findViewById(R.id.groupOrder);
        radiogrOrderType = (RadioGroup)findViewById(R.id.groupOrderType);
        
        // Both groups report to onCheckedChanged, which saves the choice and reloads. They are
        // registered before initOrder, so restoring the saved buttons there can already fire it.
        radiogrOrder.setOnCheckedChangeListener(this);
        radiogrOrderType.setOnCheckedChangeListener(this);
        
        noresults = (TextView)findViewById(R.id.listnoresults);
        
        devsList = (StickyListHeadersListView)findViewById(R.id.devslist);
        
        // listeners
        //   - click (go to product details page)
        devsList.setClickable(true);
        devsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// The row's devid view carries the database id as text; rows without that view are
				// ignored.
				TextView devidView = (TextView)view.findViewById(R.id.devid);
				if(devidView != null) {
					Intent devintent = new Intent(parent.getContext(), DeviceDetailsActivity.class);
					devintent.putExtra("devid", Integer.parseInt(devidView.getText().toString()) ); 
					// favourites list is reloaded when details activity returns
					if(typequery == "favourites") {
						startActivityForResult(devintent, 0);
					} else {
						parent.getContext().startActivity(devintent); 
					}					
				}
			}
		});
        
        typeofdevice = R.string.devicelist;
        
        // search query or type of device from intent
        Intent intent = getIntent();
        // A search intent trims the query and shows the clear-search banner. Otherwise the
        // typeofdevice extra picks the filter, and zero or less means favourites.
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
            String query = intent.getStringExtra(SearchManager.QUERY);
            typequery = query.trim();
            
            cleanSearch.setVisibility(View.VISIBLE);
            cleanSearchQuery.setText(getResources().getString(R.string.clean_search) + ": \"" + typequery + "\"");
        } else {
        	// For example, R.string.phoneslist gives "phone", and any other positive id gives
        	// "tablet".
        	typeofdevice = getIntent().getExtras().getInt("typeofdevice");
			if(typeofdevice > 0)
				typequery = (typeofdevice == R.string.phoneslist ? "phone" : "tablet");
			else {
				typeofdevice = R.string.devicelist;
				typequery = "favourites";
			}
        }
        
        // init order panel
        initOrder();
        // refill with data
        fillData();
    }
	
	/**
	 * Handles a search sent to a running instance through onNewIntent; unlike onCreate, it keeps
	 * the query untrimmed.
	 */
	private void handleIntent(Intent intent) {
        if (Intent.ACTION_SEARCH.equals(intent.getAction())) {
        	String query = intent.getStringExtra(SearchManager.QUERY);
            typequery = query;
            
            cleanSearch.setVisibility(View.VISIBLE);
            cleanSearchQuery.setText(getResources().getString(R.string.clean_search) + ": \"" + typequery + "\"");
            
            fillData();
        }		
	}
	
	@Override
    protected void onNewIntent(Intent intent) {
         // Keeps getIntent in step with the newest search.
         setIntent(intent);
         handleIntent(intent);
    }
   
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
    	super.onActivityResult(requestCode, resultCode, intent);
    	// Reloads after any returning activity, though only the favourites click starts one for a
    	// result.
    	fillData();
    }
	
	@Override
	protected void onResume() {		
		super.onResume();
				
		// reload 
		if(typequery != "favourites" && ApplicationController.settingsHasChanged == true) {
			fillData();
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	/**
	 * Checks the buttons matching the saved order. Saved values with no button here, such as name
	 * or price, leave that group as it is.
	 */
	private void initOrder() {
    	String order = ApplicationController.prefApp.getString("listOrder", "year");
    	String orderType = ApplicationController.prefApp.getString("listOrderType", "DESC");
    		
    	if(order.equals("year"))
    		radiogrOrder.check(R.id.groupOrderYear);
    	else if(order.equals("manufacturer"))
    		radiogrOrder.check(R.id.groupOrderVendor);
    	else if(order.equals("osVersion"))
    		radiogrOrder.check(R.id.groupOrderVersion);
    	
    	if(orderType.equals("ASC"))
    		radiogrOrderType.check(R.id.groupOrderTypeASC);
    	else if(orderType.equals("DESC"))
    		radiogrOrderType.check(R.id.groupOrderTypeDESC);
	}
	   
    @Override
	public void onCheckedChanged(RadioGroup group, int checkedId) {
    	// Each button's imeActionLabel holds a key. "vendor" is stored as "manufacturer", and
    	// "asc"/"desc" set the direction rather than the field.
    	RadioButton checkedRadioButton = (RadioButton)group.findViewById(checkedId);
    	SharedPreferences.Editor editor = ApplicationController.prefApp.edit();
    	String rbOrder = (String)checkedRadioButton.getImeActionLabel();
    	if(rbOrder.equals("year")) {
    		editor.putString("listOrder", "year");
    	} else if(rbOrder.equals("vendor")) {
    		editor.putString("listOrder", "manufacturer");
    	} else if(rbOrder.equals("name")) {
    		editor.putString("listOrder", "name");
    	} else if(rbOrder.equals("price")) {
    		editor.putString("listOrder", "price");
    	} else if(rbOrder.equals("osVersion")) {
    		editor.putString("listOrder", "osVersion");
    	} else if(rbOrder.equals("asc")) { 
    		editor.putString("listOrderType", "ASC");
    	} else if(rbOrder.equals("desc")) {
    		editor.putString("listOrderType", "DESC");
    	}
    	
    	// Stores the change before fillData reads the preferences back.
    	editor.commit();
    	
    	// refill data
    	fillData();
	}
    
    /**
     * Reloads from scratch. Favourites come in one query by the saved ids. Other filters first
     * count all matches into totalFromQr, then fetch the first LIMIT_RESULTS rows. A new adapter
     * over the cleared devs list replaces the old one.
     */
    private void fillData() {
    	noresults.setVisibility(View.GONE);
    	 
    	mDbHelper = new DevicesDbAdapter(this);
		DevicesDbAdapter dbad = mDbHelper.open();
		if(dbad != null) {
			String order = ApplicationController.prefApp.getString("listOrder", "year");
			String orderType = ApplicationController.prefApp.getString("listOrderType", "DESC");
			
			String noresultstxt = getResources().getString(R.string.noresults);
			
			if(typequery == "favourites") {
				
				// edit page title 
				getSupportActionBar().setTitle(getResources().getString(R.string.favourites));
				
				// Saved favourite ids are kept as one string and passed as is to
				// fetchSpecificDevices.
				String favourites = prefFavourites.getString("favourites", "");
				devsCursor = mDbHelper.fetchSpecificDevices(favourites, order, orderType);
				numResults.setText(String.valueOf(devsCursor.getCount()));
				noresultstxt = getResources().getString(R.string.nofavourites);
            } else {
            	currentOffset = 0;
            	// Used only for its row count, which becomes the total after the slash.
            	devsCursor = mDbHelper.fetchAllDevices(typequery, order, orderType, 0, 0);
            	totalFromQr = devsCursor.getCount();
            	devsCursor.close();
            	devsCursor = mDbHelper.fetchAllDevices(typequery, order, orderType, currentOffset, LIMIT_RESULTS);
            	
            	numResults.setText(String.valueOf(currentOffset+devsCursor.getCount()) + "/" + totalFromQr);
            }
            
            if(devsCursor != null) {	
            	// need for pagination
            	devs.clear();
            	// Clearing devs before building the adapter drops earlier pages, so paging
            	// restarts at offset 0.
            	adapter = new DevicesAdapter(this, devs, getApplicationContext());
            	
            	addDevicesFromCursor(devsCursor, order, noresultstxt);
            	devsList.setAdapter(adapter);
            	
            	devsCursor.close();
            }
			
			mDbHelper.close();
			
			//flag update data
			ApplicationController.settingsHasChanged = false;
		}
    }
    
    /**
     * Copies each cursor row into a Device and appends it to devs, with header text taken from the
     * current sort field. A page shorter than LIMIT_RESULTS ends paging. An empty page also shows
     * noresultstxt unless that is empty, as it is when addMoreDevices calls.
     */
    private void addDevicesFromCursor(Cursor devsCursor, String order, String noresultstxt) {
    	if(devsCursor.getCount() > 0) {
			
			// With 25 per page, a page of 18 rows sets -1 and stops addMoreDevices. A full 25
			// leaves paging open for one more query.
			if(devsCursor.getCount() < LIMIT_RESULTS) {
				currentOffset = -1;
			}            				            	
			
			while(devsCursor.moveToNext()) {
				ApplicationController.Device dev = new ApplicationController.Device();
			
				dev.id = devsCursor.getInt(devsCursor.getColumnIndex("_id"));
				dev.name = devsCursor.getString(devsCursor.getColumnIndex("name"));
				// Type is upper-cased, so "phone" becomes "PHONE".
				dev.type = devsCursor.getString(devsCursor.getColumnIndex("type")).toUpperCase();
				dev.manufacturer = devsCursor.getString(devsCursor.getColumnIndex("manufacturer"));
				dev.price = devsCursor.getString(devsCursor.getColumnIndex("price"));
				dev.osVersion = devsCursor.getString(devsCursor.getColumnIndex("osVersion"));
				dev.releaseDate = devsCursor.getString(devsCursor.getColumnIndex("releaseDate"));
				dev.image = devsCursor.getString(devsCursor.getColumnIndex("urlimg"));
				dev.year = devsCursor.getString(devsCursor.getColumnIndex("year"));
				
				// True only for the first row of a later page, whose sort value is compared with
				// the last row already in devs.
				boolean fixPaginationHeader = false;
				if(devsCursor.isFirst() && devs.size() > 0)
					fixPaginationHeader = true;
				
				// check existing only if there will be at least one another element
				String propertyValue = dev.getPropertyValueByName(order);
				String propertyValuePrev = "";
				if(fixPaginationHeader)
					propertyValuePrev = devs.get(devs.size()-1).getPropertyValueByName(order);
				
				if(order.equals("name")) {
					// Name order groups by first letter, so "Nexus 7" gets the header "N".
					propertyValue = propertyValue.substring(0, 1).toUpperCase();
					if(fixPaginationHeader)
						propertyValuePrev = propertyValuePrev.substring(0, 1).toUpperCase();
				}
				
				// pagination: if first item is equal to last added item
				// don't duplicate string header
				if( fixPaginationHeader && propertyValue.equals(propertyValuePrev) )
					fixPaginationHeader = true;
				else
					fixPaginationHeader = false;
				
				// Header text for this row: the sort value, or its initial for name order.
				dev.targetSeparator = propertyValue;
			
				devs.add(dev);
			} 
		} else {
			// An empty page also ends paging.
			currentOffset = -1;
			if(!noresultstxt.equals("")) {
				noresults.setText(noresultstxt);
				noresults.setVisibility(View.VISIBLE);
			}
		}
    }
}
