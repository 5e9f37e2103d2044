/*
 * Lets the user assign share targets to the four edges (left, top, right, bottom) of a
 * picture-jump layout and stores each choice under "PlayPictureJump*" preference keys. Candidates
 * are built-in actions, named by fixed package-style strings; equipment from the service API; and
 * installed apps that accept ACTION_SEND for image/jpeg or video/mp4. onCreate first settles any
 * target left pending by an earlier login or registration flow, then shows the layout. The static
 * helpers drive loading by posting numbered messages to the handler.
 */
package jp.co.zennolor.lumix_link.activity.setup;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import jp.co.zennolor.lumix_link.activity.LumixException;
import jp.co.zennolor.lumix_link.activity.R;
import jp.co.zennolor.lumix_link.activity.appgadget.LumixLinkBasePicmateServiceActivity;
import jp.co.zennolor.lumix_link.activity.picmate.PicmateBinder;
import jp.co.zennolor.lumix_link.activity.picmate.PicmateItem;
import jp.co.zennolor.lumix_link.activity.picmate.PicmateRemote;

public class PictureJumpSetupActivity extends
                                      LumixLinkBasePicmateServiceActivity
                                      implements PictureJumpDropListener {
  
  SharedPreferences prefs;
  Context context;
  PicmateRemote picmateManager;
  /**
   * Equipment from the service; getLabelFor and populateEquipment treat null as "no equipment".
   */
  List equipmentList;
  PictureJumpLayout jumpView;
  /**
   * Candidate targets, rebuilt from scratch by buildItems and then handed to the layout.
   */
  ArrayList items;
  PackageManager packageManager;
  /**
   * Defaults to true. The "ShowProgress" extra can override it, and onConfigurationChanged passes
   * false when relaunching.
   */
  boolean showProgress = true;
  Handler handler = new PictureJumpHandler(this);
  PictureJumpProgressDialog jumpController;
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    this.context = this;
    this.prefs = this.getSharedPreferences("jp.co.zennolor.lumix_link.activity", Context.MODE_PRIVATE);
    this.packageManager = getPackageManager();
    this.equipmentList = null;
    this.jumpView = new PictureJumpLayout(getApplicationContext());
    this.jumpView.setDropListener(this);
    // The extra is removed after it is read, so later reads of the same parent intent fall back to
    // the default.
    Intent intent = getParentIntent();
    if (intent != null && intent.hasExtra("ShowProgress")) {
      this.showProgress = intent.getBooleanExtra("ShowProgress", true);
      intent.removeExtra("ShowProgress");
    }
    
    // A pending value names a target that was waiting on login or registration.
    // "PlayPictureJumpPendingKey" holds the slot preference key it should be written into once its
    // conditions hold.
    String pending = this.prefs.getString("PlayPictureJumpPending", "");
    if (!pending.equals("")) {
      //pending (login/regist) 
      boolean isLogin = this.prefs.getBoolean("PlayPictureJumpLogin", false);
      boolean isCloud = this.prefs.getBoolean("PlayPictureJumpCloud", false);
      boolean isEquip = this.prefs.getBoolean("PlayPictureJumpEquip", false);
      boolean isServiceEnabled = this.prefs.getBoolean("PicmateEnable", false);
      boolean isCloudEnabled = this.prefs.getBoolean("CloudEnable", false);
      // True when a last-registered equipment name is stored.
      boolean isEquipRegist = this.prefs.getString("PicmateLastRegistAvEquipment", "").equals("") ? false : true;
      
      // The plain service target needs only a login and the service turned on.
      if (pending.equals("jp.co.zennolor.lumix_link.activity.picmate") && isLogin && isServiceEnabled) {
        SharedPreferences.Editor preferenceEditor = this.prefs.edit();
        preferenceEditor.putString(this.prefs.getString("PlayPictureJumpPendingKey", ""), pending);
        preferenceEditor.commit();
      }
      if (pending.equals("jp.co.zennolor.lumix_link.activity.picmatecloud")) {
        // Example: pending is the cloud target, the user is logged in, the service is on and the
        // cloud step is not done. Message 1 is posted and onCreate returns before the pending keys
        // are cleared and before setContentView runs, so the pending state survives.
        if (isLogin && isServiceEnabled && !isCloud) {
          handler.sendMessage(handler.obtainMessage(1, null));
          return;
        }
        if (isServiceEnabled && isCloud && isCloudEnabled) {
          SharedPreferences.Editor preferenceEditor = this.prefs.edit();
          preferenceEditor.putString(this.prefs.getString("PlayPictureJumpPendingKey", ""), pending);
          preferenceEditor.commit();
        }
      }
      if (pending.equals("jp.co.zennolor.lumix_link.activity.newequipment")) {
        // Same early-return rule as the cloud case, using message 2 for the equipment step.
        if (isLogin && isServiceEnabled && !isEquip) {
          handler.sendMessage(handler.obtainMessage(2, null));
          return;
        }
        if (isServiceEnabled && isEquip && isEquipRegist) {
          SharedPreferences.Editor preferenceEditor = this.prefs.edit();
          preferenceEditor.putString(this.prefs.getString("PlayPictureJumpPendingKey", ""), pending);
          preferenceEditor.commit();
        }
      }
      // Each path that reaches this point clears the pending state, whether or not the target was
      // committed.
      SharedPreferences.Editor preferenceEditor = this.prefs.edit();
      preferenceEditor.putString("PlayPictureJumpPending", "");
      preferenceEditor.putString("PlayPictureJumpPendingKey", "");
      preferenceEditor.putBoolean("PlayPictureJumpLogin", false);
      preferenceEditor.putBoolean("PlayPictureJumpCloud", false);
      preferenceEditor.putBoolean("PlayPictureJumpEquip", false);
      preferenceEditor.commit();
    }
    
    setContentView(this.jumpView);
    // Message 13 carries the "just a moment" string id in arg1.
    handler.sendMessage(handler.obtainMessage(13, R.string.cmn_msg_just_a_moment, 0));
  }
  
  /**
   * UI callbacks
   */
  @Override
  public void onConfigurationChanged(Configuration newConfig) {
    super.onConfigurationChanged(newConfig);
    Intent intent = getIntent();
    if (intent != null) {
      Intent queryIntent = getParentIntent();
      if (queryIntent != null && queryIntent.hasExtra("Browsekey")) {
        int browseKey = queryIntent.getIntExtra("Browsekey", 1);
        intent.putExtra("Browsekey", browseKey);
      }
      intent.putExtra("ShowProgress", false);
      startParentActivity(intent);
    }
    PictureJumpLayout.reset();
  }
  
  /**
   * PICMATE callbacks
   */
  @Override
  protected final void onPicmateEvent(PicmateBinder api) {
    // Stores the service API and posts message 3.
    this.picmateManager = api.getApi();
    handler.sendMessage(handler.obtainMessage(3));
  }

  @Override
  protected final void onPicmateReady() {
  }
  
  /**
   * Each resolved activity becomes an item labelled with the app label, using its package name as
   * the path and its icon turned into a bitmap. An app that handles both types is added only once,
   * because containsItem matches label and package.
   */
  private void addShareTargets(String type) {
    String id;
    String path;
    Drawable icon;
    PictureJumpItem packageInfo;
    Intent shareIntent = new Intent();
    shareIntent.setAction(Intent.ACTION_SEND);
    shareIntent.setType(type);
    List shareTargets = this.packageManager.queryIntentActivities(shareIntent, 0);
    if (shareTargets != null) {
      for (Iterator iterator = shareTargets.iterator(); iterator.hasNext();) {
        ResolveInfo r = (ResolveInfo) iterator.next();
        id = r.loadLabel(this.packageManager).toString();
        path = r.activityInfo.packageName;
        icon = new BitmapDrawable(getResources(), toBitmap(r.loadIcon(this.packageManager)));
        packageInfo = new PictureJumpItem(this.jumpView, id, path, 0, 0, icon);
        if (!containsItem(packageInfo)) {
          this.items.add(packageInfo);
        }
      }
    }
  }
  /**
   * Linear scan: two items are equal when both label and path match.
   */
  private boolean containsItem(PictureJumpItem pack) {
    for (int i = 0; i < this.items.size(); i++) {
      if (((PictureJumpItem) this.items.get(i)).getLabel().equals(pack.getLabel()) &&
          ((PictureJumpItem) this.items.get(i)).getPath().equals(pack.getPath())) {
        return true;
      }
    }
    return false;
  }
  /**
   * Built-in ids map to string resources. "newequipment" uses the last registered equipment name.
   * "picmatequipment" reads a long id stored under the key in equip and returns the name of the
   * equipment whose getSize equals it. For example, if the access key holds 42, the item with
   * getSize() 42 supplies the label. The result is null for unknown ids, no match, or a null list.
   */
  private String getLabelFor(String pack, String equip) {
    String label = null;
    if (pack.equals("jp.co.zennolor.lumix_link.activity.savelocal")) {
      label = getResources().getString(R.string.picturejump_copy);
    }
    if (pack.equals("jp.co.zennolor.lumix_link.activity.recycle")) {
      label = getResources().getString(R.string.picturejump_delete);
    }
    if (pack.equals("jp.co.zennolor.lumix_link.activity.picmate")) {
      label = getResources().getString(R.string.picmate_lumix_club);
    }
    if (pack.equals("jp.co.zennolor.lumix_link.activity.picmatecloud")) {
      label = getResources().getString(R.string.picmate_cloud_service_name);
    }
    if (pack.equals("jp.co.zennolor.lumix_link.activity.newequipment")) {
      label = this.prefs.getString("PicmateLastRegistAvEquipment", "");
    }
    if (pack.equals("jp.co.zennolor.lumix_link.activity.picmatequipment")) {
      long id = this.prefs.getLong(equip, 0);
      if (this.equipmentList != null) {
        for (int i = 0; i < this.equipmentList.size(); i++) {
          if (((PicmateItem)this.equipmentList.get(i)).getSize() == id) {
            label = ((PicmateItem)this.equipmentList.get(i)).getName();
            break;
          }
        }
      }
    }
    return label;
  }
  /**
   * Queries again and returns the first activity whose label and package both match, or null if
   * none still resolves.
   */
  private ResolveInfo findResolveInfo(String type, String label, String id) {
    Intent shareIntent = new Intent();
    shareIntent.setAction(Intent.ACTION_SEND);
    shareIntent.setType(type);
    List shareTargets = this.packageManager.queryIntentActivities(shareIntent, 0);
    if (shareTargets != null) {
      for (Iterator i = shareTargets.iterator(); i.hasNext();) {
        ResolveInfo r = (ResolveInfo) i.next();
        String _label = r.loadLabel(this.packageManager).toString();
        String _id = r.activityInfo.packageName;
        if (_label.equals(label) && _id.equals(id)) {
          return r;
        }
      }
    }
    return null;
  }
  /**
   * Bitmap drawables are returned as they are; others are drawn onto a new ARGB_8888 bitmap. Sizes
   * are clamped to at least 1 because drawables without an intrinsic size report -1, and
   * createBitmap rejects non-positive sizes.
   */
  private static Bitmap toBitmap(Drawable drawable) {
    if (drawable instanceof BitmapDrawable) {
      return ((BitmapDrawable) drawable).getBitmap();
    }
    int width = Math.max(1, drawable.getIntrinsicWidth());
    int height = Math.max(1, drawable.getIntrinsicHeight());
    Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
    Canvas canvas = new Canvas(bitmap);
    drawable.setBounds(0, 0, width, height);
    drawable.draw(canvas);
    return bitmap;
  }
  /**
   * Each equipment entry is tagged with the "picmatequipment" path, its getSize value as the id
   * and its list index as the position.
   */
  final void populateEquipment() {
    PictureJumpItem packageInfo;
    if (this.equipmentList != null) {
      for (int i = 0; i < this.equipmentList.size(); i++) {
        PicmateItem item = (PicmateItem)this.equipmentList.get(i);
        packageInfo = new PictureJumpItem(this.jumpView,
                                      item.getName(),
                                      "jp.co.zennolor.lumix_link.activity.picmatequipment",
                                      item.getSize(),
                                      i,
                                      getResources().getDrawable(R.drawable.play_picturejump_ic_avequip_n));
        this.items.add(packageInfo);
      }
    }
  }

  /**
   * Logs in with the stored credentials and posts 5 with the caller's message; posts 6 when the
   * API is missing or login throws LumixException.
   */
  static void login(PictureJumpSetupActivity activity, Message message) {
    try {
      if (activity.picmateManager != null) {
        CredentialStore credentialStore = new CredentialStore(activity.context);
        String loginId = credentialStore.getId();
        String password = credentialStore.getPassword();
        activity.picmateManager.login(loginId, password);
        activity.handler.sendMessage(activity.handler.obtainMessage(5, message));
      } else {
        activity.handler.sendMessage(activity.handler.obtainMessage(6));
      }
    } catch (LumixException e) {
      e.printStackTrace();
      activity.handler.sendMessage(activity.handler.obtainMessage(6));
    }
  }

  /**
   * Posts 18 if the service API is not available yet.
   */
  static void requestEquipmentList(PictureJumpSetupActivity activity, Message message) {
    if (activity.picmateManager != null) {
      activity.picmateManager.addCallback(new PictureJumpLoginResultCallback(activity, message));
    } else {
      activity.handler.sendMessage(activity.handler.obtainMessage(18));
    }
  }

  // Restores the four jump targets (left, top, right, bottom) from the preferences.
  static void loadJumpTargets(PictureJumpSetupActivity activity) {
    String[] labelKeys = {"PlayPictureJumpLabelLeft", "PlayPictureJumpLabelTop", "PlayPictureJumpLabelRight",
                          "PlayPictureJumpLabelBottom"};
    String[] packageKeys = {"PlayPictureJumpPackageLeft", "PlayPictureJumpPackageTop", "PlayPictureJumpPackageRight",
                            "PlayPictureJumpPackageBottom"};
    String[] accessKeys = {"PlayPictureJumpAccessLeft", "PlayPictureJumpAccessTop", "PlayPictureJumpAccessRight",
                           "PlayPictureJumpAccessBottom"};
    // On first run, seeds left with copy, top with the service target and bottom with delete, and
    // leaves right empty. It then clears the flag so later choices are never overwritten.
    if (activity.prefs.getBoolean("PlayPictureJumpInit", true)) {
      SharedPreferences.Editor preferenceEditor = activity.prefs.edit();
      preferenceEditor.putString(labelKeys[0], activity.getLabelFor("jp.co.zennolor.lumix_link.activity.savelocal", ""));
      preferenceEditor.putString(packageKeys[0], "jp.co.zennolor.lumix_link.activity.savelocal");
      preferenceEditor.putString(labelKeys[1], activity.getLabelFor("jp.co.zennolor.lumix_link.activity.picmate", ""));
      preferenceEditor.putString(packageKeys[1], "jp.co.zennolor.lumix_link.activity.picmate");
      preferenceEditor.putString(labelKeys[3], activity.getLabelFor("jp.co.zennolor.lumix_link.activity.recycle", ""));
      preferenceEditor.putString(packageKeys[3], "jp.co.zennolor.lumix_link.activity.recycle");
      preferenceEditor.putBoolean("PlayPictureJumpInit", false);
      preferenceEditor.commit();
    }
    // The index runs 0 to 3 in the same order as the key arrays and is passed to addPicture as the
    // slot position.
    for (int i = 0; i <= 3; i++) {
      String label = activity.prefs.getString(labelKeys[i], "");
      String pack = activity.prefs.getString(packageKeys[i], "");
      Bitmap icon = null;
      boolean found;
      if (!pack.equals("")) {
        if (pack.equals("jp.co.zennolor.lumix_link.activity.recycle")
            || pack.equals("jp.co.zennolor.lumix_link.activity.savelocal")
            || pack.equals("jp.co.zennolor.lumix_link.activity.picmate")
            || pack.equals("jp.co.zennolor.lumix_link.activity.picmatecloud")
            || pack.equals("jp.co.zennolor.lumix_link.activity.newequipment")
            || pack.equals("jp.co.zennolor.lumix_link.activity.picmatequipment")) {
          // Built-in labels are recomputed rather than read from storage, so they follow the
          // current resources and equipment list. A null label, such as equipment missing from the
          // list, skips the slot.
          label = activity.getLabelFor(pack, accessKeys[i]);
          if (label == null) {
            continue;
          }
          Drawable drawable = null;
          if (pack.equals("jp.co.zennolor.lumix_link.activity.recycle")) {
            drawable = activity.getResources().getDrawable(R.drawable.play_picturejump_ic_delete_n);
          }
          if (pack.equals("jp.co.zennolor.lumix_link.activity.savelocal")) {
            drawable = activity.getResources().getDrawable(R.drawable.play_picturejump_ic_copy_n);
          }
          if (pack.equals("jp.co.zennolor.lumix_link.activity.picmate")) {
            drawable = activity.getResources().getDrawable(R.drawable.play_picturejump_ic_picmate);
          }
          if (pack.equals("jp.co.zennolor.lumix_link.activity.picmatecloud")) {
            drawable = activity.getResources().getDrawable(R.drawable.play_picturejump_ic_cloud_n);
          }
          if (pack.equals("jp.co.zennolor.lumix_link.activity.newequipment")) {
            drawable = activity.getResources().getDrawable(R.drawable.play_picturejump_ic_avequip_n);
          }
          if (pack.equals("jp.co.zennolor.lumix_link.activity.picmatequipment")) {
            drawable = activity.getResources().getDrawable(R.drawable.play_picturejump_ic_avequip_n);
          }
          icon = ((BitmapDrawable) drawable).getBitmap();
          found = true;
        } else {
          // Installed apps are matched by stored label and package, first as image/jpeg handlers
          // and then as video/mp4 handlers.
          ResolveInfo resolveInfo = activity.findResolveInfo("image/jpeg", label, pack);
          if (resolveInfo != null) {
            icon = toBitmap(resolveInfo.loadIcon(activity.packageManager));
            found = true;
          } else {
            ResolveInfo videoInfo = activity.findResolveInfo("video/mp4", label, pack);
            if (videoInfo != null) {
              icon = toBitmap(videoInfo.loadIcon(activity.packageManager));
              found = true;
            } else {
              found = false;
            }
          }
        }
      } else {
        found = false;
      }
      // A slot with an empty or unresolved package is not passed to addPicture.
      if (found) {
        activity.jumpView.addPicture(label, icon, i);
      }
    }
  }

  /**
   * Builds a fresh list in this order: delete, copy, service, cloud, equipment, image apps, then
   * video apps. It then gives the list to the layout.
   */
  static void buildItems(PictureJumpSetupActivity activity) {
    activity.items = new ArrayList<>();
    activity.items.add(new PictureJumpItem(activity.jumpView,
                                           activity.getResources().getString(R.string.picturejump_delete),
                                           "jp.co.zennolor.lumix_link.activity.recycle", 0L, 0,
                                           activity.getResources().getDrawable(R.drawable.play_picturejump_ic_delete_n)));
    activity.items.add(new PictureJumpItem(activity.jumpView,
                                           activity.getResources().getString(R.string.picturejump_copy),
                                           "jp.co.zennolor.lumix_link.activity.savelocal", 0L, 0,
                                           activity.getResources().getDrawable(R.drawable.play_picturejump_ic_copy_n)));
    activity.items.add(new PictureJumpItem(activity.jumpView,
                                           activity.getResources().getString(R.string.picmate_lumix_club),
                                           "jp.co.zennolor.lumix_link.activity.picmate", 0L, 0,
                                           activity.getResources().getDrawable(R.drawable.play_picturejump_ic_picmate)));
    activity.items.add(new PictureJumpItem(activity.jumpView,
                                           activity.getResources().getString(R.string.picmate_cloud_service_name),
                                           "jp.co.zennolor.lumix_link.activity.picmatecloud", 0L, 0,
                                           activity.getResources().getDrawable(R.drawable.play_picturejump_ic_cloud_n)));
    activity.populateEquipment();
    activity.addShareTargets("image/jpeg");
    activity.addShareTargets("video/mp4");
    activity.jumpView.setItems(activity.items);
  }

  /**
   * Posts message 8.
   */
  static void postUpdate(PictureJumpSetupActivity activity) {
    activity.handler.sendMessage(activity.handler.obtainMessage(8));
  }

  /**
   * The cloud status result goes to a PictureJumpListResultCallback; posts 12 if the API is not
   * available yet.
   */
  static void requestCloudStatus(PictureJumpSetupActivity activity) {
    if (activity.picmateManager != null) {
      activity.picmateManager.requestCloudStatus(new PictureJumpListResultCallback(activity));
    } else {
      activity.handler.sendMessage(activity.handler.obtainMessage(12));
    }
  }
}
