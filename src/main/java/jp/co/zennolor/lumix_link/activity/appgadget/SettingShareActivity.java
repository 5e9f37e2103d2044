/*
 * Exists only to return settings. It reads two arrays of preference keys from its launch extras
 * and copies the values stored under those keys, in two private preference files, into a Bundle.
 * It then finishes at once with RESULT_OK and that Bundle as its extras.
 */
package jp.co.zennolor.lumix_link.activity.appgadget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;

import java.util.Map;

/**
 * Provide activities to transfer settings.
 * 
 */
public class SettingShareActivity extends Activity
{
	/* Store user preference to Bundle for shared preference bridge */
	private Bundle resultBundle;
	
	/**
	 * Only String, Integer, Long and Boolean values are copied; absent keys and values of any
	 * other type, such as Float or string sets, are skipped without notice.
	 */
	private void copyPreference(Map all, String key) {
		if(all.containsKey(key)) {
			Object value = all.get(key);
			if(value instanceof java.lang.String) {
				this.resultBundle.putString(key, (String)value);
			} else if(value instanceof java.lang.Integer) {
				this.resultBundle.putInt(key, (Integer)value);
			} else if(value instanceof java.lang.Long) {
				this.resultBundle.putLong(key, (Long)value);
			} else if(value instanceof java.lang.Boolean) {
				this.resultBundle.putBoolean(key, (Boolean)value);
			}
		}
	}
	
	@Override
	public void finish() {
		Intent intent = new Intent();
		// resultBundle must exist before finish runs, which onCreate ensures by creating it first;
		// without extras, the result is an empty Bundle.
		intent.putExtras(this.resultBundle);
		this.setResult(RESULT_OK, intent);
		super.finish();
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.resultBundle = new Bundle();
		Bundle parameters = this.getIntent().getExtras();
        if(parameters != null) {
        	/* Read parameters */
        	String[] userPreferenceList = parameters.getStringArray("LumixLink.App.Preference");
        	String[] servicePreferenceList = parameters.getStringArray("LumixLink.Service.Preference");
        	/* Copy user preference to result */
        	SharedPreferences appPreferenceRef = 
        			this.getApplicationContext().getSharedPreferences("jp.co.zennolor.lumix_link.activity",
        					Context.MODE_PRIVATE);
        	SharedPreferences servicePreferenceRef = 
        			this.getApplicationContext().getSharedPreferences("jp.co.zennolor.lumix_link.activity.service",
        					Context.MODE_PRIVATE);
            if(userPreferenceList != null) {
            	Map all = appPreferenceRef.getAll();
            	for(String key : userPreferenceList) {
            		Log.d("SettingShareActivity", String.format("AppKey = %s", key));
            		this.copyPreference(all, key);
            	}
            }
        	// The service keys are copied after the app keys into the same Bundle, so a key found
        	// in both files ends up with the service file's value.
        	if(servicePreferenceList != null) {
            	Map all = servicePreferenceRef.getAll();
            	for(String key : servicePreferenceList) {
            		Log.d("SettingShareActivity", String.format("ServiceKey = %s", key));
            		this.copyPreference(all, key);
            	}
        	}
        }
        
		// Do suicide myself
		this.finish();
	}
}
