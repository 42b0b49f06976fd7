/*
 * Binds the fragment_default layout. inflate builds the view tree and passes its root to bind,
 * which looks up eight required child views by id in a fixed order and stores them, with the root,
 * in final fields. The first lookup that returns null ends the search and raises a
 * NullPointerException naming that id, so a binding holds every view or is never created. getRoot
 * returns the RelativeLayout root.
 */
package com.telvebex.paddc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvebex.paddc.R;

public final class FragmentDefaultBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final Button menuButton;

  @NonNull
  public final Button photoAlbumButton;

  @NonNull
  public final Button settingButton;

  @NonNull
  public final ImageButton silentButton;

  @NonNull
  public final Button staffEntranceButton;

  @NonNull
  public final Button videoButton;

  @NonNull
  public final ImageView backgroundImage;

  @NonNull
  public final TextView storeNameText;

  /**
   * Stores each given view as is, with no lookups or null checks; only bind guarantees that every
   * argument was actually found.
   */
  public FragmentDefaultBinding(@NonNull RelativeLayout rootView, @NonNull Button menuButton,
      @NonNull Button photoAlbumButton, @NonNull Button settingButton,
      @NonNull ImageButton silentButton, @NonNull Button staffEntranceButton,
      @NonNull Button videoButton, @NonNull ImageView backgroundImage,
      @NonNull TextView storeNameText) {
    this.rootView = rootView;
    this.menuButton = menuButton;
    this.photoAlbumButton = photoAlbumButton;
    this.settingButton = settingButton;
    this.silentButton = silentButton;
    this.staffEntranceButton = staffEntranceButton;
    this.videoButton = videoButton;
    this.backgroundImage = backgroundImage;
    this.storeNameText = storeNameText;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentDefaultBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflates with attach set to false so that the call returns the layout's own root rather than
    // the parent; attaching is then done by hand, so parent must be non-null when attachToParent
    // is true.
    View root = inflater.inflate(R.layout.fragment_default, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentDefaultBinding bind(@NonNull View rootView) {
    // Holds the id of the lookup in progress, so after a break out of the labelled block it names
    // the first view that was not found.
    int id;
    missingId: {
      id = R.id.btnMenu;
      Button menuButton = ViewBindings.findChildViewById(rootView, id);
      if (menuButton == null) {
        break missingId;
      }

      id = R.id.btnPhotoAlbum;
      Button photoAlbumButton = ViewBindings.findChildViewById(rootView, id);
      if (photoAlbumButton == null) {
        break missingId;
      }

      id = R.id.btnSetting;
      Button settingButton = ViewBindings.findChildViewById(rootView, id);
      if (settingButton == null) {
        break missingId;
      }

      id = R.id.btnSilent;
      ImageButton silentButton = ViewBindings.findChildViewById(rootView, id);
      if (silentButton == null) {
        break missingId;
      }

      id = R.id.btnStaffEntrance;
      Button staffEntranceButton = ViewBindings.findChildViewById(rootView, id);
      if (staffEntranceButton == null) {
        break missingId;
      }

      id = R.id.btnVideo;
      Button videoButton = ViewBindings.findChildViewById(rootView, id);
      if (videoButton == null) {
        break missingId;
      }

      id = R.id.imgBackground;
      ImageView backgroundImage = ViewBindings.findChildViewById(rootView, id);
      if (backgroundImage == null) {
        break missingId;
      }

      id = R.id.tvStoreName;
      TextView storeNameText = ViewBindings.findChildViewById(rootView, id);
      if (storeNameText == null) {
        break missingId;
      }

      // Casts the root to RelativeLayout; a root of any other type throws ClassCastException here,
      // after all eight lookups have succeeded.
      return new FragmentDefaultBinding((RelativeLayout) rootView, menuButton, photoAlbumButton,
          settingButton, silentButton, staffEntranceButton, videoButton, backgroundImage,
          storeNameText);
    }
    // getResourceName turns the numeric id into a package:type/name string, so if only tvStoreName
    // were absent the message would end in id/tvStoreName.
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
