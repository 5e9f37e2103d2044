/*
 * The activity lists equipment in a view whose last row is a new-registration entry, and talks to
 * the Picmate service through picmateClient, which the shown code sets only in onPicmateEvent.
 * Work methods do not touch the UI. They report each outcome by posting a numbered message to
 * RegistEquipmentHandler, which decides what runs next. A tap on a row writes that row's album
 * fields to the shared preferences and opens EquipmentInfoActivity. A long press on any row except
 * the last offers a Delete item, and its position is remembered for the menu handler.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;
import java.util.List;

import jp.co.zennolor.lumix_link.activity.LumixException;
import jp.co.zennolor.lumix_link.activity.R;
import jp.co.zennolor.lumix_link.activity.appgadget.LumixLinkBasePicmateServiceActivity;
import jp.co.zennolor.lumix_link.activity.picmate.PicmateBinder;
import jp.co.zennolor.lumix_link.activity.picmate.PicmateRemote;

/**
 * Equipment Registration Screen 
 *
 */
public class RegistEquipmentActivity extends LumixLinkBasePicmateServiceActivity  implements OnEquipmentSelectedListener, EquipmentListener{

	// create instance of Handler class
	Handler handler = new RegistEquipmentHandler(this);

	/**
	 * Application Context
	 */
	Context appContext;
	
	/**
	 *  SharedPreferences(Picmate Service) 
	 */
	private SharedPreferences prefs;
	
	/**
	 *  RegistEquipmentView
	 */
	RegistEquipmentView contentView;
	
	/**
	 * EquipmentList
	 */
	ArrayList equipmentList;
	
	/**
	 * EquipmentProgressDialog
	 */
	EquipmentProgressDialog listAdapter;
	
	/**
	 * Pending items
	 */
	 List pendingItems;
	
	/**
	 * ContextMenu Selected Item
	 */
	int selectedPosition;
	
	/**
	 * Dialog Id
	 */
	private int dialogId = 0;	
	
	/***
	 *Picmate Api
	 */
	PicmateRemote picmateClient;
	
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
        this.contentView = new RegistEquipmentView(getApplicationContext() );
        // The view calls back into this activity for row taps and equipment events through the two
        // listener interfaces it implements.
        this.contentView.setEquipmentListener(this);
        this.contentView.setOnEquipmentSelectedListener(this);
        this.setContentView(this.contentView);
        
        // Equipment List Instance create
        equipmentList  = new ArrayList();
        // equipmentList starts empty, so size() - 1 is -1 and no row counts as the registration
        // entry until the list has been filled.
        this.pendingItems = null;
        
