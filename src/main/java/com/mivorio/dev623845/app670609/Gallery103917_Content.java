/*
 * Shows the bundled gallery photos in a swipeable pager, with one fragment per entry of a
 * string-array resource, and lets the user share the current photo, set it as wallpaper or toggle
 * captions. Caption visibility lives in captionState: it is restored from saved state, passed to
 * each new fragment in getItem, and pushed to live fragments through the adapter's weak-reference
 * map. A wallpaper request first goes through a storage-permission check. The asset is then copied
 * to public Pictures storage, matched to or entered in MediaStore, and offered through an
 * attach-data chooser, with a direct WallpaperManager write as the fallback. The wallpaperPending
 * flag links a direct write to the receiver that toasts success.
 */
package com.mivorio.dev623845.app670609;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Activity for browsing flower photo gallery using ViewPager
 */

public class Gallery103917_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {
    
    /**
     * Static, so every instance of this activity shares one checker; it is used only by
     * isOptionEnabled, with the key "none".
     */
    private static MivorioActivity.OptionChecker activityHelper = new MivorioActivity.OptionChecker();

    PhotoPagerAdapter adapter;
    PhotoViewPager pager;
    
    // flag initialisation
    private boolean initialPositionEnabled = true;
    /**
     * Evaluated once per instance; when false, the wallpaper menu entries are removed and
     * setAsWallpaper returns without doing anything.
     */
    private boolean wallpaperEnabled = !ShareIntentFactory.isWallpaperDisabled();
    private boolean shareEnabled = true;

    /**
     * Declared above captionState so it is already set when captionState copies it at
     * construction; it also decides whether the captions menu item survives.
     */
    private boolean captionsEnabled = true;

    int themeId = -1;
    
    /**
     * Registered in onCreate and unregistered in onDestroy; as an inner class it holds the
     * activity, so these two calls must stay paired.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperChangeReceiver();
    
    /**
     * checkStoragePermission sets this to 2, and onRequestPermissionsResult matches the literal
     * case 2, so changing one requires changing the other.
     */
    private int permissionRequestCode;
    
    /**
     * Set just before a direct WallpaperManager write and cleared on an IO failure or by the
     * receiver, so wallpaper changes made elsewhere show no success toast.
     */
    private boolean wallpaperPending = false;
    
    /**
     * Single caption state shared by every page; onCreate and onRestoreInstanceState overwrite it
     * from the saved bundle, defaulting to true.
     */
    private boolean captionState = captionsEnabled;

    private SettingsStore settingsStore = null;

