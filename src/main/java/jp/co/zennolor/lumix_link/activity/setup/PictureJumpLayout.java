/*
 * Hosts the picture jump drag-and-drop setup: a PictureJumpDragGrid frame wrapping a two-column
 * grid of candidate items. A long press on a grid item stores it in selectedItem and shows its
 * icon as the drag preview. Every touch on the grid is forwarded to the drag frame, which reads
 * selectedItem and preferences from this layout when the item is dropped. addPicture fills a
 * target area directly.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.RelativeLayout;

import java.util.List;

import jp.co.zennolor.lumix_link.activity.utility.metrics.ScreenScale;
import jp.co.zennolor.lumix_link.activity.widget.RelatableGridView;

public class PictureJumpLayout extends RelativeLayout implements View.OnLongClickListener, View.OnTouchListener, AdapterView.OnItemLongClickListener {

	private final static String TAG = PictureJumpLayout.class.getSimpleName();

	private PictureJumpDragGrid mDragGrid;
	private Context context;
	
	private RelatableGridView gv;
	PictureJumpItem selectedItem;
	SharedPreferences preferences;
	private PictureJumpItemAdapter gridAdapter;
	private PictureJumpDropListener listener;

	public PictureJumpLayout(Context context) {
		super(context);
		this.context = context;
		// The drag grid reads this field in onDrop, so it is set before the drag grid is created.
		preferences = this.context.getSharedPreferences("jp.co.zennolor.lumix_link.activity", Context.MODE_PRIVATE);
		
		ScreenScale.setDisplayMetrics(context.getResources().getDisplayMetrics());
		
		mDragGrid = new PictureJumpDragGrid(this, context);
		addView(mDragGrid, mDragGrid.getParams());

		gridAdapter = new PictureJumpItemAdapter(this);
		gv = new RelatableGridView(context);
		gv.setNumColumns(2);
		gv.setVerticalSpacing(30);
		gv.setAdapter(gridAdapter);
		gv.setOnItemLongClickListener(this);
		// onTouch forwards each raw event to the drag frame but returns false, so the grid still
		// gets the event for scrolling and long-press detection.
		gv.setOnTouchListener(this);
		gv.setOnLongClickListener(this);

		mDragGrid.addContent(gv);

	}

	public final void setItems(List<PictureJumpItem> items) {
		gridAdapter.setItems(items);
		gridAdapter.notifyDataSetChanged();
	}

	public final void setDropListener(PictureJumpDropListener listener) {
		this.listener = listener;
	}

	public static void reset() {

	}
	
	/**
	 * index is the area number used in onDrop: 0 left, 1 top, 2 right, 3 bottom.
	 */
	public final void addPicture(String label,Bitmap icon,int index){
		mDragGrid.setTabBitmap(icon,index);
		mDragGrid.setTabTitle(label ,index);
	}

	@Override
	public boolean onItemLongClick(AdapterView<?> parent, View view,
			int position, long id) {
		Log.d(TAG,"start long drag");
		// selectedItem stays set after the press ends. onDrop reads it when the drag is
		// released.
		selectedItem = (PictureJumpItem)parent.getItemAtPosition(position);
		// Without an icon the preview is not changed, so it can still show an earlier item's
		// image.
		if(selectedItem.getIcon()!=null){
			mDragGrid.setPreviewBitmap(((BitmapDrawable)selectedItem.getIcon()).getBitmap());
		}
		return false;
	}

	@Override
	public boolean onLongClick(View v) {
		
		// A long press reported on the grid view itself sets the platform star drawable as the
		// drag preview.
		Bitmap bm = BitmapFactory.decodeResource(getResources(), android.R.drawable.btn_star);
		mDragGrid.setPreviewBitmap(bm);
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		mDragGrid.dispatchTouch(event);
		return false;
	}

}
