package jp.co.zennolor.lumix_link.activity.setup;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.List;

import jp.co.zennolor.lumix_link.activity.LumixException;
import jp.co.zennolor.lumix_link.activity.R;
import jp.co.zennolor.lumix_link.activity.appgadget.LumixLinkBasePicmateServiceActivity;
import jp.co.zennolor.lumix_link.activity.picmate.PicmateBinder;
import jp.co.zennolor.lumix_link.activity.picmate.PicmateItem;
import jp.co.zennolor.lumix_link.activity.picmate.PicmateRemote;

/**
 * Picmate Service Registration Screen
 * 
 */
public class RegistServiceActivity extends LumixLinkBasePicmateServiceActivity
		implements
			OnServiceSelectedListener,
			ServiceListener {

	// create instance of Handler class
	Handler handler = new RegistServiceHandler(this);

	/**
	 * Picmate Api
	 */
	PicmateRemote picmateClient;

	/**
	 * Application Context
	 */
	Context appContext;
	
	/**
	 *  SharedPreferences(Picmate Service)
	 */
	SharedPreferences prefs;
	
	/**
	 *  RegistServiceView
	 */
	RegistServiceView contentView;
	
	/**
	 * ServiceList
	 */
	ArrayList serviceList;

	/**
	 * ServiceProgressDialog
	 */
	RegistServiceProgressDialog progressDialog;

	/**
	 * Dialog ID
	 */
	private int dialogId = 0;
	
	/**
	 * Picmate Service List
	 */
	List services;
	
	
	
	/**
	 * Create Event Method
	 * 
	 * @param savedInstanceState if it is a restore we restore the state
	 */
	@Override
    public void onCreate( final Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        
        // Application Context acquired
        appContext = getApplicationContext();
        
        // Resource acquired        
        prefs = getSharedPreferences("jp.co.zennolor.lumix_link.activity", Context.MODE_PRIVATE);   
        
        //setContentView Setup
        contentView = new RegistServiceView(getApplicationContext() );
        // Listeners are set before setContentView, so selections and service events reach this
        // activity.
        contentView.setServiceListener(this);
        contentView.setOnServiceSelectedListener(this);
        this.setContentView(this.contentView);
        
        // Service List Instance create
        progressDialog = null;
        serviceList  = new ArrayList();
        // Both lists start empty rather than null, and progressDialog starts as null. onServiceSelected
        // indexes services, not serviceList.
        this.services = new ArrayList();

    }

	/**
	 * Logs in with the stored account.
	 * 
	 * @param message message passed on after the login
	 */
	void login(final Message message) {
		// The stored account is read on every call. Message 2 carries the caller's message on
		// success, and message 3 covers a missing client or a failed login.
		try {
			if(this.picmateClient != null) {
				CredentialStore account = new CredentialStore(this.appContext);
				String userId = account.getId();
				String password = account.getPassword();
				this.picmateClient.login(userId, password);
				this.handler.sendMessage(this.handler.obtainMessage(2, message));
			} else {
				this.handler.sendMessage(this.handler.obtainMessage(3));
			}
		} catch (LumixException e) {
			e.printStackTrace();
			this.handler.sendMessage(this.handler.obtainMessage(3));
		}
	}

	/**
	 * Opens the given url in the web view with the Picmate cookie.
	 * 
	 * @param url page to open
	 */
	void openWebView(final String url) {
		// picmateClient is used without a null check, so this must only run after onPicmateEvent.
		// getCookie fills the one-element arrays, and element 0 of each is stored. commit finishes
		// before the web screen opens and reads these keys.
		SharedPreferences.Editor editor = this.prefs.edit();
		editor.putInt("webView", 10);
		editor.putString("webView_url", url);
		String[] cookieDomain = new String[1];
		String[] cookieValue = new String[1];
		this.picmateClient.getCookie(cookieDomain, cookieValue);
		editor.putString("WebViewCookieDomain", cookieDomain[0]);
		editor.putString("WebViewCookieValue", cookieValue[0]);
		editor.commit();
		this.replaceScreen(WebViewActivity.class, "WebViewActivityPicmateServiceRegist");
	}

	/**
	 * Adds the result of a service registration to the service list.
	 * 
	 * @param registration registration result
	 */
	void addRegisteredService(final PendingRegistration registration) {
		// Each result is appended as a new AlbumInfo. Only the name, id and success flag vary; the
		// other arguments are fixed.
		PicmateItem item = registration.device;
		boolean registered = registration.registered;
		this.serviceList.add(new AlbumInfo(item.getName(), "1", "1", item.getThumbnail(), registered, 1));
	}
    
	@Override
	public final void onServiceSelected(final int position) {

		// position indexes services, so it must follow the order the view shows. Message 13 with
		// the item travels inside message 18.
		PicmateItem item = (PicmateItem) this.services.get(position);

		Message msg = new Message();
		msg.what = 13;
		msg.arg1 = 0;
		msg.arg2 = 0;
		msg.obj = item;

		// informed UIThread
		this.handler.sendMessage(this.handler.obtainMessage(18, msg));
	}
	
	
	/**
	 * Picmate Service Register
	 * 
	 * @param item Picmate Term
	 * @return Result(True:success False:fail)
	 */
	boolean registerService(final PicmateItem item) {
		
		// The result of deleteItem is both returned and handed on, wrapped in a
		// PendingRegistration, with message 11. A missing client or a LumixException returns false
		// and posts message 12.
		boolean ret = false;
		
		try {
			
			if(this.picmateClient != null) {				
				ret = this.picmateClient.deleteItem(item);

				// UIThread( call start the Complete dialog display Method )
				PendingRegistration handle = new PendingRegistration(this,item,ret);

				this.handler.sendMessage(this.handler.obtainMessage(11,handle));
				
			}else {
				
				//UIThread( call start the fail dialog display Method )
				this.handler.sendMessage(this.handler.obtainMessage(12));
			}
			
		} catch (LumixException e) {
			e.printStackTrace();
			
			// UIThread( call start the fail dialog display Method )
			this.handler.sendMessage(this.handler.obtainMessage(12));
			
		}
		
		return ret;
	}

	void notifyError() {
		this.handler.sendMessage(this.handler.obtainMessage(5));
	}

	void requestUserInfo(final Message message) {
		// Without a client, message 20 is posted instead of a request.
		if(this.picmateClient != null) {
			this.picmateClient.requestUserInfo(new RegisterServiceResultCallback(this, message));
		} else {
			this.handler.sendMessage(this.handler.obtainMessage(20));
		}
	}

	/**
	 * Acquires the url of the given service.
	 * 
	 * @param item Picmate Term
	 */
	void requestServiceUrl(final PicmateItem item) {
		try {
			// The url travels as obj of message 14. Message 15 covers a missing client or a
			// LumixException.
			if(this.picmateClient != null) {
				String url = this.picmateClient.getServiceUrl(item);
				this.handler.sendMessage(this.handler.obtainMessage(14, url));
			} else {
				this.handler.sendMessage(this.handler.obtainMessage(15));
			}
		} catch (LumixException e) {
			e.printStackTrace();
			this.handler.sendMessage(this.handler.obtainMessage(15));
		}
	}

	void requestServiceList() {
		// Without a client, message 9 is posted instead of a request.
		if(this.picmateClient != null) {
			this.picmateClient.requestServiceList(new ServiceListCallback(this));
		} else {
			this.handler.sendMessage(this.handler.obtainMessage(9));
		}
	}

	
	/**
	 * Method that is invoked when creating a Dialog(it is created right Dialog)
	 * 
	 * @param id creating dialog ID
	 * @return requested dialog when dialog ID created normally
	 */
	@Override
	protected Dialog onCreateDialog(final int id) {
		
		Dialog dialog = null;

			// Ids 2 and 3 show the same sending-error text. Other unknown ids give null.
			switch(id){
			// Login Error
			case 1:

				dialog =
				new AlertDialog.Builder(this)
					.setMessage(R.string.msg_error_login)
						.setPositiveButton(R.string.cmn_btn_ok, null)
						.create();
				break;
			case 2:

				dialog =
				new AlertDialog.Builder(this)
					.setMessage(
							R.string.picmate_command_msg_sending_error)
							.setPositiveButton(R.string.cmn_btn_ok, null)
							.create();
				break;
			case 3:

				dialog =
				new AlertDialog.Builder(this)
					.setMessage(
							R.string.picmate_command_msg_sending_error)
							.setPositiveButton(R.string.cmn_btn_ok, null)
							.create();
				break;
			case 4:
				dialog =
				new AlertDialog.Builder(this)
					.setMessage(R.string.cmn_msg_error_not_internet)
					.setPositiveButton(R.string.cmn_btn_ok, null)
					.create();
            break;

			default :
				break;
			}

		return dialog;
	}
	

	@Override
	protected final void onPicmateReady() {
		//do nothing
	}

	/**
	 * On event picmate
	 *
	 * @param service the service
	 */
	@Override
	protected final void onPicmateEvent( final PicmateBinder service ) {		
		// The client becomes non-null only here. Message 0 is posted after the assignment.
		this.picmateClient = service.getApi();
		
		this.handler.sendMessage(this.handler.obtainMessage( 0 ));
		
	}

	@Override
	protected void onPrepareDialog(final int id, final Dialog dialog) {
		super.onPrepareDialog(id, dialog);

		// acquire Dialog infromation
		this.dialogId = id;
	}
	
}
