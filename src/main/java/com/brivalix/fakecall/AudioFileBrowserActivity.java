/*
 * Lets the user walk the file system and pick an audio file, returning its path as the activity
 * result. browseTo handles both cases: a directory becomes current, is saved as the last visited
 * path and is listed by fill; a file goes to onFileSelected, which stores its path and name in
 * preferences and finishes with RESULT_OK. fill builds the rows and sorts them, and click handling
 * recovers each row's meaning from its text.
 */
package com.brivalix.fakecall;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ListView;

import com.brivalix.fullscreencall.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class AudioFileBrowserActivity extends ListActivity {
    /**
     * Prefix of the refresh row, whose text is this prefix plus the current path; clicks match it
     * with startsWith.
     */
    private final String CURR_DIR = ".#";
    /**
     * Text of the up row, matched by exact equality on click.
     */
    private final String UP_ONE_LEVEL = "..Back";
    /**
     * Root until browseToLastVisit replaces it in onCreate.
     */
    private File currentDirectory = new File("/");
    private List<IconifiedText> directoryEntries = new ArrayList<IconifiedText>();

    private void browseTo(File file) {
        setTitle(file.getAbsolutePath());
        if (file.isDirectory()) {
            this.currentDirectory = file;

            // Saved so browseToLastVisit reopens this directory next time.
            PreferenceUtil.setBrowseDirectory(this, currentDirectory.getAbsolutePath());
            // listFiles can return null, for example on an unreadable directory; fill treats that
            // like an empty listing.
            fill(file.listFiles());
        } else {
            this.onFileSelected(file.getAbsolutePath());
        }
    }

    private void browseToLastVisit() {
        String lastDirectory = PreferenceUtil.getBrowseDirectory(this);
        File f = new File(lastDirectory);
        // A missing saved path, or one that is not a directory, falls back to the root.
        if (!f.isDirectory()) {
            f = new File("/");
        }
        browseTo(f);
    }

    private boolean checkEndsWithInStringArray(String checkItsEnd,
                                               String[] fileEndings) {
        boolean result = false;
        for (int i = 0; i < fileEndings.length; i++) {
            if (checkItsEnd.endsWith(fileEndings[i])) {
                result = true;
                break;
            }
        }
        return result;

    }

    private void fill(File[] files) {
        this.directoryEntries.clear();
        this.directoryEntries.add(new IconifiedText(CURR_DIR + currentDirectory.getAbsolutePath(), getResources().getDrawable(R.drawable.ic_refresh)));
        // At the root getParent is null, so no up row is added.
        if (this.currentDirectory.getParent() != null) {
            this.directoryEntries.add(new IconifiedText(UP_ONE_LEVEL,
                    getResources().getDrawable(R.drawable.ic_folder)));
        }

        Drawable icon;
        // An empty or null listing leaves only the fixed rows.
        if (files == null || files.length <= 0) {
            //空文件夹
        } else {
            for (File currentFile : files) {
                if (currentFile.isDirectory()) {
                    icon = getResources().getDrawable(R.drawable.ic_folder);
                    directoryEntries.add(new IconifiedText(currentFile.getName(), icon));
                } else {
                    String fileName = currentFile.getName();
                    // Directories are always listed, but files only when they have a supported
                    // extension.
                    if (isSupportedAudioFile(fileName)) {
                        icon = getResources().getDrawable(R.drawable.ic_audio);
                        directoryEntries.add(new IconifiedText(currentFile.getName(), icon));
                    }

                }
            }
        }

        // The sort uses IconifiedText's own ordering and covers the refresh and up rows too, so
        // their positions follow that ordering.
        Collections.sort(directoryEntries);

        // The adapter gets the same list the click handler indexes, so list positions line up.
        IconifiedTextListAdapter itla = new IconifiedTextListAdapter(this);
        itla.setListItems(this.directoryEntries);
        this.setListAdapter(itla);
    }

    private boolean isSupportedAudioFile(String fileName) {
        boolean isSupported = false;

        if (!TextUtils.isEmpty(fileName)) {
            // The extension runs from the last dot and is compared ignoring case: "Song.MP3" gives
            // ".MP3" and is accepted, and a name with no dot is rejected.
            int lastDotIndex = fileName.lastIndexOf('.');

            if (lastDotIndex >= 0) {
                String extention = fileName.substring(lastDotIndex);

                if (extention.equalsIgnoreCase(".wav")
                        || extention.equalsIgnoreCase(".mp3")
                        || extention.equalsIgnoreCase(".3gp")
                        || extention.equalsIgnoreCase(".ogg")) {
                    isSupported = true;
                }
            }
        }
        return isSupported;
    }

    private void onFileSelected(String filePath) {
        Context context = getApplicationContext();
        PreferenceUtil.setVoicePath(context, filePath);

        // The voice name is the part after the last slash, e.g. "/sdcard/a/ring.mp3" gives
        // "ring.mp3".
        String[] format_path = filePath.split("/");
        if (format_path != null && format_path.length >= 1) {
            String voiceName = format_path[format_path.length - 1];
            PreferenceUtil.setVoiceName(context, voiceName);
        }

        // The caller reads the chosen path from the "file_name" extra.
        Intent intent = new Intent();
        intent.putExtra("file_name", filePath);
        setResult(RESULT_OK, intent);
        finish();

    }

    private void upOneLevel() {
        // At the root there is no parent, so the call does nothing.
        if (this.currentDirectory.getParent() != null)
            this.browseTo(this.currentDirectory.getParentFile());
    }

    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getListView().setBackgroundResource(R.drawable.main_bg);
        getListView().setCacheColorHint(getResources().getColor(R.color.mhm_color_black));
        browseToLastVisit();
        setSelection(0);
        Log.e("AudioFile","mhm_color_black.....");
    }

    protected void onListItemClick(ListView listView, View v, int position,
                                   long id) {
        super.onListItemClick(listView, v, position, id);
        String str = this.directoryEntries.get(position).getText();

        // The refresh row re-lists the current directory, the up row climbs one level, and any
        // other row's text is a child name joined onto the current path.
        if (str.startsWith(CURR_DIR)) {
            browseTo(this.currentDirectory);
        } else if (str.equals(UP_ONE_LEVEL)) {
            this.upOneLevel();
        } else {
            File file = new File(this.currentDirectory.getAbsolutePath()
                    + "/"
                    + this.directoryEntries.get(position).getText());
            this.browseTo(file);
        }
    }
}
