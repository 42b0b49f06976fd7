/*
 * Binds the fragment_photo_album layout: inflate builds it, and bind finds btnBack and the
 * BannerLayout photoViewer by ID, failing on the first missing one. The root must be a
 * RelativeLayout.
 */
package com.telvebex.paddc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvebex.paddc.R;
import com.xuexiang.xui.widget.banner.recycler.BannerLayout;

public final class FragmentPhotoAlbumBinding implements ViewBinding {
  @NonNull
  public final RelativeLayout rootView;

  @NonNull
  public final ImageButton btnBack;

  @NonNull
  public final BannerLayout photoViewer;

  public FragmentPhotoAlbumBinding(@NonNull RelativeLayout rootView,
      @NonNull ImageButton btnBack, @NonNull BannerLayout photoViewer) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.photoViewer = photoViewer;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentPhotoAlbumBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Inflated with parent's layout parameters but unattached; attachToParent true requires a
    // non-null parent.
    View root = inflater.inflate(R.layout.fragment_photo_album, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentPhotoAlbumBinding bind(@NonNull View rootView) {
    int id;
    // btnBack is checked before photoViewer, so if both are absent, btnBack is the ID reported.
    missingId: {
      id = R.id.btnBack;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.photoViewer;
      BannerLayout photoViewer = ViewBindings.findChildViewById(rootView, id);
      if (photoViewer == null) {
        break missingId;
      }

      // The root is cast only after both lookups succeed, so a root of another type fails here
      // with ClassCastException.
      return new FragmentPhotoAlbumBinding((RelativeLayout) rootView, btnBack, photoViewer);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
