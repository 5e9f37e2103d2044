/*
 * Lays out a selector for a MenuItem2's children in four rows added to a parent: a title showing
 * the selected child, a row of labels, a footer holding a ScaleMarkerView, and a row of touch
 * targets plus a thumb view (slider). selectedIndex is the shared state: it starts at the child
 * whose value equals model.value, and setModel or a touch on the strip changes it. updateSelection
 * then moves the thumb by a negative margin measured from a reference item near the middle and
 * rewrites the title, calling the SelectionListener only for touch changes. The constructor only
 * creates views; relayout must run, and the parent be laid out, before sizes, anchors and the
 * measured positions updateSelection reads are in place.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.RelativeLayout;

import java.util.ArrayList;

import jp.co.zennolor.lumix_link.activity.R;
import jp.co.zennolor.lumix_link.activity.utility.MenuItem2;
import jp.co.zennolor.lumix_link.activity.utility.metrics.ScaleValuesPrimary;
import jp.co.zennolor.lumix_link.activity.utility.metrics.ScreenScale;
import jp.co.zennolor.lumix_link.activity.widget.ParamRelativeLayout;
import jp.co.zennolor.lumix_link.activity.widget.ParamTextView;
import jp.co.zennolor.lumix_link.activity.widget.RelatableLayout;

/**
 * Builds a title, a label row, a detail panel and a touch slider from a MenuItem2 list, and
 * reports the key picked by touch. Disabled items keep null slots so every list index matches
 * model.children.
 */
public final class ThumbnailStripController extends Handler implements View.OnTouchListener {
    /**
     * Chooses which localized text item.title.getText returns for the title and labels.
     */
    private String languageCode;
    private boolean sliderEnabled = false;
    /**
     * Set on ACTION_DOWN only when the touched view is the item already selected; while set,
     * ACTION_MOVE drags the selection and ACTION_UP does not reselect.
     */
    private boolean itemPressed = false;
    private boolean moved = false;
    private Context context;
    private MenuItem2 model;
    private SelectionListener selectionListener;
    /**
     * One index shared by model.children, labels and sliderItems; updateSelection ignores it when
     * out of range or on a disabled child.
     */
    private int selectedIndex;
    
    private ScaleMarkerView detailPanel;
    
    ArrayList sliderItems;
    
    
    ParamRelativeLayout headerRow;
    ParamRelativeLayout middleRow;
    ParamRelativeLayout sliderRow;
    ParamRelativeLayout footerRow;
    
    ParamTextView titleLabel;
    
    /**
     * The thumb: sized like one item, anchored to a reference item by relayout and shifted from
     * there by updateSelection; it also receives touches.
     */
    RelatableLayout slider;
    private ArrayList labels;
    
    /**
     * After relayout in either orientation firstItem is the highest-index enabled item and
     * lastItem the lowest; with a single enabled item only one of them is set (firstItem in
     * landscape, lastItem in portrait).
     */
    RelatableLayout firstItem;
    RelatableLayout lastItem;
    
    
    /**
     * Views exist after this returns but get no size or position until relayout is called.
     */
    public ThumbnailStripController(Context context, ViewGroup parent, MenuItem2 model) {
        ScreenScale.setMetrics(context.getResources().getDisplayMetrics());
        this.context = context;
        this.model = model;
        
        languageCode = this.context.getResources().getString(R.string.setup_language_code);
        buildViews(context, parent);
    }
    
