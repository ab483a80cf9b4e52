/*
 * Grid adapter over SelectedImage paths for the gallery screen. Each cell shows a Picasso
 * thumbnail, sized by the activity's column count, and the file size. A tap appends the path to
 * the shared AppSettings.selectedPaths list, rebuilds the activity's selected-images adapter and
 * refreshes the count label; taps are refused with a toast once 100 paths are held. The
 * constructor also changes the activity, setting galleryMode and the grid's column count, so
 * imageGrid must exist before this adapter is built.
 */
package app.media;

import util.AppSettings;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrevel.gifimagecreator.R;
import com.fenrevel.gifimagecreator.inputmultyvideo.gallery.GalleryActivityNew;
import com.fenrevel.gifimagecreator.inputmultyvideo.gallery.GalleryHelper;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

public class GalleryImageAdapter extends ArrayAdapter {
	private List items;
	private GalleryActivityNew activity;
	private boolean selectable;
	private int screenWidth;
	private String folderName;
	GalleryHelper mediaHelper;
	LayoutInflater inflater;
	int lastIndex = 0;
	private int maxSelection;
	int selectedCount=0;
	boolean clickable=true;




	public GalleryImageAdapter(GalleryActivityNew activity,
                               int textViewResourceId, List objects, boolean selectable,GalleryHelper mediaHelper,String folderName, int maxSelection) {
		super(activity, textViewResourceId, objects);
		activity.galleryMode=2;

		this.items = objects;
		this.activity = activity;
		this.selectable = selectable;
		this.mediaHelper = mediaHelper;
		this.folderName = folderName;
		this.maxSelection = maxSelection;
		this.inflater = LayoutInflater.from(activity);
		activity.imageGrid.setNumColumns(activity.columnCount);
		this.clickable=true;
	}

	@Override
	public SelectedImage getItem(int i) {
		return (SelectedImage) items.get(i);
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A recycled view that lacks the holder tag or is another layout type is inflated afresh,
		// so the ViewHolder cast holds.
		if (convertView == null || !(convertView instanceof LinearLayout) || convertView.getTag() == null) {
			screenWidth = activity.getResources().getDisplayMetrics().widthPixels;
			convertView = inflater.inflate(R.layout.gallery_cell, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.thumbnail = convertView
					.findViewById(R.id.media_image);
			viewHolder.sizeLabel = convertView
					.findViewById(R.id.img_size);
			convertView.setTag(viewHolder);
		} else
			viewHolder = (ViewHolder) convertView.getTag();
		// Any exception while sizing or loading is swallowed, so the cell is still returned with
		// its click listener.
		try {
			RelativeLayout.LayoutParams param = (RelativeLayout.LayoutParams) viewHolder.thumbnail
					.getLayoutParams();
			// A 1080 px screen with 3 columns gives (1080 / 3) - 20 = 340 px squares.
			param.width = screenWidth / activity.columnCount - 20;
			param.height = screenWidth / activity.columnCount - 20;
			viewHolder.thumbnail.setLayoutParams(param);

			// File.length returns 0 for a missing file, so that case shows "0 Byte"; the catch
			// text appears only if an exception is thrown.
			try {
				File f = new File(((SelectedImage) items.get(position)).path);
				FileSizeFormatter formatter = new FileSizeFormatter();
				viewHolder.sizeLabel.setText(formatter.formatSize(f.length()));
			} catch (Exception e) {
				viewHolder.sizeLabel.setText("0 byte");

			}

			// Resizing to the cell size makes Picasso decode at thumbnail resolution.
			Picasso
					.with(activity)
					.load(new File(((SelectedImage) items.get(position)).path))
					.placeholder(R.drawable.ic_launcher_background)
					.error(R.drawable.ic_launcher_background)
					.resize(screenWidth / activity.columnCount
							- 20,
							screenWidth / activity.columnCount
									- 20).into(viewHolder.thumbnail);
		} catch (Exception e) {
		}

		// The listener is replaced on every bind and captures this call's position, so a tap on a
		// recycled cell selects the item now shown.
		viewHolder.thumbnail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (clickable) {
					String path = ((SelectedImage) items.get(position)).path;
					clickable = false;
					int imagesMaxSize = 100;
					// The limit is checked before adding, so this path never grows the list past
					// 100; the same path can be added more than once.
					if(AppSettings.selectedPaths.size()<imagesMaxSize){
						clickable = true;

						AppSettings.selectedPaths.add(path);

						activity.selectedAdapter=null;
						if (activity.selectedAdapter != null) {
							activity.selectedView.setAdapter(activity.selectedAdapter);
						} else {
							// A new selected-images adapter is built over the shared list, using a
							// layout id read from an integer resource.
							activity.selectedAdapter= new com.fenrevel.gifimagecreator.inputmultyvideo.gallery.GalleryAdapter(activity,AppSettings.selectedPaths, activity.getResources().getInteger(R.integer.image_thumb_layout2));
							activity.selectedView.setAdapter(activity.selectedAdapter);
							activity.selectedAdapter.notifyDataSetChanged();
						}
						// The label shows the count with a leading space, for example " 5 Images".
						activity.selectedCountLabel.setText(" "+AppSettings.selectedPaths.size()+" "+"Images");
						activity.selectedAdapter.notifyDataSetChanged();
					}else {
						clickable = true;
						Toast.makeText(activity,"You can only select upto 100 images.", Toast.LENGTH_LONG).show();
					}

				}
			}
		});
		return convertView;
	}

	class ViewHolder {
		ImageView thumbnail;
		TextView sizeLabel;
	}

}
