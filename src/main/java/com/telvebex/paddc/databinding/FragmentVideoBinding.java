/*
 * Gives typed access to the views of the fragment_video layout. inflate builds the tree and passes
 * its root to bind, which looks up the four required children by id and returns a binding holding
 * them, or throws naming the first one missing. Each instance keeps only final references to one
 * inflated tree.
 */
package com.telvebex.paddc.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewbinding.ViewBinding;
import androidx.viewbinding.ViewBindings;

import com.telvebex.paddc.R;
import com.telvebex.paddc.view.component.video.VideoController;

public final class FragmentVideoBinding implements ViewBinding {
  public final RelativeLayout rootView;

  public final ImageButton btnBack;

  public final Button btnShowList;

  public final RecyclerView videoList;

  public final VideoController videoView;

  public FragmentVideoBinding(RelativeLayout rootView, ImageButton btnBack, Button btnShowList,
      RecyclerView videoList, VideoController videoView) {
    this.rootView = rootView;
    this.btnBack = btnBack;
    this.btnShowList = btnShowList;
    this.videoList = videoList;
    this.videoView = videoView;
  }

  @Override
  @NonNull
  public RelativeLayout getRoot() {
    return rootView;
  }

  @NonNull
  public static FragmentVideoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // Passing parent lets the root get layout params that suit it, while false keeps the return
    // value the layout's own root rather than parent. When attachToParent is true, parent must be
    // non-null or addView throws.
    View root = inflater.inflate(R.layout.fragment_video, parent, false);
    if (attachToParent) {
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FragmentVideoBinding bind(@NonNull View rootView) {
    // id holds the last looked-up view id so the error can name the missing view.
    int id;
    // Lookups run in the written order and the first null breaks out past the return. So if
    // btnShowList and videoList are both absent, id still holds R.id.btnShowList when the error is
    // built.
    missingId: {
      id = R.id.btnBack;
      ImageButton btnBack = ViewBindings.findChildViewById(rootView, id);
      if (btnBack == null) {
        break missingId;
      }

      id = R.id.btnShowList;
      Button btnShowList = ViewBindings.findChildViewById(rootView, id);
      if (btnShowList == null) {
        break missingId;
      }

      id = R.id.videoList;
      RecyclerView videoList = ViewBindings.findChildViewById(rootView, id);
      if (videoList == null) {
        break missingId;
      }

      id = R.id.videoView;
      VideoController videoView = ViewBindings.findChildViewById(rootView, id);
      if (videoView == null) {
        break missingId;
      }

      return new FragmentVideoBinding((RelativeLayout) rootView, btnBack, btnShowList, videoList,
          videoView);
    }
    String missingId = rootView.getResources().getResourceName(id);
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
