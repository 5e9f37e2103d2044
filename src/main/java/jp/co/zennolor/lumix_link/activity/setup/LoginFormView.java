/*
 * Builds a scrollable login or registration form in code and reports its button presses to a
 * listener. The constructor picks the form once, from an agreement flag read from shared
 * preferences. When the flag is set it builds a registration form with a notice, a password field
 * and a confirmation field. When it is clear it builds a login form with id and password fields
 * prefilled from the stored credentials, plus optional new-registration and sync buttons. Each row
 * is anchored to the one built before it, so build order fixes the layout, and the password filter
 * reads the same flag on every edit.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.InputFilter;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import jp.co.zennolor.lumix_link.activity.utility.metrics.ScaleValuesSecondary;
import jp.co.zennolor.lumix_link.activity.utility.metrics.ScreenScale;
import jp.co.zennolor.lumix_link.activity.widget.ParamLinearLayout;
import jp.co.zennolor.lumix_link.activity.widget.ParamRelativeLayout;
import jp.co.zennolor.lumix_link.activity.widget.ParamScrollView;
import jp.co.zennolor.lumix_link.activity.widget.ParamTitleView;

public final class LoginFormView extends RelativeLayout
    implements android.view.View.OnClickListener
{

    private EditText passwordCheckInput;
    /**
     * Read from preferences; when set, the login form gets a new-registration button.
     */
    private boolean manageEquipmentId;
    /**
     * True builds the registration form; package-visible because the password filter reads it on
     * each edit.
     */
    boolean agreed;
    private CredentialStore mCredentials;
    private Button cancelButton;
    private ParamRelativeLayout syncRow;
    private ParamRelativeLayout idRow;
    private ParamRelativeLayout registRow;
    private EditText passwordInput;
    private Button syncButton;
    private ParamRelativeLayout newRegistRow;
    private Context context;
    private SharedPreferences prefs;
    /**
     * Used only by the id field; the filter checks each inserted chunk against the id character
     * set.
     */
    private InputFilter idFilters[] = {
        new AlphanumericIdFilter(this)
    };
    private EditText idInput;
    private Button submitButton;
    private ParamTitleView titleView;
    private Button newRegistButton;
    private LoginFormListener listener;
    private ParamScrollView scrollView;
    private InputFilter passwordFilters[] = {
        new PasswordInputFilter(this)
    };
    /**
     * Also set on the first password field in registration mode, so both registration fields are
     * capped at 16 characters while the login password has no length cap.
     */
    private InputFilter passwordCheckFilters[] = {
        new PasswordInputFilter(this), new android.text.InputFilter.LengthFilter(16)
    };

    /**
     * flag decides whether the login form gets a sync button; it has no effect on the registration
     * form.
     */
    public LoginFormView(Context context1, boolean flag)
    {
        super(context1);
        context = context1;
        prefs = context.getSharedPreferences("jp.co.zennolor.lumix_link.activity", 0);
        manageEquipmentId = prefs.getBoolean("PicmateManageEquipmentId", false);
        agreed = prefs.getBoolean("PicmateAgree", false);
        // The agreement flag is consumed here: it is read, then cleared and committed at once, so
        // the next form built shows the login layout unless something sets the flag again.
        android.content.SharedPreferences.Editor editor = prefs.edit();
        editor.putBoolean("PicmateAgree", false);
        editor.commit();
        // The scale helpers used below depend on these metrics, so they must be set before any
        // scaled size is asked for.
        ScreenScale.setDisplayMetrics(context.getResources().getDisplayMetrics());
        // The credentials must exist before the id and password fields are prefilled from them.
        Object obj = new CredentialStore(context);
        mCredentials = ((CredentialStore) (obj));
        obj = new ParamTitleView(context, ScreenScale.scaleHeight(ScaleValuesSecondary.TITLE_HEIGHT));
        titleView = ((ParamTitleView) (obj));
        titleView.setText(agreed ? jp.co.zennolor.lumix_link.activity.R.string.setup_picmate_title_login_regist : jp.co.zennolor.lumix_link.activity.R.string.setup_picmate_title_login_info);
        addView(titleView);
        RelativeLayout relativelayout = new RelativeLayout(context);
        // Both builders anchor their first row to the title, so the title must be created first;
        // exactly one of them runs.
        if(agreed)
        {
            processAgreedTrue(context, relativelayout);
        }
        if(!agreed)
        {
            processAgreedFalse(context, relativelayout);
        }

        ParamRelativeLayout paramrelativelayout1 = new ParamRelativeLayout(context);
        // The password label sits under whichever row the branch above created: the registration
        // notice or the id field.
        paramrelativelayout1.addAnchorRule(2, (agreed) ? registRow : idRow, 0);
        paramrelativelayout1.setGravity(3);
        paramrelativelayout1.setSize(-1, -2);
        TextView textview1 = new TextView(context);
        textview1.setText(jp.co.zennolor.lumix_link.activity.R.string.setup_picmate_label_login_password);
        paramrelativelayout1.addView(textview1);
        relativelayout.addView(paramrelativelayout1);

        ParamRelativeLayout paramrelativelayout2 = new ParamRelativeLayout(context);
        paramrelativelayout2.addAnchorRule(2, paramrelativelayout1, 0);
        paramrelativelayout2.setGravity(3);
        paramrelativelayout2.setSize(-1, -2);
        passwordInput = new EditText(context);
        // 129 is the text class with the password variation, so typed characters are masked.
        passwordInput.setInputType(129);
        if(agreed)
        {
            passwordInput.setFilters(passwordCheckFilters);
        } else
        {
            passwordInput.setFilters(passwordFilters);
        }
        passwordInput.setLayoutParams(new RelativeLayout.LayoutParams(-1, -2));
        // Only the login form prefills the stored password; the registration fields start empty.
        if(!agreed)
        {
            Object obj5 = passwordInput;
            String s = mCredentials.getPassword();
            ((EditText) (obj5)).setText(s);
        }
        paramrelativelayout2.addView(passwordInput);
        relativelayout.addView(paramrelativelayout2);

        ParamRelativeLayout paramrelativelayout3 = new ParamRelativeLayout(context);
        // The confirmation row is created in both modes but is only filled and added to the form
        // while registering.
        if(agreed)
        {
            ParamRelativeLayout paramrelativelayout6 = new ParamRelativeLayout(context);
            paramrelativelayout6.addAnchorRule(2, paramrelativelayout2, 0);
            paramrelativelayout6.setGravity(3);
            paramrelativelayout6.setSize(-1, -2);
            TextView textview = new TextView(context);
            textview.setText(jp.co.zennolor.lumix_link.activity.R.string.setup_picmate_label_login_password_check);
            paramrelativelayout6.addView(textview);
            relativelayout.addView(paramrelativelayout6);

            paramrelativelayout3.addAnchorRule(2, paramrelativelayout6, 0);
            paramrelativelayout3.setGravity(3);
            paramrelativelayout3.setSize(-1, -2);
            passwordCheckInput = new EditText(context);
            passwordCheckInput.setInputType(129);
            passwordCheckInput.setFilters(passwordCheckFilters);
            passwordCheckInput.setLayoutParams(new RelativeLayout.LayoutParams(-1, -2));
            paramrelativelayout3.addView(passwordCheckInput);
            relativelayout.addView(paramrelativelayout3);
        }

        if(!agreed)
        {
            newRegistRow = new ParamRelativeLayout(context);
            // The new-registration row is always created in login mode but is only filled and
            // added when equipment-id management is on.
            if(manageEquipmentId)
            {
                newRegistRow.addAnchorRule(2, paramrelativelayout2, 10);
                newRegistRow.setGravity(3);
                newRegistRow.setSize(-1, -2);
                newRegistButton = new Button(context);
                newRegistButton.setText(jp.co.zennolor.lumix_link.activity.R.string.setup_picmate_btn_new_regist);
                newRegistButton.setOnClickListener(this);
                newRegistRow.addView(newRegistButton);
                relativelayout.addView(newRegistRow);
            }
            if(flag)
            {
                syncRow = new ParamRelativeLayout(context);
                // Sync goes under the new-registration row when that row exists, otherwise
                // directly under the password field.
                syncRow.addAnchorRule(2, manageEquipmentId ? newRegistRow : paramrelativelayout2, 10);
                syncRow.setGravity(3);
                syncRow.setSize(-1, -2);
                syncButton = new Button(context);
                syncButton.setText(jp.co.zennolor.lumix_link.activity.R.string.setup_picmate_btn_sync_login_id);
                syncButton.setOnClickListener(this);
                syncRow.addView(syncButton);
                relativelayout.addView(syncRow);
            }
        }

        ParamLinearLayout paramlinearlayout = new ParamLinearLayout(context);
        // The button bar goes below the last row that was added
        if(agreed)
        {
            paramrelativelayout2 = paramrelativelayout3;
        } else
        if(manageEquipmentId)
        {
            if(flag)
            {
                paramrelativelayout2 = syncRow;
            } else
            {
                paramrelativelayout2 = newRegistRow;
            }
        } else
        if(flag)
        {
            paramrelativelayout2 = syncRow;
        }
        // For example, login mode with management on and no sync anchors the buttons to the
        // new-registration row, and with both off the variable keeps the password field row.
        paramlinearlayout.addAnchorRule(2, paramrelativelayout2, 10);
        paramlinearlayout.setGravity(3);
        paramlinearlayout.fillWidth();
        submitButton = new Button(context);
        // The labels differ by mode (register and unregister while registering, login and cancel
        // otherwise), but the click handler tells the buttons apart by object, not by label.
        submitButton.setText(agreed ? jp.co.zennolor.lumix_link.activity.R.string.setup_picmate_btn_regist : jp.co.zennolor.lumix_link.activity.R.string.setup_picmate_btn_longin);
        submitButton.setOnClickListener(this);
        cancelButton = new Button(context);
        Button button = cancelButton;
        int i;
        if(agreed)
        {
            i = jp.co.zennolor.lumix_link.activity.R.string.setup_picmate_btn_unregist;
        } else
        {
            i = jp.co.zennolor.lumix_link.activity.R.string.cmn_btn_cancel;
        }
        button.setText(i);
        cancelButton.setOnClickListener(this);
        paramlinearlayout.addView(submitButton);
        paramlinearlayout.addView(cancelButton);
        relativelayout.addView(paramlinearlayout);
        scrollView = new ParamScrollView(context);
        scrollView.addView(relativelayout);
        // The title is added outside the scroll view, so only the rows below it scroll.
        scrollView.alignToView(2, titleView);
        addView(scrollView);
    }

    /**
     * Adds the registration notice under the title and stores it in registRow, which the password
     * label anchors to; idRow and idInput stay null in this mode.
     */
    private void processAgreedTrue(Context context1, RelativeLayout relativelayout) {
        registRow = new ParamRelativeLayout(context1);
        registRow.addAnchorRule(2, titleView, 0);
        TextView textView = new TextView(context1);
        textView.setText(jp.co.zennolor.lumix_link.activity.R.string.setup_picmate_label_login_regist);
        registRow.addView(textView);
        relativelayout.addView(registRow);
    }

    /**
     * Adds the id label and id field under the title; idInput is only created here, so it is null
     * in registration mode.
     */
    private void processAgreedFalse(Context context1, RelativeLayout relativelayout) {
        ParamRelativeLayout paramrelativelayout4 = new ParamRelativeLayout(context1);
        paramrelativelayout4.addAnchorRule(2, titleView, 0);
        paramrelativelayout4.setGravity(3);
        paramrelativelayout4.setSize(-1, -2);
        TextView textview1 = new TextView(context1);
        textview1.setText(jp.co.zennolor.lumix_link.activity.R.string.setup_picmate_label_login_id);
        paramrelativelayout4.addView(textview1);
        relativelayout.addView(paramrelativelayout4);

        idRow = new ParamRelativeLayout(context1);
        idRow.addAnchorRule(2, paramrelativelayout4, 0);
        idRow.setGravity(3);
        idRow.setSize(-1, -2);
        idInput = new EditText(context1);
        idInput.setFilters(idFilters);
        idInput.setLayoutParams(new RelativeLayout.LayoutParams(-1, -2));
        // setText runs the field's filters, so a stored id containing any other character shows as
        // empty.
        idInput.setText(mCredentials.getId());
        idRow.addView(idInput);
        relativelayout.addView(idRow);
    }


    /**
     * Overwrites the id and password fields; the new text goes through each field's filters just
     * like typed input.
     */
    public final void setCredentials(String s, String s1)
    {
        idInput.setText(s);
        passwordInput.setText(s1);
    }

    public final void setListener(LoginFormListener loginformlistener)
    {
        listener = loginformlistener;
    }

    /**
     * 0 makes the row visible; GONE also removes the space it takes in the layout.
     */
    public final void setSyncRowVisible(boolean flag)
    {
    	if(flag)
            syncRow.setVisibility(0);
        else{
            syncRow.setVisibility(View.GONE);
        }
    }

    @Override
    public final void onClick(View view)
    {
        // Without a listener, every button press is ignored.
        if(listener == null)
          return;

        // Buttons that were not built in the current mode are null and never equal the clicked
        // view.
        if(view.equals(syncButton))
        {
            listener.onSyncRequested();
        }else
        if(view.equals(newRegistButton))
        {
            listener.onNewRegistRequested();
        }else
        if(view.equals(submitButton))
        {
            String s = "";
            String s1 = passwordInput.getText().toString();
            boolean flag1;
            String s2;
            // For example, a stored id abc and a typed id abd give true in login mode, which also
            // passes the password again as its own confirmation; registration sends an empty id,
            // the confirmation text and always true.
            if(!agreed)
            {
                s = idInput.getText().toString();
                // The id counts as changed when it differs from the stored one
                flag1 = !mCredentials.getId().equals(s);
                s2 = s1;
            } else
            {
                s2 = passwordCheckInput.getText().toString();
                flag1 = true;
            }
            // The arguments are, in order: id, password, confirmation, registration mode, and id
            // changed.
            listener.onSubmit(s, s1, s2, agreed, flag1);
        } else
        if(view.equals(cancelButton))
        {
            listener.onCancel();
            return;
        }     
    }
}
