/*
 * Lists media files with set extensions from a DCIM folder (the app's own subfolder unless lite
 * mode is on) in a two-column grid, newest first, and offers per-file actions. onCreate chooses
 * the folder and calls loadMediaFiles, which also reruns on pull-to-refresh and after a delete.
 * Clicking a file may show an interstitial, then opens a FileActionDialog whose chosen index goes
 * to handleFileAction. Opening in the player pairs a video-only file with its matching audio file
 * through a bracketed tag in the base name, and passes both paths to LocalPlayer as intent extras.
 */
package com.obroro.ndahneo.rasane.apem80jt.activity;

import android.content.ContentResolver;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuInflater;
import android.webkit.MimeTypeMap;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.obroro.ndahneo.rasane.apem80jt.R;
import com.obroro.ndahneo.rasane.apem80jt.adapter.FileAdapter;
import com.obroro.ndahneo.rasane.apem80jt.dialog.FileActionDialog;
import com.obroro.ndahneo.rasane.apem80jt.model.Init;
import com.obroro.ndahneo.rasane.apem80jt.model.player.Stream;
import com.obroro.ndahneo.rasane.apem80jt.utility.ActivityHelper;
import com.obroro.ndahneo.rasane.apem80jt.utility.Core;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.comparator.LastModifiedFileComparator;

/**
 * Local videos activity
 *
 **/
public class LocalVideo extends BaseActivity {

    /**
     * Set only in onCreate when Core.app passes; loadMediaFiles and findFileContaining dereference
     * it.
     */
    private File mediaDirectory;
    private Init appState;
    private RecyclerView recyclerView;

    /**
     * Find and retrieve a file given a string
     *
     * @param find A part of the filename to search
     * @return The file or null
     */
    private File findFileContaining(String find) {
        // Searches every entry, not only media extensions; the first match in listing order wins,
        // and a null listing yields null.
        File[] localVideos = mediaDirectory.listFiles();
        if (localVideos != null && localVideos.length > 0) {
            for (final File file : localVideos) {
                String baseName = FilenameUtils.getBaseName(file.getAbsolutePath());
                if (baseName.contains(find)) {
                    return file;
                }
            }
        }
        return null;
    }

    /**
     * Guess mime type based on {@link Uri}
     *
     * @param uri The uri
     * @return The mime type
     */
    private String getMimeType(Uri uri) {
        // The "video/" default is returned only for a null uri; content URIs ask the resolver and
        // other URIs map the lowercased extension, e.g. "…/a.mp4" gives "video/mp4", and either
        // lookup can return null.
        String mimeType = "video/";
        if (uri != null) {
            if (uri.getScheme() != null && uri.getScheme().equals(ContentResolver.SCHEME_CONTENT)) {
                mimeType = getContentResolver().getType(uri);
            } else {
                String fileExt = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
                mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(fileExt.toLowerCase());
            }
        }
        return mimeType;
    }

    /**
     * Stops the refresh indicator and reloads the list
     *
     * @param swipeRefreshLayout The swipeRefreshLayout object
     */
    private void refreshList(SwipeRefreshLayout swipeRefreshLayout) {
        // The spinner stops first and the list then reloads synchronously.
        swipeRefreshLayout.setRefreshing(false);
        loadMediaFiles();
    }

    /**
     * Shows file actions
     *
     * @param file The file
     */
    private void showFileActions(File file) {
        // The dialog title is the base name; the chosen item id is handed back together with this
        // file.
        FileActionDialog dialog = new FileActionDialog(this, FilenameUtils.getBaseName(file.getAbsolutePath()), itemId -> handleFileAction(file, itemId));
        dialog.show();
    }

    /**
     * Perform action based on the item id
     *
     * @param file The file
     * @param actionId The action id
     */
    private void handleFileAction(File file, int actionId) {
        Uri mediaUri;
        // On N and later a FileProvider content URI with authority packageName + ".provider" is
        // used, since file URIs may not be passed to other apps there; older versions use the
        // plain file URI.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            mediaUri = FileProvider.getUriForFile(this, getPackageName() + ".provider", file);
        } else {
            mediaUri = Uri.fromFile(file);
        }

