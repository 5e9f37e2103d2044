package jp.co.zennolor.lumix_link.activity.picmate;

import android.graphics.Bitmap;

import java.util.List;

import jp.co.zennolor.lumix_link.activity.LumixException;
import jp.co.zennolor.lumix_link.activity.cameraservice.KeyValue;

/**
 * The API that PicmateBinder hands to bound clients; the service object itself implements it. The
 * methods that throw report failure as a LumixException carrying a result code.
 */
public interface PicmateRemote {
    public void connect();

    public void disconnect();

    public boolean isConnected();

    public boolean isLoggedIn();

    public void reset();

    public void login(String arg1, String arg2) throws LumixException;

    public List getAlbums() throws LumixException;

    public void refresh() throws LumixException;

    public void selectAlbum(String arg1) throws LumixException;

    public void addFile(PicmateFile arg1) throws LumixException;

    public void removeFile(PicmateFile arg1);

    public void setAutoSync(boolean arg1);

    public void startDownload(int arg1, List arg2, String arg3, String arg4, String arg5, ResultCallback arg6);

    public void requestThumbnail(PicmateFile arg1, int arg2, ResultCallback arg3);

    public Bitmap getThumbnail(PicmateFile arg1, int arg2) throws LumixException;

    public void saveSettings(String arg1, String arg2, String arg3, String arg4, String arg5);

    public void setListener(KeyValue arg1);

    public void removeAlbum(String arg1);

    public void setSyncTime(long arg1) throws LumixException;

    public void setDeviceName(long arg1, String arg2) throws LumixException;

    public void notifyUpload(String arg1, String arg2, String arg3, long arg4, String arg5, String arg6);

    public void updateRecord(String arg1, String arg2, String arg3, long arg4, String arg5, String arg6);

    public boolean hasFile(List arg1, String arg2, String arg3);

    public void registerDevice(long arg1, String arg2, String arg3) throws LumixException;

    public void addProgressListener(ProgressListener arg1);

    public void removeProgressListener(ProgressListener arg1);

    public void setFilters(String[] arg1, String[] arg2);

    public void setExclusions(String[] arg1, String[] arg2);

    public void uploadFile(PicmateFile arg1, ResultCallback arg2);

    public void addCallback(ResultCallback arg1);

    public void removeCallback(ResultCallback arg1);

    public List getFiles();

    public void queryAsync(ResultCallback arg1);

    public void fetchAlbums(ResultCallback arg1);

    public String getServerName();

    public void renameFile(String arg1, String arg2);

    public boolean deleteItem(PicmateItem arg1) throws LumixException;

    public void deleteFile(PicmateFile arg1) throws LumixException;

    public String getPreviewUrl(PicmateItem arg1) throws LumixException;

    public String getAccountName() throws LumixException;
}
