/*
 * Builds the image picker screen: GalleryHelper's folder list fills the spinner, and picking a
 * folder loads that folder's images into the grid through a new GalleryImageAdapter. Picks live in
 * the static AppSettings.selectedPaths, which onCreate empties. Next copies them into
 * AppSettings.imagePaths, the list ActivityImageShowList reads, and opens that screen.
 */
package com.fenrevel.gifimagecreator.inputmultyvideo.gallery;

import util.AppSettings;

import app.media.DropDownAdapter;
import app.media.Folder;
import app.media.GalleryImageAdapter;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.Spinner;
import android.widget.TextView;

import com.fenrevel.gifimagecreator.ActivityImageShowList;
import com.fenrevel.gifimagecreator.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks the images of a GIF: a folder from the spinner, then taps on its thumbnails. Next hands
 * the picked paths on to ActivityImageShowList.
 */
public class GalleryActivityNew extends Activity {
    public Spinner folderSpinner;
    public GridView imageGrid;
    public GridView selectedView;
    public GalleryAdapter selectedAdapter;
    public TextView selectedCountLabel;
    public int columnCount = 3;
    /**
     * Set to 2 by GalleryImageAdapter once a folder's images are shown.
     */
    public int galleryMode = 1;
    GalleryHelper galleryHelper;
    List<Folder> folders;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        folderSpinner = findViewById(R.id.folderSpinner);
        imageGrid = findViewById(R.id.imageGrid);
        selectedView = findViewById(R.id.selectedView);
        selectedCountLabel = findViewById(R.id.selectedCountLabel);
        // The list is static and outlives the activity, so picks from an earlier visit are cleared
        // here.
        AppSettings.selectedPaths.clear();

        galleryHelper = new GalleryHelper(this);
        // The spinner names are added in the same order as folders, so a spinner position n maps
        // straight to folders.get(n) in onItemSelected.
        folders = galleryHelper.getFolders();
        List<String> names = new ArrayList<>();
        for (Folder folder : folders) {
            names.add(folder.name);
        }
        folderSpinner.setAdapter(new DropDownAdapter(this, names, android.R.layout.simple_spinner_item));
        folderSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                Folder folder = folders.get(position);
                // Each selection builds a new adapter and queries MediaStore again, using the
                // folder's id to choose its images.
                imageGrid.setAdapter(new GalleryImageAdapter(GalleryActivityNew.this, 0, galleryHelper.getImages(folder.id), true, galleryHelper, folder.name, 100));
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {
            }
        });

        findViewById(R.id.nextButton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // imagePaths is cleared before copying, so pressing Next again replaces the frame
                // list instead of appending to it.
                AppSettings.imagePaths.clear();
                AppSettings.imagePaths.addAll(AppSettings.selectedPaths);
                startActivity(new Intent(GalleryActivityNew.this, ActivityImageShowList.class));
            }
        });
    }
}