    private void buildViews(Context context, ViewGroup parent) {
        ScreenScale.setMetrics(context.getResources().getDisplayMetrics());
        
        // Stays 0 when no enabled item matches model.value, and the title then stays empty
        // until the next update.
        selectedIndex = 0;
        
        headerRow = new ParamRelativeLayout(this.context);
        
        titleLabel = new ParamTextView(this.context);
        titleLabel.setGravity(Gravity.CENTER);
        
        headerRow.addView(titleLabel, titleLabel.getParams());
        
        parent.addView(headerRow, headerRow.getParams());
        
        labels = new ArrayList();
        
        middleRow = new ParamRelativeLayout(this.context);
        
        // add(i, ...) always appends here, since the list holds exactly i entries when child i is
        // reached, so labels ends with one slot per child.
        for (int i = 0; i < model.children.size(); i ++) {
            MenuItem2 item = (MenuItem2) model.children.get(i);
            if (!item.enabled) {
                labels.add(i, null);
            } else {
                // If several enabled children share model.value, the last one wins; disabled
                // children are never chosen even when their value matches.
                if (model.value.equals(item.value)) {
                    selectedIndex = i;
                    titleLabel.setText(item.title.getText(languageCode));
                }
                
                ParamTextView label = new ParamTextView(this.context);
                label.setGravity(Gravity.CENTER);
                
                // only every third item gets a visible label
                if (i % 3 == 0) {
                    // The index counts disabled children too, so with seven children only 0, 3 and
                    // 6 can get text, and a disabled child at 3 has no label at all; the other
                    // labels stay empty but are still added to the row.
                    label.setText(item.title.getText(languageCode));
                }
                middleRow.addView(label, label.getParams());
                labels.add(i, label);
            }
        }
        
        parent.addView(middleRow, middleRow.getParams());
        
        footerRow = new ParamRelativeLayout(this.context);
        
        detailPanel = new ScaleMarkerView(this, this.context, parent);
        
        footerRow.addView(detailPanel);
        
        parent.addView(footerRow, footerRow.getParams());
        
        sliderItems = new ArrayList();
        
        sliderRow = new ParamRelativeLayout(this.context);
        
        slider = new RelatableLayout(this.context);
        // The thumb and each item below report to onTouch, which tells them apart by view
        // identity.
        slider.setOnTouchListener(this);
        sliderRow.addView(slider, slider.getRelativeParams());
        
        for (int i = 0; i < model.children.size(); i ++) {
            MenuItem2 item = (MenuItem2) model.children.get(i);
            if (!item.enabled) {
                sliderItems.add(i, null);
            } else {
                RelatableLayout sliderItem = new RelatableLayout(this.context);
                
                sliderItem = new RelatableLayout(this.context);
                
                sliderItem.setOnTouchListener(this);
                
                sliderRow.addView(sliderItem, sliderItem.getRelativeParams());
                sliderItems.add(i, sliderItem);
            }
        }
        
        parent.addView(sliderRow, sliderRow.getParams());
    }
    
    /**
     * Reads positions measured in the last layout pass, so before the strip has been laid out
     * getTop and getLeft return 0 and the offset is computed from those zeros.
     */
    private void updateSelection(boolean isTouch) {
        // Guards against an index left over from a model with fewer children; model.children is
        // read at the same index, so the two lists must keep the same length.
        if (selectedIndex < 0 || selectedIndex >= sliderItems.size()) {
            return ;
        }
        RelatableLayout item = (RelatableLayout) sliderItems.get(selectedIndex);
        MenuItem2 menuItem = ((MenuItem2) model.children.get(selectedIndex));
        String title = menuItem.title.getText(languageCode);
        // A disabled slot leaves the title, thumb and listener untouched.
        if (null == item) {
            return ;
        }
        
        int dpi = 0;
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            dpi = item.getTop();
        } else {
            dpi = item.getLeft();
        }
        
        // Only touch-driven changes notify the listener, so relayout and setModel never echo the
        // value back.
        if (null != selectionListener && isTouch) {
            selectionListener.onSelected(menuItem.value);
        }
        
