/*
 * Plays every file in the local ad-video directory back to back in a loop, with a hidden list for
 * jumping to any video. initViews stops background music and then runs loadVideos, initPlayer,
 * playCurrentVideo and hideVideoList in that order. loadVideos builds paths and display names as
 * parallel lists with matching indexes, and initPlayer hands the names list to the adapter.
 * currentIndex is the shared cursor into both lists, moved by list taps and by the completion
 * listener. The back button posts result code 1006 and leaves the page.
 */
package com.telvebex.paddc.fragment;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.MediaController;

import com.telvebex.commonlib.utils.FileUtils;
import com.telvebex.commonlib.utils.StringUtils;
import com.telvebex.paddc.R;
import com.telvebex.paddc.adapter.VideoListAdapter;
import com.telvebex.paddc.base.BaseFragment;
import com.telvebex.paddc.bll.BgMusicService;
import com.telvebex.paddc.databinding.FragmentVideoBinding;
import com.telvebex.paddc.model.menu.DataPathInfo;
import com.xuexiang.xpage.annotation.Page;
import com.xuexiang.xpage.utils.TitleBar;
import com.xuexiang.xui.utils.WidgetUtils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 视频播放
 *
 */
@Page
public class VideoFragment extends BaseFragment<FragmentVideoBinding> {
    public VideoListAdapter adapter;
    /**
     * Set by loadVideos; the lifecycle methods and playCurrentVideo check it before touching the
     * player.
     */
    public boolean hasVideos;
    public List<String> videoPaths;
    public List<String> videoNames;
    /**
     * Index into both videoPaths and videoNames; it starts at 0, so the first listed file plays
     * first.
     */
    public int currentIndex;

    @Override
    public TitleBar createTitleBar() {
        return null;
    }

    @Override
    public void initListeners() {
        getBinding().btnShowList.setOnClickListener(v -> onToggleListClick(v));
        getBinding().btnBack.setOnClickListener(v -> onBackClick(v));
    }

    @Override
    public void initViews() {
        BgMusicService.stop();
        // Must run before initPlayer, since the adapter is built on the videoNames list this
        // creates.
        loadVideos();
        initPlayer();
        playCurrentVideo();
        hideVideoList();
    }

    @Override
    public FragmentVideoBinding createBinding(LayoutInflater inflater, ViewGroup container) {
        return FragmentVideoBinding.inflate(inflater, container, false);
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pausing and resuming follow the fragment lifecycle, but only when there is something
        // loaded to play.
        if (hasVideos) {
            getBinding().videoView.pause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (hasVideos) {
            getBinding().videoView.start();
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        if (!hasVideos) {
            showWarningToast(getString(R.string.video_empty));
        }
    }

    public final void initPlayer() {
        Context context = getContext();
        if (context == null) {
            return;
        }

        WidgetUtils.initRecyclerView(getBinding().videoList, 0);

        adapter = new VideoListAdapter(context, videoNames);
        adapter.setOpenAnimationEnable(false);
        getBinding().videoList.setAdapter(adapter);

        // A tap moves the cursor to the tapped item, refreshes the list so the highlight moves,
        // starts that video and hides the list again.
        adapter.setItemListener(position -> {
            currentIndex = position;
            adapter.notifyDataSetChanged();

            playCurrentVideo();

            hideVideoList();
        });

        MediaController mediaController = new MediaController(context);
        getBinding().videoView.setMediaController(mediaController);

        // setVideoPath prepares the media asynchronously, so playback is started here once
        // preparation finishes.
        getBinding().videoView.setOnPreparedListener(mp -> {
            mp.start();
        });

        // play the next video, wrapping around to the first one
        getBinding().videoView.setOnCompletionListener(mp -> {
            if (videoPaths.isEmpty()) {
                return;
            }

            currentIndex++;

            // Wrap-around example: with 3 videos, finishing index 2 makes the index 3, which is
            // greater than 2, so it resets to 0.
            if (currentIndex > videoPaths.size() - 1) {
                currentIndex = 0;
            }

            adapter.setSelectedPosition(currentIndex);

            playCurrentVideo();

            hideVideoList();
        });
    }

    public final void playCurrentVideo() {
        if (!hasVideos) {
            return;
        }

        // A failed lookup or a failed setVideoPath is reported as a toast instead of crashing the
        // page.
        try {
            String currentPath = videoPaths.get(currentIndex);
            // A blank path is skipped, which leaves the previous video in the player.
            if (!StringUtils.isBlank(currentPath)) {
                getBinding().videoView.setVideoPath(currentPath);
            }
        } catch (Exception e) {
            showToast(getString(R.string.video_play_err));
        }
    }

    public final void toggleVideoList() {
        // The list starts invisible after initViews, so the first toggle shows it and the next one
        // hides it.
        if (getBinding().videoList.getVisibility() == View.INVISIBLE) {
            getBinding().videoList.setVisibility(View.VISIBLE);
        } else {
            hideVideoList();
        }
    }

    public final void hideVideoList() {
        getBinding().videoList.setVisibility(View.INVISIBLE);
    }

    public final void loadVideos() {
        videoPaths = new ArrayList<>();
        videoNames = new ArrayList<>();

        String dirPath = DataPathInfo.getLocalAdVideosPath(getContext());
        List<File> videoFiles = FileUtils.listFilesIn(dirPath);
        for (File file : videoFiles) {
            String fileName = file.getName();
            // The full path is plain string concatenation, so dirPath must already end with a
            // separator.
            videoPaths.add(dirPath + fileName);
            // The extension is dropped for display only; the entry keeps the same index as its
            // path.
            videoNames.add(FileUtils.getFileNameWithoutExtension(file));

        }

        hasVideos = !videoPaths.isEmpty();
    }

    private void onToggleListClick(View view) {
        toggleVideoList();
    }

    private void onBackClick(View view) {
        // Result code 1006 with an empty intent lets the page that opened this one see it was left
        // through the back button.
        setFragmentResult(1006, new Intent());

        popToBack();
    }

}
