/*
 * Builds the camera selection screen, a connect button with a single-choice list of camera names
 * aligned to it, and keeps that list filled from a collection of CameraInfo objects. updateDevices
 * clears and refills both the adapter, which holds display names, and the cameras list, which
 * holds the matching CameraInfo at the same positions. It then checks the row whose id matches a
 * stored selectedCameraId. Item clicks go to a CameraItemClickListener that receives this view.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import jp.co.zennolor.lumix_link.activity.R;
import jp.co.zennolor.lumix_link.activity.cameraservice.CameraInfo;
import jp.co.zennolor.lumix_link.activity.utility.DebugLog;
import jp.co.zennolor.lumix_link.activity.widget.ParamListView;
import jp.co.zennolor.lumix_link.activity.widget.ParamTextView;

public final class CameraListView extends RelativeLayout  {

    private ParamListView listView;
    private ParamTextView connectButton;
    private ArrayAdapter adapter;
    private CameraInfo selectedCamera;
    /**
     * Kept parallel to the adapter: position n here is the camera whose name is shown in row n.
     */
    ArrayList cameras;
    CameraSelectListener listener;
    private int textSize = 20;
    private String selectedCameraId = null;

    public CameraListView(Context context) {
        super(context);
        connectButton = new ParamTextView(context, Color.WHITE);
        connectButton.setText(R.string.setup_connect);
        connectButton.setTextSize(textSize);
        connectButton.setGravity(Gravity.CENTER);
        connectButton.setTextColor(Color.WHITE);
        connectButton.setBackgroundColor(Color.GRAY);

        listView = new ParamListView(context);
        listView.alignToView(connectButton);

        adapter = new CameraListAdapter(this, context);
        cameras = new ArrayList();
        listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        listView.setOnItemClickListener(new CameraItemClickListener(this));
        addView(connectButton, connectButton.getParams());
        listView.setAdapter(adapter);
        addView(listView);
    }

    public final void setSelectedCameraId(String cameraId) {
        selectedCameraId = cameraId;
    }

    /**
     * A null collection leaves the list empty. The caller's collection is locked while it is
     * iterated, so code that changes it under the same lock cannot alter it mid-loop.
     */
    public final void updateDevices(Collection devices) {
        adapter.clear();
        cameras.clear();
        if (null == devices) {
            return;
        }
        synchronized (devices) {
            DebugLog.debug("ConnectionSetup",
                    "DeviceList = " + devices.size() + " camera(s).");
            for (Iterator iterator = devices.iterator(); iterator.hasNext(); ) {
                selectedCamera = (CameraInfo) iterator.next();
                adapter.add(selectedCamera.getName());
                cameras.add(selectedCamera);

                // After each added camera, everything added so far is rescanned. With ids A, B, C
                // and a stored id B, row 1 is checked while adding B and checked again while
                // adding C.
                if (selectedCameraId != null) {
                    for (int index = 0; cameras.size() > index; index++) {
                        if (((CameraInfo) cameras.get(index)).getId().equals(selectedCameraId)) {
                            listView.setItemChecked(index, true);
                            break;
                        }
                    }
                }

            }
        }
        adapter.notifyDataSetChanged();
    }

    public final void setListener(CameraSelectListener listener) {
        this.listener = listener;
    }

}
