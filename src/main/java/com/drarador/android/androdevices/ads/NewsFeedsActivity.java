/*
 * Shows news headlines from an RSS search on three query strings and opens a tapped item's link.
 * Each onResume registers the receiver and starts three RestTask requests. Their responses come
 * back as FEED_ACTION broadcasts with an httpResponse extra, and onPause unregisters the receiver.
 * The receiver parses each response with RSSHandler and appends only items whose titles are new,
 * merging the three result sets into one list.
 */
package com.drarador.android.androdevices.ads;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.Toast;

import com.drarador.android.androdevices.ads.utils.Helpers;
import com.drarador.android.androdevices.ads.utils.RSSHandler;
import com.drarador.android.androdevices.ads.utils.RestTask;

import java.io.StringReader;
import java.net.URI;
import java.util.HashMap;
import java.util.Locale;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpUriRequest;
import org.xml.sax.InputSource;

public class NewsFeedsActivity extends BaseActivity {
	/**
	 * %s takes a query string; the language code of the default locale is fixed when the class
	 * loads.
	 */
	private static final String FEED_URI  = "http://news.google.com/news?q=%s&output=rss&hl=" + Locale.getDefault().getLanguage();
	
	private static final String FEED_ACTION = "com.drarador.android.androdevices.ads.rest.FEED";
	
	/**
	 * Titles already listed, keyed by hashCode, shared by all three responses of one refresh.
	 */
	private HashMap<Integer, String> feedTitles = new HashMap<Integer, String>();
	
	private ArrayAdapter<RSSHandler.NewsItem> adapter;
	private ListView newsList;
	
	private ViewGroup feedsLoading;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.currentLayout = R.layout.newsfeeds;
		super.onCreate(savedInstanceState);
				
		this.feedsLoading = (ViewGroup)findViewById(R.id.feedsLoading);
		
		this.newsList = (ListView)findViewById(R.id.newsfeedslist);
		
		// Each NewsItem shows in the row's feed_title view through its toString.
		adapter = new ArrayAdapter<RSSHandler.NewsItem>(this, R.layout.newsfeeds_item, R.id.feed_title);
		newsList.setAdapter(adapter);
		
		// adding the event listener for the click of an item of the list
	    newsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
	      @Override
	      public void onItemClick(AdapterView<?> parent, View v, int position, long id) {	        
	        // getting the clicked item
	        RSSHandler.NewsItem item = adapter.getItem(position);
	        
	        Intent intent = new Intent(Intent.ACTION_VIEW);
	        // The item's link goes to whatever activity can view that URI.
	        intent.setData(Uri.parse(item.link));
	        startActivity(intent);
	      }
	    });	
	}   
	
	@Override
	public void onResume() {
		super.onResume();
		
		// The receiver hides this after a response; getFeeds hides it at once when offline.
		feedsLoading.setVisibility(View.VISIBLE);
		
		// getting feeds
		getFeeds();
	}
	
	@Override
	public void onPause() {
		super.onPause();

		// Pairs with the registration in getFeeds, which runs on every onResume.
		unregisterReceiver(receiver);
	}
	
	private void getFeeds() {
		// register broadcast receiver for feed result
		registerReceiver(receiver, new IntentFilter(FEED_ACTION));
		// check internet connectivity
		if( !Helpers.isOnline(NewsFeedsActivity.this) ) {
			Toast
				.makeText(NewsFeedsActivity.this, getResources().getString(R.string.err_network), Toast.LENGTH_LONG)
				.show();
			feedsLoading.setVisibility(View.GONE);			
		} else { 
			try {				
				// Clearing here lets a refresh list again the titles seen on the previous visit.
				feedTitles.clear();
				adapter.clear();
				
				HttpUriRequest feedRequest = new HttpGet(new URI( String.format(FEED_URI, getResources().getString(R.string.googlequery1)) ));
				// received xml feed data is broadcast to the receiver
				RestTask feedTask = new RestTask(NewsFeedsActivity.this, FEED_ACTION);
				// Three independent requests. Their broadcasts may arrive in any order, and items
				// are appended in arrival order.
				feedTask.execute(feedRequest);
				
				feedRequest = new HttpGet(new URI( String.format(FEED_URI, getResources().getString(R.string.googlequery2)) ));
				// received xml feed data is broadcast to the receiver
				feedTask = new RestTask(NewsFeedsActivity.this, FEED_ACTION);
				feedTask.execute(feedRequest);
				
				feedRequest = new HttpGet(new URI( String.format(FEED_URI, getResources().getString(R.string.googlequery3)) ));
				// received xml feed data is broadcast to the receiver
				feedTask = new RestTask(NewsFeedsActivity.this, FEED_ACTION);
				feedTask.execute(feedRequest);
			
			} catch(Exception e) {
				e.printStackTrace();
			}
		}
	}
	
	private BroadcastReceiver receiver = new BroadcastReceiver(){
		@Override
		public void onReceive(Context context, Intent intent) {
			// Each broadcast carries one whole response body as a string.
			String response = intent.getStringExtra("httpResponse");
			  
			try {
				// Get a SAXParser from the SAXPArserFactory.
				SAXParserFactory factory = SAXParserFactory.newInstance();
				try {
					// do not resolve external entities of the downloaded feed
					factory.setFeature("http://xml.org/sax/features/external-general-entities", false);
					factory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
				} catch (Exception featureException) {
					// feature not supported by this parser
				}
				SAXParser saxParser = factory.newSAXParser();
				  
				// Create a new ContentHandler and parse the response with it
				RSSHandler parser = new RSSHandler();
				// Parsing runs inside onReceive, on the main thread.
				saxParser.parse(new InputSource(new StringReader(response)), parser);
				
				// Parsing has finished.  
				for(RSSHandler.NewsItem item : parser.getParsedItems()) {
					// A story returned by more than one query appears once, because its title hash
					// is already present.
					if(!feedTitles.containsKey(item.title.hashCode())) {
						// Set up the ListAdapter
						feedTitles.put(item.title.hashCode(), item.title);
						adapter.add(item);
					}
				}
				
				
				adapter.notifyDataSetChanged();
				// The first successful response hides the spinner, even while other requests are
				// still pending.
				feedsLoading.setVisibility(View.GONE);
			} catch (Exception e) {
				e.printStackTrace();
				// A failure on one response shows an error but keeps items already added from the
				// others.
				Toast
					.makeText(NewsFeedsActivity.this, getResources().getString(R.string.err_feeds), Toast.LENGTH_LONG)
					.show();
				
				feedsLoading.setVisibility(View.GONE);
			}
		}
	};
}
