/*
 * Builds the smart-operation settings screen in code: one category holding a picture-jump entry,
 * camera and web picture-size lists, a delete-GPS checkbox and a Picmate entry. Each size list is
 * backed by parallel label and value arrays. onCreate looks up the value saved in the app's named
 * preferences to set each list's summary and selection. onPreferenceChange searches the same
 * arrays for the chosen value, updates the summary and writes the value back to those preferences.
 * Every title goes through buildTitle, which scales the text with a RelativeSizeSpan.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.CheckBoxPreference;
import android.preference.ListPreference;
import android.preference.Preference;
import android.preference.PreferenceCategory;
import android.preference.PreferenceManager;
import android.preference.PreferenceScreen;
import android.text.SpannableString;
import android.text.style.RelativeSizeSpan;

import jp.co.zennolor.lumix_link.activity.R;
import jp.co.zennolor.lumix_link.activity.appgadget.LumixLinkBasePreferenceActivity;

/**
 * Smart Operation Setting Activity (Setting Screen for Smart Operation)
 *
 */
public class SmartOperationSettingActivity extends 
			LumixLinkBasePreferenceActivity implements Preference.OnPreferenceChangeListener {
    
    /**
     * Preference(Delete GPS)
     */
    CheckBoxPreference deleteGpsPref;
    
    /**
     * Preference(WebSettingPicsize)
     */
    ListPreference webPicsizePref;
    
    /**
     * Preference(CameraSettingPicsize)
     */
    ListPreference cameraPicsizePref;
    
    /**
     * Preference(Picmate Setting)
     */
    PreferenceScreen picmatePref;
    
    /**
     * Preference(PictureJumpSetting)
     */
    PreferenceScreen pictureJumpPref;
	
    /**
     * Web send picture size
     */
    private String[] webPicsizeLabels;
    /**
     * Index-aligned with webPicsizeLabels: the label at index i names the value at index i.
     */
    private String[] webPicsizeValues;
    
    /**
     * Camera receive picture size
     */
    private String[] cameraPicsizeLabels;
    /**
     * Index-aligned with cameraPicsizeLabels, three entries each.
     */
    private String[] cameraPicsizeValues;
    
    /**
     * Application Context
     */
	private Context appContext;
	
	/**
	 * Default Preference
	 */
	private SharedPreferences defaultPrefs;
	
	/**
	 *  Application Preference
	 */
	private SharedPreferences appPrefs;
	
	/**
	 * Language code
	 */
	private String languageCode;

	@Override
    public void onCreate( final Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        
        // acquire Application Context
        appContext = getApplicationContext();
        
        // acquire Preference
        defaultPrefs = PreferenceManager.getDefaultSharedPreferences(this);
		// Two stores are used. appPrefs holds both picture sizes, while the GPS checkbox is read
		// from defaultPrefs, where a keyed CheckBoxPreference saves its state by default.
		appPrefs = getSharedPreferences("jp.co.zennolor.lumix_link.activity",Context.MODE_PRIVATE);
		
		// The language code is acquired
		languageCode =  getResources().getString(R.string.setup_language_code);
		
		// Preference Display Category Setup
		PreferenceScreen prefScreen =
				this.getPreferenceManager().createPreferenceScreen(this);
		PreferenceCategory smartOperationCat = new PreferenceCategory(this);
		smartOperationCat.setTitle(R.string.setup_smart_operation);
		prefScreen.addPreference(smartOperationCat);
		
		// Preference(Image Jump Display) Setup
		pictureJumpPref = 
				this.getPreferenceManager().createPreferenceScreen(this);
		pictureJumpPref.setTitle(
				buildTitle(R.string.setup_smaope_picjmp));
		pictureJumpPref.setKey("PlayPictureJump");
		pictureJumpPref.setOnPreferenceClickListener(
				new PictureJumpClickListener(this));
		smartOperationCat.addPreference(pictureJumpPref);
		
		// Preference(Camera Image Size)
		cameraPicsizePref = new ListPreference(this);
		cameraPicsizePref.setDialogTitle(R.string.setup_smaope_camera_picsize);
		cameraPicsizePref.setTitle(
				buildTitle(R.string.setup_smaope_camera_picsize));
		cameraPicsizePref.setKey("PlayCameraRecievePicsize");
		cameraPicsizePref.setOnPreferenceChangeListener(this);
		
		// Camera Recieve Picture Size
		this.cameraPicsizeLabels = new String[3];
		this.cameraPicsizeLabels[0] = getResources().getString(
				R.string.setup_picsize_large);
		this.cameraPicsizeLabels[1] = getResources().getString(
				R.string.setup_picsize_middle);
		this.cameraPicsizeLabels[2] = getResources().getString(
				R.string.setup_picsize_small);
		
		this.cameraPicsizeValues = new String[3];
		this.cameraPicsizeValues[0] = "PalyPicsizeLarge";
		this.cameraPicsizeValues[1] = "PalyPicsizeMiddle";
		this.cameraPicsizeValues[2] = "PalyPicsizeSmall";
		
		cameraPicsizePref.setEntries(this.cameraPicsizeLabels);
		cameraPicsizePref.setEntryValues(this.cameraPicsizeValues);
	
		// Example: a saved "PalyPicsizeMiddle" matches index 1, so the middle label becomes the
		// summary. A saved value that matches no entry leaves summary and selection unset.
		String val = appPrefs.getString("PlayCameraRecievePicsize",
				"PalyPicsizeLarge");
		for( int i = 0; i < this.cameraPicsizeValues.length; ++i )
		{
			if( val.equals(this.cameraPicsizeValues[i]) )
			{
				cameraPicsizePref.setSummary(this.cameraPicsizeLabels[i]);
				cameraPicsizePref.setValue(this.cameraPicsizeValues[i]);
				break;
			}
		}
		smartOperationCat.addPreference(cameraPicsizePref);
		
		
		// Preference (WebSendSetting)
		this.webPicsizePref = new ListPreference(this);
		this.webPicsizePref.setDialogTitle(R.string.setup_smaope_web_picsize);
		
		// set size of title text for every language.
		if(this.languageCode.equals("fr-CA")) {
			this.webPicsizePref.setTitle(
					buildTitle(R.string.setup_smaope_web_picsize,0.8f));		
		} else {
			this.webPicsizePref.setTitle(
					buildTitle(R.string.setup_smaope_web_picsize));
		}
		this.webPicsizePref.setKey("PlayWebSendPicsize");
		this.webPicsizePref.setOnPreferenceChangeListener(this);	

		this.webPicsizeLabels = new String[4];
		this.webPicsizeLabels[0] = getResources().getString(
				R.string.setup_picsize_large);
		this.webPicsizeLabels[1] = getResources().getString(
				R.string.setup_picsize_middle);
		this.webPicsizeLabels[2] = getResources().getString(
				R.string.setup_picsize_small);
		this.webPicsizeLabels[3] = getResources().getString(
				R.string.setup_picsize_recommend);
		
		this.webPicsizeValues = new String[4];
		this.webPicsizeValues[0] = "PalyPicsizeLarge";
		this.webPicsizeValues[1] = "PalyPicsizeMiddle";
		this.webPicsizeValues[2] = "PalyPicsizeSmall";
		this.webPicsizeValues[3] = "PalyPicsizeRMD";
		
		this.webPicsizePref.setEntries(this.webPicsizeLabels);
		this.webPicsizePref.setEntryValues(this.webPicsizeValues);
		
		// When nothing is saved, the web size defaults to the recommended entry at index 3, while
		// the camera size defaults to large.
		val = appPrefs.getString("PlayWebSendPicsize", "PalyPicsizeRMD");
		for( int i = 0; i < this.webPicsizeValues.length; ++i )
		{
			if( val.equals(this.webPicsizeValues[i]) )
			{
				this.webPicsizePref.setSummary(this.webPicsizeLabels[i]);
				this.webPicsizePref.setValue(this.webPicsizeValues[i]);
				break;
			}
		}
		smartOperationCat.addPreference(this.webPicsizePref);
		
		// Preference(Delete GPS)
		deleteGpsPref = new CheckBoxPreference(this);
		deleteGpsPref.setKey("PlaySendingDeletGps");
		deleteGpsPref.setTitle(
				buildTitle(R.string.setup_smaope_delete_gps));
		deleteGpsPref.setSummaryOff(R.string.setup_off);
		deleteGpsPref.setSummaryOn(R.string.setup_on);
		// The checkbox defaults to checked when no value is stored.
		boolean isDeleteGpsInfo = defaultPrefs.getBoolean("PlaySendingDeletGps",true);
		deleteGpsPref.setChecked(isDeleteGpsInfo);
		smartOperationCat.addPreference(deleteGpsPref);
		
		// Preference(PicmateSetting Page)
		picmatePref = 
				this.getPreferenceManager().createPreferenceScreen(this);
		picmatePref.setTitle(
				buildTitle(R.string.setup_smaope_picamate));

		picmatePref.setKey("PlayPicmate");
		picmatePref.setOnPreferenceClickListener(
				new PicmateSettingClickListener(this));
		smartOperationCat.addPreference(picmatePref);
		
		// Setup Preference Page
		this.setPreferenceScreen(prefScreen);
        
	}
	private SpannableString buildTitle(final int resId) {
		// The one-argument form applies the default 0.9 scale.
		return buildTitle(resId, 0.9f);
	}
	private SpannableString buildTitle(final int resId, float scale) {
		SpannableString text =
				new SpannableString(appContext.getResources().getString(resId));
		// The span covers the whole string, from 0 to length, so the entire title is scaled.
		text.setSpan(
				new RelativeSizeSpan(scale),
				0,
				text.length(),
				0);
		return text;
	}

	@Override
	public boolean onPreferenceChange(Preference preference, Object newValue) {
				
		// Web send picture size
		if( preference.getKey().equals("PlayWebSendPicsize") ) {
			String changeVal = (String)newValue;
			
			for( int i = 0; i < this.webPicsizeValues.length; ++i )
			{
				if( changeVal.equals(this.webPicsizeValues[i]) )
				{
					((ListPreference)preference).setSummary(this.webPicsizeLabels[i]);
					
					SharedPreferences.Editor edit = appPrefs.edit();
					edit.putString(preference.getKey(), this.webPicsizeValues[i]);
					edit.commit();
					return true;
				}
			}
		}
		
		if( preference.getKey().equals("PlayCameraRecievePicsize") )
		{
			String changeVal = (String)newValue;
			
			for( int i = 0; i < this.cameraPicsizeValues.length; ++i )
			{
				if( changeVal.equals(this.cameraPicsizeValues[i]) )
				{
					((ListPreference)preference).setSummary(this.cameraPicsizeLabels[i]);
					
					SharedPreferences.Editor edit = appPrefs.edit();
					edit.putString(preference.getKey(), this.cameraPicsizeValues[i]);
					edit.commit();
					return true;
				}
			}
		}
		
		// Reached when the new value is in neither array. The change is then rejected and nothing
		// is written.
		return false;
	}	
}
