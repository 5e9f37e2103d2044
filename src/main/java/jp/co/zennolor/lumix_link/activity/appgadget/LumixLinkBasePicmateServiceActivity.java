package jp.co.zennolor.lumix_link.activity.appgadget;

import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;

import jp.co.zennolor.lumix_link.activity.picmate.PicmateBinder;
import jp.co.zennolor.lumix_link.activity.picmate.PicmateService;

public class LumixLinkBasePicmateServiceActivity extends LumixLinkBaseActivity
{
    ServiceConnection serviceConnection2 = new PicmateServiceConnection(this);

    boolean isServiceBound = false;

    protected void onPicmateEvent(PicmateBinder picmateBinder) {
        /* Override this method for PicMate extension */
    }

    protected void onPicmateReady() {
        /* Override this method for PicMate extension */
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	Intent intent = new Intent(this, PicmateService.class);
        // Invoke startService() to keep alive till stopService() invoked
        getApplicationContext().startService(intent);
        // Invoke bindService() to monitor until unbindService() called
        isServiceBound = getApplicationContext().bindService(intent, serviceConnection2, BIND_AUTO_CREATE);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        if(isServiceBound == true) {
            getApplicationContext().unbindService(serviceConnection2);
        }
        getApplicationContext().stopService(new Intent(this,PicmateService.class));
    }
    
    /**
     * Runs when the service has gone away: drops the binding, so it is not rebuilt when the
     * service restarts. onDestroy then skips its unbind, because isServiceBound turns false.
     */
    void disconnectPicmateServer() {
        if (isServiceBound) {
            getApplicationContext().unbindService(serviceConnection2);
        }
    }

    @Override
    protected void onStop() {
    	super.onStop();
    }
}
