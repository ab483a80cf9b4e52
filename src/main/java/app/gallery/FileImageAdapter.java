/*
 * Grid adapter over ImageItem paths. Each cell shows the file name and a Picasso thumbnail that is
 * just under half the screen width. getView reuses a cell only when it is a LinearLayout carrying
 * a ViewHolder tag; otherwise it inflates a new cell and caches the cell's views in the tag. Item
 * ids are simply positions.
 */
package app.gallery;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrevel.gifimagecreator.R;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class FileImageAdapter extends ArrayAdapter {
    private List items;
    private Context context;
    /**
     * Screen width in pixels. It is set only when a cell is inflated but is read for every cell's
     * size.
     */
    private int imageSize;
    LayoutInflater inflater;
    int lastIndex = 0;


    public FileImageAdapter(Context context, int textViewResourceId,
                            List objects) {
        super(context, textViewResourceId, objects);
        this.items = objects;
        this.context = context;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public ImageItem getItem(int i) {
        return (ImageItem) items.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent){
        ViewHolder viewHolder;
        // A recycled view that lacks the holder tag or is another layout type is inflated afresh,
        // so the ViewHolder cast below always holds.
        if (convertView == null || !(convertView instanceof LinearLayout) || convertView.getTag() == null) {
            imageSize = context.getResources().getDisplayMetrics().widthPixels;
            convertView = inflater.inflate(R.layout.gallery_cell2, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.thumbnail = convertView
                    .findViewById(R.id.media_image);
            viewHolder.nameLabel = convertView.findViewById(R.id.fileNameLbl);
            convertView.setTag(viewHolder);
        } else
            viewHolder = (ViewHolder) convertView.getTag();

        RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) viewHolder.thumbnail
                .getLayoutParams();

        // Fits two columns: half the width minus 20 px, so a 1080 px screen gives 520 px squares.
        param.width = imageSize / 2 - 20;
        param.height = imageSize / 2 - 20;
        viewHolder.thumbnail.setLayoutParams(param);
        // Any exception while setting the name is swallowed, and a recycled label keeps its
        // previous text.
        try {
            File f = new File(((ImageItem) items.get(position)).path);
            viewHolder.nameLabel.setText(f.getName());

        } catch (Exception e) {
        }
        // Loading into the holder's ImageView lets Picasso replace any earlier request for the
        // recycled cell; the same drawable serves as placeholder and error image.
        Picasso.with(context).load(new File(((ImageItem) items.get(position)).path))
                .placeholder(R.drawable.ic_launcher_background)
                .error(R.drawable.ic_launcher_background)
                .into(viewHolder.thumbnail);
        return convertView;

    }


    /**
     * Holds the cell's child views in the view tag so they are looked up once per inflation.
     */
    class ViewHolder {
        ImageView thumbnail;
        TextView nameLabel;

    }

}