    private Uri prepareImageUri(int position, boolean wallpaper) {

        String path = getAssetPath(position);
        if (path == "")
            return null;
        Uri assetUri = Uri.parse(path);
        if (assetUri == null)
            return null;
        String fileName = assetUri.getLastPathSegment();
        // The extension keeps its leading dot, e.g. ".jpg" from "rose.jpg".
        String extension = fileName.substring(fileName.lastIndexOf("."));
        if (wallpaper) {
            String base = "wallpaper";
            if (fileName != null && !""
                    .equals(fileName)) {
                extension = fileName.substring(fileName.lastIndexOf("."));
                fileName = base;
            } else {
                fileName = base;
                extension = ".jpg";
            }
        } else {
            // A shared copy keeps the asset's own name; only an empty name falls back to
            // image.jpg.
            String base = "image";
            if (fileName != null && !""
                    .equals(fileName)) {
            } else {
                fileName = base;
                extension = ".jpg";
            }
        }

        File storageDir = null;
        // On API 8 and above the public Pictures directory is used; older releases build the same
        // path under the external storage root.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            storageDir = new File(Environment.getExternalStoragePublicDirectory(
                    Environment.DIRECTORY_PICTURES), File.separator + "Flower Wallpaper");
        } else {
            //noinspection deprecation
            storageDir = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator +
                    "Flower Wallpaper");
        }
        // The mkdirs result is not checked; if the folder is missing, the copy below throws an
        // IOException and the method returns null.
        if (!storageDir.exists())
            storageDir.mkdirs();

        String imagePath = storageDir.getAbsolutePath();
        String uniqued = null;
        if (imagePath != null)
            uniqued = uniqueFileName(imagePath, fileName, extension);
        Uri dest = null;
        if (uniqued != null)
            dest = Uri.parse(uniqued);
        File destFile = null;
        if (dest != null) {
            destFile = new File(dest.getPath());
        }

        if (destFile != null) {
            // get asset as temp local file
            try {
                // openFd throws for an asset stored compressed in the APK; that lands in the
                // catch, and null is returned.
                copyAssetToFile(
                        getResources().getAssets().openFd(
                                path), destFile);
                // The scan runs asynchronously, so setAsWallpaper may not find a MediaStore row
                // yet and will insert one itself.
                Intent fileBroadcast = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                        dest);
                sendBroadcast(fileBroadcast);
            } catch (IOException e) {
                e.printStackTrace();
                dest = null;
            }

        }
        return dest;
    }

    private static String uniqueFileName(String directory, String name, String extension) {
        int count = 0;
        String fullName = name + extension;
        File file = new File(directory, fullName);
        while (file.exists()) {
            fullName = name + (++count) + extension;
            file = new File(directory, fullName);
        }
        return "file://" + directory + File.separator + fullName;
    }

    /**
     * instantiateItem returns the existing fragment for position or creates one through getItem,
     * and it records the fragment in the weak-reference map; out-of-range positions, such as
     * position+1 on the last page, are ignored.
     */
    private void updateFragment(int position, boolean showCaption, boolean animated) {
        if (position>=0 && position < adapter.getCount()) {
            PhotoViewerFragment fragment = (PhotoViewerFragment) adapter.instantiateItem(pager, position);
            if (fragment!=null) {
                fragment.setCaptionVisible(showCaption, animated);
            }
        }
    }

    /**
     * Streams the descriptor into destFile in 8 KB chunks; both streams are closed in finally, and
     * an IOException is printed and then rethrown so the caller can discard its Uri.
     */
    private static void copyAssetToFile(AssetFileDescriptor descriptor, File destFile) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {
            byte[] buf = new byte[8192];
            in = new BufferedInputStream(descriptor.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(destFile));

            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);

            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;

            }
        }
    }

    /**
     * Copies the asset into the app's private files directory under a name made of the current
     * millisecond count plus the asset's extension, then wraps the file in an ACTION_SEND intent
     * that carries a provider content URI. Returns null when sharing is off, the position has no
     * asset, or any exception occurs during the copy or the URI lookup.
     */
    private Intent buildShareIntent(int position) {
        if (shareEnabled) {
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/*");
            
            File newFile = null;
            String path = getAssetPath(position);
            if (path == "")
                return null;
            String extension = path.substring(path.lastIndexOf("."));
            String fileName = System.currentTimeMillis() + extension;
            newFile = new File(getFilesDir(), fileName);

            try {
                InputStream is = getAssets().open(path);
                int size = 1024;
                byte[] buffer = new byte[size];

                FileOutputStream fo = new FileOutputStream(newFile);

                int bytesRead;
                while ((bytesRead = is.read(buffer, 0, size)) > 0) {
                    fo.write(buffer, 0, bytesRead);
                }
                fo.close();
                is.close();

                // The authority is the package name plus ".provider"; any exception raised here is
                // caught below, and the method returns null.
                Uri file = FileProviderWrapper.getUriForFile(getApplicationContext(), getPackageName() + ".provider", newFile);
                // The read grant lets the chosen app open the content URI without holding a
                // storage permission of its own.
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                intent.putExtra(Intent.EXTRA_STREAM, file);
                return intent;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;

    }

    
    /**
     * Wraps the share intent in a chooser titled share_using; a null from buildShareIntent is
     * passed on, and callers then skip startActivity.
     */
    private Intent createShareChooser(int position) {
        if (shareEnabled) {
            Intent shareIntent = buildShareIntent(position);
            if (shareIntent!=null) {
                return Intent.createChooser(shareIntent, getString(R.string.share_using));
            }
        }
        return null;
    }

    /**
     * Maps a pager position to an asset path inside the gallery folder, e.g. entry "a.jpg" becomes
     * "Gallery103917/gallery_670609_623845_103917/a.jpg"; an out-of-range index or an empty entry
     * gives "", which callers check for.
     */
    private String getAssetPath(int position) {
        String[] assetNames = getResources().getStringArray(R.array.Gallery103917_photo_files);
        if (position >= 0 && position < assetNames.length && !"".equals(assetNames[position]))
            return "Gallery103917/gallery_670609_623845_103917/"+assetNames[position];
        else
            return "";
    }

    /**
     * On API 9 and above, or when the chooser is available, copies the photo to public storage,
     * finds or creates its MediaStore row and launches an ACTION_ATTACH_DATA chooser; if no
     * activity handles it, either a permission prompt appears or the asset is written straight to
     * WallpaperManager. Other devices use the direct write at once.
     */
    private void setAsWallpaper(int position) {
        if (wallpaperEnabled) {
            if (Build.VERSION.SDK_INT>=Build.VERSION_CODES.GINGERBREAD || WallpaperSupport.isChooserAvailable()) {
                if (wallpaperEnabled) {
                    String path = getAssetPath(position);
                    if (path == "")
                        return;
                    
                    // wallpaperEnabled is true at this point, so the copy is named as a wallpaper.
                    Uri dest = prepareImageUri(position, wallpaperEnabled);
                    if (dest == null) {
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }

                    File destFile = new File(dest.getPath());
                    // add content provider entry for file
                    ContentValues values = new ContentValues();
                    String absolutePath = destFile.getAbsolutePath();
                    String[] projection = { MediaStore.Images.Media._ID };

                    // Match on the file path
                    String selection = MediaStore.Images.Media.DATA + "=? ";
                    String[] selectionArgs = new String[] { absolutePath };
                    ContentResolver resolver = getContentResolver();
                    // Looks for a MediaStore row whose DATA column equals the copy's absolute
                    // path, which exists if the media scanner has already indexed the file.
                    Cursor cursor = resolver.query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection,
                            selectionArgs, null);

                    Uri attachedUri = null;
                    if (cursor != null && cursor.moveToFirst()) {
                        // We found the ID.
                        int idColumn = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                        int id = cursor.getInt(idColumn);
                        attachedUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else if (destFile.exists()) {

                        // Put file-path in your contentValues
                        values.put(MediaStore.Images.Media.DATA, absolutePath);
                        // When no row is found but the file exists, inserts a row holding only the
                        // path; if insert returns null, no chooser is shown.
                        attachedUri =
                                getContentResolver()
                                        .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                                values);

                    }
                    // The cursor is closed whichever branch ran above.
                    if (cursor != null)
                        cursor.close();
                    if (attachedUri != null) {
                        Intent attachIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                        attachIntent.setDataAndType(attachedUri, "image/*");
                        attachIntent.putExtra("mimeType", "image/*");
                        attachIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        attachIntent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        Intent intent = Intent
                                .createChooser(attachIntent,
                                        getString(R.string.set_as_chooser_title));
                        // NEW_TASK launches the chooser in its own task.
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                            try {
                                startActivity(intent);
                            } catch (ActivityNotFoundException e) {
                                // When WallpaperSupport.isPermissionRequired() reports true, its
                                // prompt is shown instead of writing the wallpaper directly.
                                if (WallpaperSupport.isPermissionRequired()) {
                                    WallpaperSupport.showPermissionPrompt(this);
                                } else {
                                    // No app handles the chooser; set the wallpaper directly
                                    try {
                                        if (path == "")
                                            return;
                                        try {
                                            // Set before setStream so the wallpaper-changed
                                            // broadcast finds it true and toasts success; it is
                                            // cleared on failure so a later unrelated change shows
                                            // nothing.
                                            wallpaperPending = true;
                                            InputStream instream = getResources().getAssets().open(path);
                                            WallpaperManager.getInstance(this).setStream(instream);
                                            instream.close();
                                        } catch (IOException e2) {
                                            wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    } catch (NullPointerException e2) {
                                    }
                                }
                            }
                    }
                }
            } else {
                // On devices without a chooser, the asset stream goes straight to
                // WallpaperManager.
                String path = getAssetPath(position);
                if (path == "")
                    return;

                try {
                    wallpaperPending = true;
                    InputStream instream = getResources().getAssets().open(path);
                    WallpaperManager.getInstance(this).setStream(instream);
                    instream.close();
                } catch (IOException e) {
                    wallpaperPending = false;
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * Wallpaper setup writes to public storage, so WRITE_EXTERNAL_STORAGE is checked first. If it
     * is granted, the current page is handled at once; otherwise the permission is requested,
     * after an explanation dialog when the rationale should be shown, and
     * onRequestPermissionsResult resumes the work.
     */
    private void checkStoragePermission() {
        permissionRequestCode = 2;

        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.
                String message = getString(R.string.file_save_permission_request);
                // OK requests the permission; Cancel does nothing, so no wallpaper is set.
                DialogInterface.OnClickListener dialogClickListener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        switch (which){
                            case DialogInterface.BUTTON_POSITIVE:
                                // Yes
                                ActivityCompat.requestPermissions(Gallery103917_Content.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode);
                                break;
                            case DialogInterface.BUTTON_NEGATIVE:
                                // No
                                break;
                        }
                    }
                };

                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                builder.setMessage(message).setPositiveButton(android.R.string.ok, dialogClickListener)
                        .setNegativeButton(android.R.string.cancel, dialogClickListener).create().show();

            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        permissionRequestCode);

                // The result of the request arrives in onRequestPermissionsResult().
            }
        } else {
            // The permission is already held, so the current page is used as the wallpaper.
            setAsWallpaper(pager.getCurrentItem());
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // While swiping, the page at position and the page to its right are both visible, so both
        // get the current caption state without animation.
        updateFragment(position, captionState, false);
        updateFragment(position+1, captionState, false);
    }

    @Override
    protected boolean isDetailScreen() {
        return true;
    }

    @Override
    public void onPageSelected(int position) {
        pager.pendingView = null;

        updateFragment(position, captionState, false);
    }

    @Override
    public String[] getActivityClasses() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected String getActivityType() {
        return "Photo";
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.Gallery103917_activity_title);
    }

    @Override
    protected boolean isOptionEnabled() {
        return activityHelper.isEnabled(this, "none");
    }

    @Override
    protected void setContentLayout() {
        setContentView(R.layout.photo_main);
    }

    @Override
    protected int getThemeStyle() {
        // Swaps the two unpinned detail styles for their pinned counterparts; any other style is
        // returned unchanged.
        int stdId = super.getThemeStyle();
        if (stdId == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        else if (stdId == R.style.DetailOverrides_UnpinnedNoImage)
            return R.style.DetailOverrides_PinnedNoImage;
        else
            return stdId;
    }

    @Override
    public void reloadAds() {
        super.reloadAds();
        // After the base reload, the content ad is shown again in contentAdLayout.
        AdHelper.showAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();   
    }
    
    @Override
    public boolean onContextItemSelected(MenuItem item) {
        
      int currentPos = pager.getCurrentItem();
        
     if (currentPos!=-1) {
       // Group ids come from onCreateContextMenu: 1 is wallpaper, routed through the permission
       // check, and 3 is share; group 2 is consumed without action, and anything else goes to
       // super.
       switch (item.getGroupId()) {
       case 1:
           if (wallpaperEnabled)
               checkStoragePermission();
           return true;

       case 2:

           return true;
       case 3:
           if (shareEnabled) {
               Intent shareIntent = createShareChooser(currentPos);
               if (shareIntent!=null) {
                   startActivity(shareIntent);
               }
           }
           return true;
       default: 
        return super.onContextItemSelected(item);
       }
     } else {
         return super.onContextItemSelected(item);
     }
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setupActivity();

        // captionState must be set before the adapter is created, because getItem passes it to
        // each new fragment.
        if (savedInstanceState != null) {
            captionState = savedInstanceState.getBoolean("CaptionState", true);
        } else {
            captionState = captionsEnabled;
        }

        settingsStore = SettingsStore.getInstance(this);
        
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        registerReceiver(wallpaperReceiver, filter );

        adapter = new PhotoPagerAdapter(getSupportFragmentManager());            
        pager = (PhotoViewPager) findViewById(R.id.pager);
        // The 16dp page gap is converted to pixels for the screen density, e.g. 32 px at density
        // 2.0.
        pager.setPageMargin((int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics()));
        pager.setAdapter(adapter);       
        pager.setOnPageChangeListener(this);         
        
        if (initialPositionEnabled) {
            Bundle extras = this.getIntent().getExtras();
            int selectedIndex=-1;
            if (extras != null) {
                // The "index_position" extra picks the starting page; a missing extra or -1 leaves
                // the pager on its first page.
                selectedIndex = extras.getInt("index_position", -1);
            }
                
            if (selectedIndex!=-1) {
                pager.moveToPage(selectedIndex, false);
            }
        }
        
        AdHelper.showAd(this, (LinearLayout) findViewById(R.id.contentAdLayout), AdConfig.Placement.CONTENT);
   
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        
     super.onCreateContextMenu(menu, v, menuInfo);
    menu.setHeaderTitle(R.string.photo_context_menu_title);
     if (wallpaperEnabled) {
         // The group ids given here must match the cases in onContextItemSelected.
         menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
     }
     
     if (shareEnabled) {
         menu.add(3, 0, 0, R.string.photo_context_menu_share);
     }
    }
    
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        
        MenuInflater mi = this.getMenuInflater();
        mi.inflate(R.menu.photo_viewer_options_menu, menu);
        
        if (menu!=null) {
            if (!captionsEnabled) {
                menu.removeItem(R.id.captions);
            }
            if (!wallpaperEnabled) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (shareEnabled) {
            // The share item is added in code rather than from the inflated menu and is always
            // shown as an action with the share icon.
            MenuItem item = menu.add(Menu.NONE, R.id.share,
                    Menu.NONE, R.string.options_menu_share);
            if (item!=null) {
               item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

               item.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in onCreate.
        unregisterReceiver(wallpaperReceiver);
    }
    
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        
        switch(item.getItemId()) {  
        case R.id.share:        
            Intent intent = createShareChooser(pager.getCurrentItem());
            if (intent!=null) {
                startActivity(intent);
            }
            return true;
        case R.id.set_as_wallpaper:     
            checkStoragePermission();
            return true;
        case R.id.captions:     
            // The current page animates its caption change; other live fragments reached through
            // the weak references update without animation, and cleared or collected entries are
            // skipped. Pages created later pick up captionState in getItem.
            captionState = !captionState;
            int position = pager.getCurrentItem();
            updateFragment(position, captionState, true);
            for (int i= 0; i<adapter.getCount(); i++) {
                if (i!=position) {
                    Fragment stored = null;
                    WeakReference<Fragment> old = adapter.fragments.get(i);
                    if (old!=null)
                        stored = old.get();
                    PhotoViewerFragment fragment = (PhotoViewerFragment) stored;
                    if (fragment!=null) {
                        fragment.setCaptionVisible(captionState, false);
                    }
                }
            }
            return true;
        }   
        return super.onOptionsItemSelected(item);       
    }

    @Override
    protected void onPause() {
        super.onPause();
        
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
            String[] permissions, int[] grantResults) {
        switch (requestCode) {
            // Case 2 matches permissionRequestCode; an empty grantResults array means the request
            // was cancelled, and nothing happens.
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pager.getCurrentItem());
                }

                break;
            }

            // other 'case' lines to check for other
            // permissions this app might request
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            // Sets the same value onCreate already read from the bundle, with the same default of
            // true.
            captionState = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }
    
    @Override
    protected void onResume() {
        super.onResume();
        
    }
    
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        if (savedInstanceState != null) {
            // The "CaptionState" key must match the reads in onCreate and onRestoreInstanceState.
            savedInstanceState.putBoolean("CaptionState", captionState);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

    }
    
    @Override
    protected void onStop() {
        super.onStop();

    }

    // Keeps weak references to the instantiated fragments so their captions can be updated.
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        /**
         * Keyed by pager position with at most one entry per position; instantiateItem replaces an
         * entry and destroyItem clears its reference without removing the key.
         */
        Map<Integer, WeakReference<Fragment>> fragments = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public void destroyItem(ViewGroup container, int position,  Object object) {
            super.destroyItem(container, position, object);
            // Clearing the reference makes caption toggling skip the destroyed fragment.
            WeakReference<Fragment> old = fragments.get(position);
            if (old != null) {
                old.clear();
            }
        }

        @Override
        public int getCount() {
            // The count is read from the resource on every call, so it always matches the photo
            // array used by getItem and getAssetPath.
            return getResources().getStringArray(R.array.Gallery103917_photo_files).length;
        }

        /**
         * Builds the page from the photo_files, photo_titles and photo_captions arrays at the same
         * index, so the titles and captions arrays need an entry for every photo; the fragment
         * starts with the current captionState.
         */
        @Override
        public Fragment getItem(int position) {
            String photoFile;

            Resources res = getResources();
            if (res == null)
                return null;
            String[] photos = res.getStringArray(R.array.Gallery103917_photo_files);
            String[] titles = res.getStringArray(R.array.Gallery103917_photo_titles);
            String[] captions = res.getStringArray(R.array.Gallery103917_photo_captions);

            if (photos != null && titles != null && captions != null) {
                photoFile = photos[position];

                PhotoViewerFragment fragment = PhotoViewerFragment.newInstance("Gallery103917/gallery_670609_623845_103917/"+photoFile,
                        titles[position], captions[position], captionState, settingsStore);
                return fragment;
            }

            return null;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super returns the restored fragment or one from getItem; any older reference for the
            // position is cleared before the new one is stored.
            Object obj = super.instantiateItem(container, position);
            if (obj != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment) obj;
                WeakReference<Fragment> old = fragments.get(position);
                if (old != null) {
                    old.clear();
                }
                fragments.put(position, new WeakReference<Fragment>(fragment));
            }
            return obj;
        }
    }

    /**
     * Shows the success toast only when a direct wallpaper write is pending, then clears the flag
     * so later wallpaper changes stay silent.
     */
    private final class WallpaperChangeReceiver extends BroadcastReceiver {

        @Override 
        public void onReceive(Context context, Intent intent) 
        {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        } 

    }

}
