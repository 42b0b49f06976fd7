/*
 * Photo album page that lists the files in the local ad pictures folder and shows them in
 * photoViewer through PhotoAlbumAdapter. initViews loads the list, onStart warns when it came back
 * empty, and the back button finishes the page.
 */
package com.telvebex.paddc.fragment;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.telvebex.commonlib.utils.FileUtils;
import com.telvebex.paddc.R;
import com.telvebex.paddc.adapter.PhotoAlbumAdapter;
import com.telvebex.paddc.base.BaseFragment;
import com.telvebex.paddc.databinding.FragmentPhotoAlbumBinding;
import com.telvebex.paddc.model.menu.DataPathInfo;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xpage.utils.TitleBar;

import java.util.List;

/**
 * 相册
 */
@Page
public class PhotoAlbumFragment extends BaseFragment<FragmentPhotoAlbumBinding> {

   public List photoList;

    @Override
    public FragmentPhotoAlbumBinding createBinding(LayoutInflater inflater, ViewGroup container) {
        return FragmentPhotoAlbumBinding.inflate(inflater, container, false);
    }

    @Override
    public void initListeners() {
        getBinding().btnBack.setOnClickListener(this::onCloseClick);
    }

    @Override
    public TitleBar createTitleBar() {
        return null;
    }

    @Override
    public void initViews() {
        loadPhotos();
    }
    
    private void onCloseClick(View view) {
        finish();
    }

    @Override
    public void onStart() {
        super.onStart();
        // A null list shows no warning; only an empty, non-null list does.
        if(photoList!=null&&photoList.isEmpty()){
            showWarningToast(getString(R.string.photo_album_empty));
        }
    }

    /**
     * 加载照片
     */
    public final void loadPhotos() {
        // The list is kept in photoList so onStart can test it for emptiness.
        photoList=FileUtils.listFilesIn(DataPathInfo.getLocalAdPicturesPath(getContext()));
        getBinding().photoViewer.setAdapter(new PhotoAlbumAdapter(getContext(), photoList));
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

}
