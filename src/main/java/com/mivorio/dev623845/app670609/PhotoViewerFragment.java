/*
 * Builds one viewer page from its arguments: the title, the caption, whether the caption shows,
 * and the photo's asset path. The photo comes from the store's cache if it is there, or later from
 * a ThumbnailTask, which is matched to the view by the path left in the view's tag.
 * setCaptionVisible() works with or without a view, because it records the state in the arguments
 * first.
 */
package com.mivorio.dev623845.app670609;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the viewer: a photo with its title and caption. The photo is loaded through the
 * store the page is handed, as the grid loads its thumbnails.
 */
public class PhotoViewerFragment extends Fragment {

    private static final String ARG_ASSET_PATH = "assetPath";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTION_VISIBLE = "captionVisible";

    private SettingsStore store;
    private TextView caption;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
            boolean captionVisible, SettingsStore store) {
        Bundle args = new Bundle();
        args.putString(ARG_ASSET_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTION_VISIBLE, captionVisible);
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        fragment.setArguments(args);
        // The store is not kept in the bundle, so a fragment the system recreates has a null store
        // until onCreateView.
        fragment.store = store;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View view = inflater.inflate(R.layout.photo_viewer_fragment, container, false);
        ((TextView) view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
        caption = view.findViewById(R.id.caption);
        caption.setText(args.getString(ARG_CAPTION));
        // Applied without animation, so the page opens in its saved state.
        setCaptionVisible(args.getBoolean(ARG_CAPTION_VISIBLE), false);

        // A page restored after recreation was not handed a store; the one store serves it.
        if (store == null) {
            store = SettingsStore.getInstance(getActivity());
        }
        String assetPath = args.getString(ARG_ASSET_PATH);
        ImageView photo = view.findViewById(R.id.photo);
        // The tag marks this view as waiting for this path; a finished task fills the view only
        // while the tag still matches.
        photo.setTag(assetPath);
        BitmapDrawable cached = store.loadBitmap(assetPath, new ThumbnailTask(photo, assetPath));
        if (cached != null) {
            photo.setImageDrawable(cached);
            // On a hit no load is pending, so the tag is cleared, just as ThumbnailTask clears it
            // once it fills the view.
            photo.setTag(null);
        }
        // Lets the activity build a context menu for a long press on the photo.
        getActivity().registerForContextMenu(photo);
        return view;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // The caption is dropped along with the view, so setCaptionVisible() then only records the
        // state.
        caption = null;
    }

    /**
     * Shows or hides the caption, fading it when animated. The state is kept in the arguments, so
     * a recreated page starts with it.
     */
    public void setCaptionVisible(boolean visible, boolean animated) {
        getArguments().putBoolean(ARG_CAPTION_VISIBLE, visible);
        if (caption == null) {
            return;
        }
        if (animated) {
            AlphaAnimation fade = new AlphaAnimation(visible ? 0f : 1f, visible ? 1f : 0f);
            fade.setDuration(getResources().getInteger(android.R.integer.config_shortAnimTime));
            caption.startAnimation(fade);
        }
        // INVISIBLE rather than GONE keeps the caption's space, so the layout does not shift.
        caption.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
    }

}
