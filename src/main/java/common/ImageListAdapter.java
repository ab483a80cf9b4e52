/*
 * Fills the frame list of ActivityImageShowList with one bitmap per row and wires each row's
 * buttons. Edit sends the row's position and the path at the same index of AppSettings.imagePaths,
 * so the frame list and imagePaths must stay index-aligned. Delete hands the position to the
 * activity's removeImageAt.
 */
package common;

import util.AppSettings;

import android.content.Intent;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;

import com.fenrevel.gifimagecreator.ActivitEditImage;
import com.fenrevel.gifimagecreator.ActivityImageShowList;
import com.fenrevel.gifimagecreator.R;

import java.util.List;

/**
 * One row per frame: the frame, Edit (opens ActivitEditImage for it, request 121) and Delete.
 */
public class ImageListAdapter extends ArrayAdapter<Bitmap> {
    private final ActivityImageShowList activity;

    public ImageListAdapter(ActivityImageShowList activity, int resource, List<Bitmap> frames) {
        super(activity, resource, frames);
        this.activity = activity;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(activity).inflate(R.layout.image_list_row, parent, false);
        }
        ((ImageView) convertView.findViewById(R.id.frameImage)).setImageBitmap(getItem(position));
        // Listeners are set again on every getView call, so a recycled row's buttons act on the
        // position it now shows, not the one it was inflated for.
        convertView.findViewById(R.id.editButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(activity, ActivitEditImage.class);
                // The position travels with the request, so the edit screen receives which row it
                // was opened from.
                intent.putExtra("itemPos", position);
                intent.putExtra("imagePath", AppSettings.imagePaths.get(position));
                activity.startActivityForResult(intent, 121);
            }
        });
        convertView.findViewById(R.id.deleteButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Removal is left to the activity, using the position captured when this row was
                // last bound.
                activity.removeImageAt(position);
            }
        });
        return convertView;
    }
}
