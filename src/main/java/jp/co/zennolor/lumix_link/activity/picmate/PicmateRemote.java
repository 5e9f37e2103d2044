/*
 * Operations a bound client can call on the service, obtained through PicmateBinder.getApi:
 * connection and login, album and file listing, upload, download, sync, thumbnails and stored
 * records. Methods declared with LumixException report failure by throwing. Methods that take a
 * ResultCallback or a ProgressListener report through it instead. Every default method is an alias
 * that forwards its arguments unchanged to one abstract method. Implementers therefore supply only
 * the abstract methods, and changing an alias's target changes every caller of that alias.
 */
package jp.co.zennolor.lumix_link.activity.picmate;

import android.graphics.Bitmap;

import java.util.List;

import jp.co.zennolor.lumix_link.activity.LumixException;
import jp.co.zennolor.lumix_link.activity.cameraservice.KeyValue;

public interface PicmateRemote {
    public void connect();

    public void disconnect();

    public boolean isConnected();

    public boolean isLoggedIn();

    public void reset();

    public void login(String arg1, String arg2) throws LumixException;

    public List getAlbums() throws LumixException;

    public List getServiceList() throws LumixException;

    public void refresh() throws LumixException;

    public void selectAlbum(String arg1) throws LumixException;

    public void send(PicmateFile arg1) throws LumixException;

    public void removeFile(PicmateFile arg1);

    public void setCloudEnabled(boolean arg1) throws LumixException;

    public boolean isCloudEnabled();

    public void startUpdate(ProgressListener arg1);

    public void cancelUpdate();

    public void sync() throws LumixException;

    public void startDownload(int arg1, List arg2, String arg3, String arg4, String arg5, ResultCallback arg6);

    public void requestContent(PicmateFile arg1, int arg2, ResultCallback arg3);

    public void getStatus(ResultCallback arg1);

    public void openContent(PicmateFile arg1) throws LumixException;

    public Bitmap getThumbnail(PicmateFile arg1, int arg2) throws LumixException;

    public void saveSettings(String arg1, String arg2, String arg3, String arg4, String arg5);

    public void setListener(KeyValue arg1) throws LumixException;

    public void removeContent(String arg1);

    public void setSyncTime(long arg1) throws LumixException;

    public void registerDevice(long arg1, String arg2) throws LumixException;

    public void notifyUpload(String arg1, String arg2, String arg3, long arg4, String arg5, String arg6);

    public void updateRecord(String arg1, String arg2, String arg3, long arg4, String arg5, String arg6);

    /**
     * Alias for updateRecord, with the same six arguments in the same order.
     */
    public default void storePending(String arg1, String arg2, String arg3, long arg4, String arg5, String arg6) {
        updateRecord(arg1, arg2, arg3, arg4, arg5, arg6);
    }

    public boolean hasFile(List arg1, String arg2, String arg3);

    public void registerAlbum(long arg1, String arg2, String arg3) throws LumixException;

    public void deleteEquipment(long arg1) throws LumixException;

    public void addProgressListener(ProgressListener arg1);

    public void removeProgressListener(ProgressListener arg1);

    public void setFilters(String[] arg1, String[] arg2);

    public void setExclusions(String[] arg1, String[] arg2);

    public void uploadFile(PicmateFile arg1, ResultCallback arg2);

    public void addCallback(ResultCallback arg1);

    // The screens' other names for addCallback: the reachability check.
    public default void execute(ResultCallback arg1) {
        addCallback(arg1);
    }

    public default void requestInfo(ResultCallback arg1) {
        addCallback(arg1);
    }

    public default void checkStatus(ResultCallback arg1) {
        addCallback(arg1);
    }

    public default void requestUserInfo(ResultCallback arg1) {
        addCallback(arg1);
    }

    public default void getContentList(ResultCallback arg1) {
        addCallback(arg1);
    }

    public default void requestStatus(ResultCallback arg1) {
        addCallback(arg1);
    }

    public void removeCallback(ResultCallback arg1);

    public List getFiles() throws LumixException;

    /**
     * getContents and getItemList both return whatever getFiles returns, and pass on its
     * exceptions.
     */
    public default List getContents() throws LumixException {
        return getFiles();
    }

    public default List getItemList() throws LumixException {
        return getFiles();
    }

    public void queryAsync(ResultCallback arg1);

    public void requestEquipmentList(ResultCallback arg1);

    /**
     * requestServiceStatus and requestCloudStatus hand the callback straight to
     * requestEquipmentList, so they deliver its results.
     */
    public default void requestServiceStatus(ResultCallback arg1) {
        requestEquipmentList(arg1);
    }

    public default void requestCloudStatus(ResultCallback arg1) {
        requestEquipmentList(arg1);
    }

    public void requestServiceList(ResultCallback arg1);

    public String getServerName();

    public void renameFile(String arg1, String arg2);

    /**
     * This two-argument overload only calls renameFile with both strings; it shares no behavior
     * with the no-argument connect.
     */
    public default void connect(String arg1, String arg2) {
        renameFile(arg1, arg2);
    }

    public boolean deleteItem(PicmateItem arg1) throws LumixException;

    public void deleteFile(PicmateFile arg1) throws LumixException;

    public String getServiceUrl(PicmateItem arg1) throws LumixException;

    public String requestRegistUrl() throws LumixException;

    public void getTerms(String[] arg1, String[] arg2);

    public void getCookie(String[] arg1, String[] arg2);

    public String getAccountName() throws LumixException;
}