        switch (actionId) {
            case 0: // Open in Player
                openInPlayer(file);
                break;
            case 1: // Share
                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                shareIntent.setType(getMimeType(mediaUri));
                shareIntent.putExtra(Intent.EXTRA_STREAM, mediaUri);
                ActivityHelper.grantUriPermissions(appState.context, shareIntent, mediaUri);
                // If starting the chooser throws, a toast reports that no app can handle it.
                try {
                    startActivity(Intent.createChooser(shareIntent, appState.resources.getString(R.string.share_link)));
                } catch (Exception e) {
                    ActivityHelper.showToast(appState.context, appState.resources.getString(R.string.no_apps));
                }
                break;
            case 2: // Open With
                Intent viewIntent = new Intent(Intent.ACTION_VIEW);
                viewIntent.setDataAndType(mediaUri, getMimeType(mediaUri));
                ActivityHelper.grantUriPermissions(appState.context, viewIntent, mediaUri);
                try {
                    startActivity(Intent.createChooser(viewIntent, appState.resources.getString(R.string.open_with)));
                } catch (Exception e) {
                    ActivityHelper.showToast(appState.context, appState.resources.getString(R.string.no_apps));
                }
                break;
            case 3: // Delete
                // The list reloads only when deletion succeeds; a failed delete changes nothing on
                // screen.
                if (file.delete()) {
                    loadMediaFiles();
                }
                break;
        }
    }

    /**
     * Accepts media file
     *
     * @param fileExtensions List of file extensions
     * @param dir The directory
     * @param name The filename
     * @return True or false
     */
    private static boolean acceptMediaFile(List fileExtensions, File dir, String name) {
        // The match is case-sensitive against the text after the last dot: "a.mp4" passes, "a.MP4"
        // does not; dir is not used.
        String ext = FilenameUtils.getExtension(name);
        return fileExtensions.contains(ext);
    }

    /**
     * Open file in the player
     *
     * @param file The file
     */
    private void openInPlayer(File file) {
        String filename = FilenameUtils.getBaseName(file.getAbsolutePath());
        Intent intent = new Intent(this, LocalPlayer.class);
        // A name containing the lowercased video-only tag plus ")" is paired with audio; otherwise
        // the audio tag selects "audioFile", and any other name, even an untagged .m4a, is sent as
        // "videoFile".
        if (filename.contains(Stream.StreamType.VIDEO_ONLY.toString().toLowerCase() + ")")) {
            File linkedAudio = null;
            // Group 1 is the text between "(" and the video-only tag, e.g. "(hd-" + tag + ")"
            // gives "hd-", and the audio search becomes "(hd-" + audio tag + ")".
            Pattern pattern = Pattern.compile("\\((.*?)" + Stream.StreamType.VIDEO_ONLY.toString().toLowerCase() + "\\)");
            Matcher matcher = pattern.matcher(filename);
            if (matcher.find()) {
                String findAudio = "(" + matcher.group(1) + Stream.StreamType.AUDIO.toString().toLowerCase() + ")";
                linkedAudio = findFileContaining(findAudio);
            }
            intent.putExtra("videoFile", file.getAbsolutePath());
            // Without a matching audio file, only the video path is sent and LocalPlayer plays it
            // alone.
            if (linkedAudio != null) {
                intent.putExtra("audioFile", linkedAudio.getAbsolutePath());
            }
        } else {
            intent.putExtra(filename.contains(Stream.StreamType.AUDIO.toString().toLowerCase() + ")") ? "audioFile" : "videoFile", file.getAbsolutePath());
        }
        startActivity(intent);
        ActivityHelper.applyTransition(this);
    }

    /**
     * Shows actions when a file is clicked
     *
     * @param file The file
     */
    private void onFileClicked(File file) {
        // The interstitial call's result is ignored; the action dialog opens either way.
        adController.showInterstitial();
        showFileActions(file);
    }

    /**
     * Load local media files
     *
     */
    private void loadMediaFiles() {
        // Lowercase only, matching acceptMediaFile's case-sensitive check.
        List fileExtensions = Arrays.asList("mkv", "mp4", "3gp", "webm", "avi", "m4v", "m4a");
        FilenameFilter filenameFilter = (dir, name) -> acceptMediaFile(fileExtensions, dir, name);
        File[] localVideos = mediaDirectory.listFiles(filenameFilter);
        // A null listing, such as a missing folder, becomes an empty array, so the grid shows
        // nothing.
        if (localVideos == null) {
            localVideos = new File[0];
        }
        if (localVideos.length > 0) {
            // Newest last-modified file first.
            Arrays.sort(localVideos, LastModifiedFileComparator.LASTMODIFIED_REVERSE);
        }
        // A fresh adapter replaces the old one on every load.
        FileAdapter fileAdapter = new FileAdapter(localVideos, this::onFileClicked);
        recyclerView.setAdapter(fileAdapter);
    }

    @Override
    public void onBackPressed() {
        // A shown interstitial consumes the press; otherwise the activity closes with the back
        // transition.
        if (!adController.showInterstitial()) {
            finish();
            ActivityHelper.transitionBack(this);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.local_video);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        if (getSupportActionBar() != null) {
            android.support.v7.app.ActionBar actionBar = getSupportActionBar();
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setDisplayShowHomeEnabled(true);
        }
        appState = new Init(this);
        TextView saveDirectoryLabel = findViewById(R.id.savepath);
        LinearLayout adView = findViewById(R.id.adView);
        recyclerView = findViewById(R.id.recyclerView);
        StaggeredGridLayoutManager layoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        final SwipeRefreshLayout swipeRefreshLayout = findViewById(R.id.swipeRefreshLayout);
        // On a failed app check, mediaDirectory stays null and no ads, list or refresh listener
        // are set up.
        if (!Core.app(this)) {
            ActivityHelper.handleInvalidApp(this);
        } else {
            adController.loadBanner(adView);
            adController.loadInterstitial();
            if (appState.config.isLiteMode()) {
                // Lite mode lists the DCIM root itself; otherwise DCIM/<packageName>/.
                mediaDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/");
            } else {
                mediaDirectory = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM).getAbsolutePath() + "/" + getPackageName() + "/");
            }
            saveDirectoryLabel.setText(mediaDirectory.getAbsolutePath());
            loadMediaFiles();
            swipeRefreshLayout.setOnRefreshListener(() -> refreshList(swipeRefreshLayout));
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater menuInflater = getMenuInflater();
        // The search icon menu is inflated only outside lite mode.
        if (!appState.config.isLiteMode()) {
            menuInflater.inflate(R.menu.menu_search_icon, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

}
