/*
 * Shows each picked path as a thumbnail that Picasso loads from the file, while
 * ReorderableListAdapter holds the list, its order and the layout id.
 */
package com.fenrevel.gifimagecreator.inputmultyvideo.gallery;

import app.adapter.ReorderableListAdapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.fenrevel.gifimagecreator.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

/**
 * The strip of picked images, one thumbnail per path, in pick order.
 */
public class GalleryAdapter extends ReorderableListAdapter {

    public GalleryAdapter(Context context, List<?> paths, int layoutId) {
        super(context, paths, layoutId);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A row view is inflated only when none is offered for reuse; a reused row keeps its
        // ImageView, which Picasso then points at the new file.
        if (convertView == null) {
            convertView = LayoutInflater.from(getContext()).inflate(getLayoutId(), parent, false);
        }
        ImageView thumbnail = convertView.findViewById(R.id.selected_image);
        // getItem is cast to String, so the list given to the constructor must hold path strings;
        // fit sizes the decode to the ImageView and centerCrop fills it.
        Picasso.with(getContext()).load(new File((String) getItem(position)))
                .placeholder(R.drawable.ic_launcher_background)
                .error(R.drawable.ic_launcher_background)
                .fit()
                .centerCrop()
                .into(thumbnail);
        return convertView;
    }
}