        float pos = (float)dpi;
        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            // Slot size/2+1 is the item relayout anchored the thumb to in landscape; it must exist
            // and be enabled, so at least 3 children are needed (7 children give index 4). The
            // margin is minus the distance from its bottom to the selected item's top.
            RelatableLayout cItem = ((RelatableLayout) sliderItems.get(sliderItems.size() /2 + 1));
            int marginHeight = cItem.getBottom() - (int)pos;
            slider.setMargin(0, -marginHeight);
        } else {
            // Portrait uses slot size/2-1 (index 2 for 7 children, so at least 2 children). With
            // that item's right edge at 300 and the selected item's left edge at 120, marginLeft
            // is 180 and setMargin gets -180.
            RelatableLayout cItem = ((RelatableLayout) sliderItems.get(sliderItems.size() / 2 - 1));
            int marginLeft = cItem.getRight() - (int)pos;
            slider.setMargin(3, -marginLeft);
        }
        
        slider.requestLayout();
        
        titleLabel.setText(title);
    }
    
    /**
     * Re-layout for the current orientation.
     * Call this method when orientation changes.
     *  
     * @param context
     */
    public final void relayout(Context context) {
        
        // Nothing in the constructor calls this, so the first call is what gives every row, label,
        // item and the thumb its size and anchor.
        ScreenScale.setMetrics(context.getResources().getDisplayMetrics());
        
        // ScreenScale.isLargeScreen() is the landscape layout, the orientation updateSelection and
        // onTouch read from the configuration.
        if (ScreenScale.isLargeScreen()) {
            headerRow.setSize(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            headerRow.setRuleValue(RelativeLayout.ALIGN_PARENT_BOTTOM);
            headerRow.setGravity(Gravity.CENTER);
            
            middleRow.setSize(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            middleRow.addAnchorRule(RelativeLayout.ALIGN_RIGHT, headerRow, 0);
            middleRow.setGravity(Gravity.CENTER);
            
            sliderRow.setSize(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            sliderRow.addAnchorRule(RelativeLayout.ALIGN_RIGHT, middleRow, 0);
            sliderRow.setGravity(Gravity.CENTER);
            
            footerRow.setSize(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            footerRow.addAnchorRule(RelativeLayout.ALIGN_RIGHT, middleRow, 0);
            footerRow.setGravity(Gravity.CENTER);
            
            
            
            
            titleLabel.setSize(ScreenScale.scaleX(ScaleValuesPrimary.titleLandWidth), ScreenScale.scaleY(ScaleValuesPrimary.titleLandHeight));
            titleLabel.setRuleValue(RelativeLayout.ALIGN_PARENT_BOTTOM);
            
            
            // force marks the first non-null label met; it takes the parent-edge rule and every
            // later label anchors to the one placed just before it.
            boolean force = true;
            ParamTextView lastLabel = null;
            // Landscape walks from the last child down, so the highest index is placed at the
            // parent-bottom edge; portrait below walks upward from index 0 at the right edge.
            for (int i = labels.size() - 1; i >= 0; i --) {
                ParamTextView label = (ParamTextView) labels.get(i);
                if (null != label) {
                    
                    label.setSize(ScreenScale.scaleX(ScaleValuesPrimary.itemLandWidth), ScreenScale.scaleY(ScaleValuesPrimary.itemLandHeight));
                    if (force) {
                        label.setRuleValue(RelativeLayout.ALIGN_PARENT_BOTTOM);
                        force = false;
                    } else {
                        label.addAnchorRule(RelativeLayout.ALIGN_LEFT, lastLabel, 0);
                    }
                    lastLabel = label;
                }
            }
            
            force = true;
            RelatableLayout lastSliderItem = null;
            for (int i = sliderItems.size() - 1; i >= 0; i --) {
                RelatableLayout sliderItem = (RelatableLayout) sliderItems.get(i);
                if (null == sliderItem) {
                    continue;
                }
                
                sliderItem.setSize(ScreenScale.scaleX(ScaleValuesPrimary.itemLandWidth), ScreenScale.scaleY(ScaleValuesPrimary.itemLandHeight));
                
                if (sliderEnabled) {
                    sliderItem.setImageResources(R.drawable.rec_zslider_n, R.drawable.rec_zslider_p);
                }
                
                if (force) {
                    sliderItem.setPosition(RelativeLayout.ALIGN_PARENT_BOTTOM);
                    firstItem = sliderItem;
                    force = false;
                } else {
                    sliderItem.setPositionWithMargin(RelativeLayout.ALIGN_LEFT, lastSliderItem, 0);
                    lastItem = sliderItem;
                }
                
                lastSliderItem = sliderItem;
            }
            slider.setSize(ScreenScale.scaleX(ScaleValuesPrimary.itemLandWidth), ScreenScale.scaleY(ScaleValuesPrimary.itemLandHeight));
            slider.setImageResources(R.drawable.play_btn_seek_bar, R.drawable.play_btn_seek_bar_down);
            
            // Same reference slot that updateSelection measures the margin from; changing one
            // index means changing the other.
            slider.setPositionWithMargin(RelativeLayout.ALIGN_LEFT, (View)sliderItems.get(sliderItems.size() / 2 + 1), 0);
        } else {
            headerRow.setSize(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            headerRow.setRuleValue(RelativeLayout.ALIGN_PARENT_RIGHT);
            headerRow.setGravity(Gravity.CENTER);
            
            middleRow.setSize(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            middleRow.addAnchorRule(RelativeLayout.ALIGN_LEFT, headerRow, 0);
            middleRow.setGravity(Gravity.CENTER);
            
            sliderRow.setSize(LayoutParams.FILL_PARENT, LayoutParams.WRAP_CONTENT);
            sliderRow.addAnchorRule(RelativeLayout.ALIGN_LEFT, middleRow, 0);
            sliderRow.setGravity(Gravity.CENTER);
            
            footerRow.setSize(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
            footerRow.addAnchorRule(RelativeLayout.ALIGN_LEFT, middleRow, 0);
            footerRow.setGravity(Gravity.CENTER);
       
            
            

            titleLabel.setSize(ScreenScale.scaleX(ScaleValuesPrimary.titlePortWidth), ScreenScale.scaleY(ScaleValuesPrimary.titlePortHeight));
            titleLabel.setRuleValue(RelativeLayout.ALIGN_PARENT_RIGHT);
            
            boolean force = true;
            ParamTextView lastLabel = null;
            for (int i = 0; i < labels.size(); i ++) {
                ParamTextView label = (ParamTextView) labels.get(i);
                if (null != label) {
                    label.setSize(ScreenScale.scaleX(ScaleValuesPrimary.itemPortWidth), ScreenScale.scaleY(ScaleValuesPrimary.itemPortHeight));
                    if (force) {
                        label.setRuleValue(RelativeLayout.ALIGN_PARENT_RIGHT);
                        force = false;
                    } else {
                        label.addAnchorRule(RelativeLayout.ALIGN_RIGHT, lastLabel, 0);
                    }
                    lastLabel = label;
                }
            }
            
            force = true;
            RelatableLayout lastSliderItem = null;
            for (int i = 0; i < sliderItems.size(); i ++) {
                
                RelatableLayout sliderItem = (RelatableLayout) sliderItems.get(i);
                if (null == sliderItem) {
                    continue;
                }
                
                sliderItem.setSize(ScreenScale.scaleX(ScaleValuesPrimary.itemPortWidth), ScreenScale.scaleY(ScaleValuesPrimary.itemPortHeight));
     
                
                if (sliderEnabled) {
                    ((RelatableLayout)sliderItems.get(i)).setImageResources(R.drawable.rec_zslider_n, R.drawable.rec_zslider_p);
                }
                // Portrait sets lastItem on the first, lowest-index item and firstItem on each
                // later one, the reverse of landscape, so both names end on the same items as
                // there.
                if (force) {
                    sliderItem.setPosition(RelativeLayout.ALIGN_PARENT_RIGHT);
                    
                    lastItem = sliderItem;
                    force = false;
                } else {
                    sliderItem.setPositionWithMargin(RelativeLayout.ALIGN_RIGHT, lastSliderItem, 0);
                    firstItem = sliderItem;
                }
                lastSliderItem = sliderItem;
            }
            slider.setSize(ScreenScale.scaleX(ScaleValuesPrimary.itemPortWidth), ScreenScale.scaleY(ScaleValuesPrimary.itemPortHeight));
            slider.setImageResources(R.drawable.play_btn_seek_bar, R.drawable.play_btn_seek_bar_down);
            
            // Must match the size/2-1 slot updateSelection reads in portrait.
            slider.setPositionWithMargin(RelativeLayout.ALIGN_RIGHT, (View)sliderItems.get(sliderItems.size() / 2 - 1), 0);
        }
        
        // Repositions the thumb and title without notifying the listener; positions come from the
        // last layout pass, which may predate the rules just set.
        updateSelection(false);
    }

    public final void setSelectionListener(SelectionListener l) {
        this.selectionListener = l;
    }
    
    /**
     * Views are not rebuilt, so the new model's children must line up index for index, enabled or
     * not, with those the strip was built from. With comeToFront false only the model reference
     * changes: selectedIndex, thumb and title keep their old state.
     */
    public final void setModel(MenuItem2 model, boolean comeToFront) {

        this.model = model;
        
        if (comeToFront) {
            for (int i = 0; i < this.model.children.size(); i ++) {
                MenuItem2 item = (MenuItem2) this.model.children.get(i);
                if (!item.enabled) {
                    continue;
                }
                
                // Unlike construction, no match leaves selectedIndex at its previous value, and
                // the first enabled match wins here where construction takes the last.
                if (model.value.equals(item.value)) {
                    
                    this.selectedIndex = i;
                    break;
                }
            }
            
            updateSelection(false);

        }
    }

    /**
     * A tap on an item that is not selected selects it on ACTION_UP; pressing the selected item
     * and moving drags the selection. Returns false so the view's own touch handling still runs.
     */
    @Override
    public final boolean onTouch(View view, MotionEvent motionEvent) {

        int clickItemIndex = 0;
        
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            itemPressed = false;
            for (int i = 0; i < sliderItems.size(); i ++) {
                RelatableLayout item = (RelatableLayout) sliderItems.get(i);
                if (null == item) {
                    continue;
                }
                // The thumb is not in sliderItems, so pressing it never sets itemPressed; a drag
                // has to start on the selected item.
                if (view.equals(item) && this.selectedIndex == i) {
                    itemPressed = true;
                    break;
                }
            }
        }

        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
            // When view is not an item, such as the thumb, selectedIndex is unchanged but
            // updateSelection still calls the listener with the current value.
            if (!itemPressed) {
                for (int i = 0; i < sliderItems.size(); i ++) {
                    RelatableLayout item = (RelatableLayout) sliderItems.get(i);
                    if (null == item) {
                        continue;
                    }
                    if (view.equals(item)) {
                        clickItemIndex = i;
                        this.selectedIndex = clickItemIndex;
                        break;
                    }
                }
                updateSelection(true);
            }
            itemPressed = false;
            moved = false;
        } else if (motionEvent.getAction() == MotionEvent.ACTION_MOVE) {
            if (itemPressed) {

                boolean found = false;
                for (int i = 0; i < sliderItems.size(); i ++) {
                    RelatableLayout item = (RelatableLayout) sliderItems.get(i);
                    if (null == item) {
                        continue;
                    }
                    if (view.equals(item)) {
                        found = true;
                        break;
                    }
                }
                
                // The thumb counts too, since it shares sliderRow with the items and its
                // coordinates compare directly with theirs.
                if (!found) {
                    if (view.equals(slider)) {
                        found = true;
                    }
                }
                
                if (found) {
                    float pixel = 0.0f;
                    if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                        // Event coordinates are relative to view, so adding its top puts the touch
                        // in sliderRow coordinates; subtracting half the thumb height centres the
                        // thumb on the finger. Example: top 200, y 15 and thumb height 40 give
                        // 195.
                        pixel = view.getTop() + motionEvent.getY() - slider.getHeight() / 2;
                    } else {
                        pixel = view.getLeft() + motionEvent.getX() - slider.getWidth() / 2;
                    }
                    for (int i = 0; i < sliderItems.size(); i ++) {
                        RelatableLayout item = (RelatableLayout) sliderItems.get(i);
                        if (null == item) {
                            continue;
                        }
                        
                        if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                            
                            // Both edges are inclusive and the scan runs upward, so a pixel on a
                            // shared edge picks the lower index; a pixel on no item keeps
                            // selectedIndex, yet updateSelection below still notifies the
                            // listener.
                            if (item.getTop() <= pixel && pixel <= item.getBottom()) {
                                this.selectedIndex = i;
                                break;
                            }
                            
                            
                        } else {
                            
                            if (item.getLeft() <= pixel && pixel <= item.getRight()) {
                                this.selectedIndex = i;
                                break;
                            }
                        }
                    }
                    
    
                    updateSelection(true);
                }
            } else {
                moved = true;
            }
        }
        
        return false;
    }
}
