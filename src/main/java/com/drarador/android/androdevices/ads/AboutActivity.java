package com.drarador.android.androdevices.ads;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import com.actionbarsherlock.app.SherlockActivity;
import com.actionbarsherlock.view.MenuItem;
import com.drarador.android.androdevices.ads.custom.TypeWriter;

import java.util.Locale;

/**
 * The About page activity
 *
 */
public class AboutActivity extends SherlockActivity 
{
	/** The application version view */
	TextView 	 about_appversion;
	
	/** The application name view (animated) */
	TypeWriter 	 about_appname;
	
	/** The developer credit view */
	TextView 	 about_drarador;
	
	/** On create
	 *  @param savedInstanceState
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// activity layout
		setContentView(R.layout.about_activity);
		
		// set the home button
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        
		// link the xml items
        about_appversion 	= (TextView)findViewById(R.id.about_appversion);     
        about_appname 		= (TypeWriter)findViewById(R.id.about_appname);
        about_drarador 	= (TextView)findViewById(R.id.about_drarador);
    	
        // animate the application name
        about_appname.animateText(getResources().getString(R.string.app_name));
        
        // animate the developer credit
        Animation creditAnimation = AnimationUtils.loadAnimation(this, R.anim.about);
        // Drop any animation already attached so the credit always starts from its first frame.
        about_drarador.clearAnimation();
        about_drarador.startAnimation(creditAnimation);
        
        // On any failure the version label keeps its layout text with nothing appended.
        try 
        {
	        // set the application version
	        String app_ver;
			app_ver = this.getPackageManager().getPackageInfo(this.getPackageName(), 0).versionName;
			// Appends to the label's own layout text: the label, then ": ", then the version name.
			about_appversion.setText(about_appversion.getText() + ": " + app_ver);
		}
        catch (PackageManager.NameNotFoundException e) 
		{
		}
        catch(Exception e)
        {
        }
	}
	
	/** On options item selected
	 *  @param item
	 *  @return boolean
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) 
    {
        switch (item.getItemId()) 
        {
            case android.R.id.home:
                // app icon in action bar clicked; goto parent activity.
                this.finish();
                break;
                
            default:
                break;
        }
        
        // Home finishes the activity but still passes the item on, so the result comes from the
        // superclass.
        return super.onOptionsItemSelected(item);
    }
	
	/** Send email from about activity
	 *  @param View
	 */
	public void sendContactEmail(View v)
	{
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/html");	      
		// EXTRA_EMAIL takes an array of addresses, not a single string.
		shareIntent.putExtra(Intent.EXTRA_EMAIL, new String[] {"contact@devices.example"});
		shareIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.subject_about));	      
		startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.sendemail_about)));
	}
	
	/** Share application link from about activity
	 *  @param View
	 */
	public void shareApp(View v)
	{
		Intent shareIntent = new Intent(Intent.ACTION_SEND);
		shareIntent.setType("text/plain");	      
		// The lang parameter is the default locale's language code, e.g. "en" for an English
		// locale.
		shareIntent.putExtra(	Intent.EXTRA_TEXT, 
								getResources().getString(R.string.shareapphey_about) + 
								"\n\nhttp://app.devices.example/andro_devices/www/public/index.php?lang=" + 
								Locale.getDefault().getLanguage());	      
		startActivity(Intent.createChooser(shareIntent, getResources().getString(R.string.shareapp_about)));
	}
}
