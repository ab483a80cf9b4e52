/*
 * Spinner adapter over folder names. It inflates a fresh row for every drop-down entry and
 * highlights the row that matches the activity's current folderSpinner selection. Items are cast
 * to CharSequence when shown, so the list must hold text.
 */
package app.media;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.fenrevel.gifimagecreator.R;
import com.fenrevel.gifimagecreator.inputmultyvideo.gallery.GalleryActivityNew;

import java.util.List;

public class DropDownAdapter extends ArrayAdapter {
    GalleryActivityNew activity;
    List items;
    LayoutInflater inflater;
    int layoutId;

    public DropDownAdapter(GalleryActivityNew activity, List images, int res) {
        super(activity, res, images);
        this.items = images;
        layoutId = res;
        this.activity = activity;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public View getDropDownView(int position, View view, ViewGroup viewGroup) {
        // The passed-in view is ignored, so a row is inflated on every call.
        View row = inflater.inflate(R.layout.item_spinner, viewGroup, false);
        TextView folderTxt = row.findViewById(R.id.spinhead_text);
        TextView folderName = row.findViewById(R.id.spin_text);


        // The spinner's selection is read each time a row is drawn, so only the selected folder
        // gets the selected background.
        if (activity.folderSpinner.getSelectedItemPosition() == position) {
            folderTxt.setBackgroundResource(R.drawable.spinner_selected_item);

        } else {
            folderTxt.setBackgroundResource(R.drawable.spinner_item);

        }
        folderName.setText((CharSequence) items.get(position));
        return row;
    }
}
