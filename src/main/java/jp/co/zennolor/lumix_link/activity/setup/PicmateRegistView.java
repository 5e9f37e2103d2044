/*
 * Builds, entirely in code, a scrollable registration form under a title: album name, a
 * digits-only address number, an optional digits-only access number, and OK and Cancel buttons.
 * The constructor reads the mode and the prefilled values from the app's private preferences once;
 * the mode fixes whether the access row exists, whether the address can be edited, and which
 * callback OK fires. Button presses go through onClick to the PicmateRegistListener set with
 * setListener; until one is set, presses do nothing, and the form itself stores nothing back to
 * preferences.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.InputFilter;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.zennolor.lumix_link.activity.R;
import jp.co.zennolor.lumix_link.activity.utility.metrics.ScaleValuesSecondary;
import jp.co.zennolor.lumix_link.activity.utility.metrics.ScreenScale;
import jp.co.zennolor.lumix_link.activity.widget.ParamLinearLayout;
import jp.co.zennolor.lumix_link.activity.widget.ParamRelativeLayout;
import jp.co.zennolor.lumix_link.activity.widget.ParamScrollView;
import jp.co.zennolor.lumix_link.activity.widget.ParamTitleView;

public final class PicmateRegistView extends RelativeLayout implements View.OnClickListener {
    private ParamTitleView _param_title_view;
    
    private EditText albumNameEdit;
    private EditText addressEdit;
    private EditText accessEdit;
    
    private Button okButton;
    private Button cancelButton;
        
    private PicmateRegistListener listener;

    private ParamScrollView scrollView;
    
    /**
     * Read once in the constructor; a value equal to neither mode constant leaves out the access
     * row and makes OK fire no callback.
     */
    private int registMode;
    
    private SharedPreferences prefs;
    
    /**
     * Filters run in order: DigitOnlyFilter drops any non-digit insertion whole, then LengthFilter
     * cuts what remains so the field holds at most 16 characters.
     */
    private InputFilter[] addressFilters = new InputFilter[] {
            new DigitOnlyFilter(this),
            new InputFilter.LengthFilter(16)
    };

    /**
     * Same chain as the address filters, capped at 4 digits.
     */
    private InputFilter[] accessFilters = new InputFilter[] {
            new DigitOnlyFilter(this),
            new InputFilter.LengthFilter(4)
    };

    
    public PicmateRegistView(Context context) {
        super(context);
        
        // Keys read below are PicmateRegistMode, PicmateAlbumName, PicmateAlbumAddress and
        // PicmateAlbumAccess; missing ones default to with-access mode and empty text.
        prefs = context.getSharedPreferences("jp.co.zennolor.lumix_link.activity", Context.MODE_PRIVATE);
        
        registMode = prefs.getInt("PicmateRegistMode", EquipmentInfoActivity.REGIST_MODE_WITH_ACCESS);
        
        // ScreenScale must hold this display's metrics before scaleY converts the title height
        // below.
        ScreenScale.setMetrics(context.getResources().getDisplayMetrics());
        
        // create navi title
        _param_title_view = new ParamTitleView(context, ScreenScale.scaleY(ScaleValuesSecondary.TITLE_HEIGHT));
        _param_title_view.setText(R.string.setup_picmate_title_av_regist);
        this.addView(_param_title_view);
        
        RelativeLayout relLayout = new RelativeLayout(context);
        
        // create layout label album name
        ParamRelativeLayout albumNameLayout = new ParamRelativeLayout(context);
        // Each row anchors to the one built before it, chaining title, name label, name field,
        // address label, address field, the optional access rows, then the buttons; inserting a
        // row means re-pointing the next row's anchor.
        albumNameLayout.addAnchorRule(RelativeLayout.ABOVE, _param_title_view, 0);
        albumNameLayout.setGravity(Gravity.LEFT);
        albumNameLayout.setSize(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        
        // create label name
        TextView nameText = new TextView(context);
        nameText.setText(R.string.setup_picmate_label_name);
        albumNameLayout.addView(nameText);
        
        relLayout.addView(albumNameLayout);
        
        // create layout edittext album name
        ParamRelativeLayout albumNameEditLayout = new ParamRelativeLayout(context);
        albumNameEditLayout.addAnchorRule(RelativeLayout.ABOVE, albumNameLayout, 0);
        albumNameEditLayout.setGravity(Gravity.LEFT);
        albumNameEditLayout.setSize(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        
        // create edittext album name
        albumNameEdit = new EditText(context);
        
        albumNameEdit.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        // No filter is set on this field, so the album name accepts any text.
        albumNameEdit.setText(prefs.getString("PicmateAlbumName", ""));
        albumNameEditLayout.addView(albumNameEdit);
        relLayout.addView(albumNameEditLayout);
        
        
        // create layout label address number
        ParamRelativeLayout aLayout = new ParamRelativeLayout(context);
        aLayout.addAnchorRule(RelativeLayout.ABOVE, albumNameEditLayout, 0);
        aLayout.setGravity(Gravity.LEFT);
        aLayout.setSize(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        
        // create label address number
        TextView addressText = new TextView(context);
        addressText.setText(R.string.setup_picmate_label_address_number);
        aLayout.addView(addressText);
        
        relLayout.addView(aLayout);
        
        // create layout edittext address
        ParamRelativeLayout aeLayout = new ParamRelativeLayout(context);
        aeLayout.addAnchorRule(RelativeLayout.ABOVE, aLayout, 0);
        aeLayout.setGravity(Gravity.LEFT);
        aeLayout.setSize(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
        
        // create edittext Address Number
        addressEdit = new EditText(context);
        // The numeric keyboard alone does not stop pasted letters, hence the filters as well.
        addressEdit.setInputType(InputType.TYPE_CLASS_NUMBER );
        addressEdit.setFilters(addressFilters);
        addressEdit.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
        addressEdit.setText(prefs.getString("PicmateAlbumAddress",""));
        // In without-access mode the stored address is shown but cannot take focus, so OK sends
        // whatever was prefilled.
        addressEdit.setFocusable(!(registMode == EquipmentInfoActivity.REGIST_MODE_WITHOUT_ACCESS));
        aeLayout.addView(addressEdit);
        relLayout.addView(aeLayout);
        
        // Last row before the buttons: the access field row in with-access mode, otherwise the
        // address field row.
        ParamRelativeLayout anchorLayout;
        
        // create layout label access number
        ParamRelativeLayout accessLayout = new ParamRelativeLayout(context);
        if (registMode == EquipmentInfoActivity.REGIST_MODE_WITH_ACCESS) {
            accessLayout.addAnchorRule(RelativeLayout.ABOVE, aeLayout, 0);
            accessLayout.setGravity(Gravity.LEFT);
            accessLayout.setSize(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            
            // create label access number
            TextView accessText = new TextView(context);
            accessText.setText(R.string.setup_picmate_label_access_number);
            accessLayout.addView(accessText);
            
            relLayout.addView(accessLayout);

            // create layout edittext access number
            ParamRelativeLayout aeLayout2 = new ParamRelativeLayout(context);
            aeLayout2.addAnchorRule(RelativeLayout.ABOVE, accessLayout, 0);
            aeLayout2.setGravity(Gravity.LEFT);
            aeLayout2.setSize(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            
            // create edittext access number
            accessEdit = new EditText(context);
            accessEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
            accessEdit.setFilters(accessFilters);
            accessEdit.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT));
            accessEdit.setText(prefs.getString("PicmateAlbumAccess", ""));
            accessEdit.setFocusable(!(registMode == EquipmentInfoActivity.REGIST_MODE_WITHOUT_ACCESS));
            aeLayout2.addView(accessEdit);
            relLayout.addView(aeLayout2);
            
            anchorLayout = aeLayout2;
        } else {
            anchorLayout = aeLayout;
        }
        
        // create layout
        ParamLinearLayout linLayout = new ParamLinearLayout(context);
        // Anchoring to anchorLayout ties the buttons to the last row that was actually added, in
        // either mode.
        linLayout.addAnchorRule(RelativeLayout.ABOVE, anchorLayout, 10);
        linLayout.setGravity(Gravity.LEFT);
        linLayout.fillWidth();
        
        // create button ok
        okButton = new Button(context);
        okButton.setText(R.string.cmn_btn_ok);
        okButton.setOnClickListener(this);
        
        // create button cancel
        cancelButton = new Button(context);
        cancelButton.setText(R.string.cmn_btn_cancel);
        cancelButton.setOnClickListener(this);
        
        linLayout.addView(okButton);
        linLayout.addView(cancelButton);
        
        relLayout.addView(linLayout);

        // create scroll view
        scrollView = new ParamScrollView(context);
        scrollView.addView(relLayout);
        scrollView.alignToView(RelativeLayout.ABOVE, _param_title_view);
        this.addView(scrollView);
    }
    
    /**
     * Replaces any earlier listener; passing null makes both buttons do nothing.
     */
    public final void setListener(PicmateRegistListener listener) {
        this.listener = listener;
    }
   
    /**
     * Passes the raw field text without checking it, so empty strings can reach the listener; for
     * example name "Trip", address "0123" and access "42" in with-access mode arrive as
     * onRegisterWithAccess("Trip", "0123", "42"). The form does not close or hide itself here.
     */
    @Override
    public final void onClick(View view) {
        
        // Ignore unless a listener is registered.
        if (listener != null) {
        	if (view.equals(okButton)) {
				// accessEdit is only created in with-access mode, so this check also keeps it from
				// being read while it is null.
				if (registMode == EquipmentInfoActivity.REGIST_MODE_WITH_ACCESS) {
					listener.onRegisterWithAccess(albumNameEdit.getText().toString(), addressEdit.getText().toString(), accessEdit.getText().toString());
				} 

                if (registMode == EquipmentInfoActivity.REGIST_MODE_WITHOUT_ACCESS) {
                    listener.onRegister(albumNameEdit.getText().toString(), addressEdit.getText().toString());
                }
            } else if (view.equals(cancelButton)) {
                listener.onCancel();
            }
        }
    }
    	  
}