        // Context menu registration
        this.registerForContextMenu(this.contentView.getListView());
        
    }

	/**
	 * Deletes the equipment with the given id.
	 * 
	 * @param id equipment id
	 */
	void deleteEquipment(final long id) {
		try {
			// picmateClient stays null until onPicmateEvent runs. A missing client and a
			// LumixException both post message 12, so the handler sees one failure path.
			if(this.picmateClient != null) {
				this.picmateClient.deleteEquipment(id);
				// Message 11 is posted only after deleteEquipment returned without throwing.
				this.handler.sendMessage(this.handler.obtainMessage(11));
			} else {
				this.handler.sendMessage(this.handler.obtainMessage(12));
			}
		} catch (LumixException e) {
			e.printStackTrace();
			this.handler.sendMessage(this.handler.obtainMessage(12));
		}
	}

	/**
	 * Logs in with the stored account.
	 * 
	 * @param message message passed on after the login
	 */
	void login(final Message message) {
		try {
			if(this.picmateClient != null) {
				// The stored account is read again on every call. The incoming message rides as
				// obj of message 2 so the handler still has the request that needed the login.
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

	void notifyError() {
		this.handler.sendMessage(this.handler.obtainMessage(5));
	}

	void requestUserInfo(final Message message) {
		if(this.picmateClient != null) {
			// The user info arrives later through RegisterResultCallback, which holds this
			// activity and the original message. Message 18 is posted at once when there is no
			// client.
			this.picmateClient.requestUserInfo(new RegisterResultCallback(this, message));
		} else {
			this.handler.sendMessage(this.handler.obtainMessage(18));
		}
	}

	void requestEquipmentList() {
		if(this.picmateClient != null) {
			// The equipment list is delivered through EquipmentListCallback. Without a client,
			// message 9 is posted instead.
			this.picmateClient.requestEquipmentList(new EquipmentListCallback(this));
		} else {
			this.handler.sendMessage(this.handler.obtainMessage(9));
		}
	}
	
	/**
	 * Context Menu Event Creation
	 *  
	 */
	@Override
	public void onCreateContextMenu( final ContextMenu menu, final View  v,final ContextMenu.ContextMenuInfo  menuInfo) {
		
		super.onCreateContextMenu(menu, v, menuInfo);
		
		// MenuInfo is acquired
		AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)menuInfo;
		
		// The last item is the new registration entry and can not be deleted.
		if(info.position != this.equipmentList.size() - 1) {
			
			// The Delete Menu is displayed.
			this.selectedPosition = info.position;
			
			// Item id 0 here is the id that onContextItemSelected switches on. selectedPosition is
			// kept because that later callback reads the row from it.
			menu.add (
					0,
					0,
					0,
					R.string.setup_btn_delete);
		}
			
	}
    
	/**
	 * Context Menu Item Selected Event
	 * 
	 * @param item Selected MenuItem
	 * @return event succeed result
	 */
	@Override
    public boolean onContextItemSelected(MenuItem item) {

    	// MenuInfo is acquired
    	item.getMenuInfo();
        
    	boolean ret = false;
    	
    	// Item selection
        switch(item.getItemId()) {
        
        // Delete Menu Case
        case 0:
        	
        	// Selected Item Equipment Information Acquired
			AlbumInfo item2 = (AlbumInfo)this.equipmentList.get( this.selectedPosition);
			
			// This inner message (what 10, obj the selected AlbumInfo) is not sent itself. It
			// travels as obj of message 16 for the handler to act on.
			Message msg = new Message();
			msg.what = 10;
			msg.arg1 = 0;
			msg.arg2 = 0;
			msg.obj = item2;
			
			this.handler.sendMessage(
					this.handler.obtainMessage(
							16, msg));
			
            ret = true;
            break;
            
        default:
            ret = super.onContextItemSelected(item);
            break;
        }
        
        return ret;
    }

	@Override
	public final void onItemSelected(final int position) {
		
		SharedPreferences.Editor editor = this.prefs.edit();
		
		// Example with three rows: position 2 is the registration entry and stores blank album
		// fields with REGIST_MODE_WITH_ACCESS. Positions 0 and 1 copy that AlbumInfo's name,
		// address and access with REGIST_MODE_WITHOUT_ACCESS.
		if (position == this.equipmentList.size() - 1)
		{
			editor.putInt("PicmateRegistMode", EquipmentInfoActivity.REGIST_MODE_WITH_ACCESS);
			editor.putString(
					"PicmateAlbumName",
					"");
			editor.putString(
					"PicmateAlbumAddress",
					"");
			editor.putString(
					"PicmateAlbumAccess",
					"");
			editor.putInt(
					"PicmateAlbumIndex", position);
			editor.putString(
					"PicmateLastRegistAvEquipment",
					"");
		}
		else {
			
			editor.putInt("PicmateRegistMode", EquipmentInfoActivity.REGIST_MODE_WITHOUT_ACCESS);
			editor.putString(
					"PicmateAlbumName",
					((AlbumInfo)this.equipmentList.get(
							position)).getName());
			editor.putString(
					"PicmateAlbumAddress",
					((AlbumInfo)this.equipmentList.get(
							position)).getAddress());
			editor.putString(
					"PicmateAlbumAccess",
					((AlbumInfo)this.equipmentList.get(
							position)).getAccess());
			editor.putInt(
					"PicmateAlbumIndex", position);
		}
		
		// commit writes synchronously, so the values are stored before the next screen is shown.
		editor.commit();
		
		this.showScreen(
				EquipmentInfoActivity.class,
				"EquipmentInfoActivity");
	}

	/**
	 * Dialog Creation.
	 * 
	 * @param id  Create Dalog Id
	 * @return Dialog is created when created the Relevant Dialog
	 */
	@Override
	protected Dialog onCreateDialog(final int id) {
		
		Dialog dialog = null;

		// Ids 2 to 6 each build an alert with a single OK button that only dismisses it. Any other
		// id returns null.
		switch(id){
		case 2:
			
			dialog =
			new AlertDialog.Builder(this)
				.setMessage(R.string.msg_address_number_incomplete)
					.setPositiveButton(R.string.cmn_btn_ok, null)
					.create();			
			break;
			
		case 3:
			
			dialog =
			new AlertDialog.Builder(this)
				.setMessage(R.string.msg_access_number_incomplete)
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
			case 5:
				
				dialog =
				new AlertDialog.Builder(this)
					.setMessage(R.string.msg_error_login)
						.setPositiveButton(R.string.cmn_btn_ok, null)
						.create();			
				break;	
	      
			case 6:
				
				dialog =
				new AlertDialog.Builder(this)
					.setMessage(R.string.msg_error_setting_av)
						.setPositiveButton(R.string.cmn_btn_ok, null)
						.create();			
				break;
	            
			default:
				break;
                
		}
		
		return dialog;
	}
	

	@Override
	protected final void onPicmateReady() {
		//do nothing
	}

	/**
	 * On event picmate.
	 *
	 * @param service the service
	 */
	@Override
	protected final void onPicmateEvent( final PicmateBinder service ) {

		// The client is stored before message 0 is posted, so handler work started by message 0
		// finds it non-null.
		this.picmateClient = service.getApi();		
		this.handler.sendMessage(this.handler.obtainMessage( 0 ));
	}

	@Override
	protected void onPrepareDialog(final int id, final Dialog dialog) {
		// dialogId records the id of the dialog most recently prepared.
		super.onPrepareDialog(id, dialog);

		// set dialog information
		this.dialogId = id;
	}
}
