/*
 * Tests the photo index screen Gallery103917 under Robolectric with native graphics, so bitmaps
 * really decode and pixels can be compared. Each test gets a freshly set-up activity and its grid,
 * and drives it by taps or by building a long-press context menu through select(). The static
 * helpers compare pictures by their centre pixel, wait for asynchronous image loads, and read
 * assets or streams into bytes; PhotoViewerTest imports them as well.
 */
package com.mivorio.dev623845.app670609;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.OpenableColumns;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoIndexTest {

    /**
     * Asset folder of the photos; file names from the arrays are appended to it.
     */
    static final String FOLDER = "Gallery103917/gallery_670609_623845_103917/";

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Field initialisers run once per test, so every test starts from a new activity.
     */
    private final Gallery103917 activity = Robolectric.setupActivity(Gallery103917.class);
    private final RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler);

    @Test
    public void everyCellShowsItsOwnThumbnail() throws Exception {
        String[] thumbnails = app.getResources().getStringArray(R.array.Gallery103917_photo_index_files);
        assertEquals(thumbnails.length, grid.getChildCount());
        for (int i = 0; i < thumbnails.length; i++) {
            ImageView cell = grid.getChildAt(i).findViewById(R.id.thumbnail);
            // Comparing centre pixels checks for the right picture without needing the shown
            // bitmap to be the asset's size.
            assertEquals(centre(asset(FOLDER + thumbnails[i])), centre(shownBitmap(cell)));
        }
    }

    @Test
    public void tapOpensTheViewerAtThatPhoto() {
        grid.getChildAt(1).performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery103917_Content.class.getName(), opened.getComponent().getClassName());
        // The extra carries the tapped cell's position: cell 1 gives 1, and -1 would mean the
        // extra was missing.
        assertEquals(1, opened.getIntExtra("index_position", -1));
    }

    @Test
    public void wallpaperAsksForStorageThenCopiesThePhotoAndOffersSetAs() throws Exception {
        select(1, R.string.photo_context_menu_wallpaper);
        // Without the storage permission, the activity asks for it with request code 2, and a
        // denial must copy nothing.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        activity.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_DENIED});
        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Flower Wallpaper");
        assertFalse(new File(folder, "wallpaper.jpg").exists());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        activity.onRequestPermissionsResult(2, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                new int[]{PackageManager.PERMISSION_GRANTED});
        // The grant result and this second pick each copy the photo once, giving the two files
        // checked below.
        select(1, R.string.photo_context_menu_wallpaper);

        // Position 1 is the tulip, and both copies must match that asset byte for byte.
        byte[] tulip = bytes(app.getAssets().open(FOLDER + "tulip.jpg"));
        assertArrayEquals(tulip, Files.readAllBytes(new File(folder, "wallpaper.jpg").toPath()));
        assertArrayEquals(tulip, Files.readAllBytes(new File(folder, "wallpaper1.jpg").toPath()));
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals(Intent.ACTION_ATTACH_DATA, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
    }

    @Test
    public void withNoSetAsActivityTheWallpaperIsSetDirectly() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With this on, starting an intent that no activity resolves fails, as on a device, so the
        // screen must set the wallpaper itself.
        shadowOf(app).checkActivities(true);
        select(0, R.string.photo_context_menu_wallpaper);
        assertNotNull(shadowOf(android.app.WallpaperManager.getInstance(app)).getBitmap(android.app.WallpaperManager.FLAG_SYSTEM));

        // The success toast follows the wallpaper-changed broadcast, so the test sends it and runs
        // the main looper to deliver it.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void shareOffersTheProvidersUriWhichReadsBackTheAsset() throws Exception {
        select(2, R.string.photo_context_menu_share);
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Uri stream = ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getParcelableExtra(Intent.EXTRA_STREAM);
        // Shares go through the app's own asset provider rather than a file path.
        assertEquals("com.mivorio.dev623845.app670609.provider.FileAssetProvider", stream.getAuthority());

        byte[] daisy = bytes(app.getAssets().open(FOLDER + "daisy.jpg"));
        assertArrayEquals(daisy, bytes(app.getContentResolver().openInputStream(stream)));
        try (Cursor row = app.getContentResolver().query(stream, null, null, null, null)) {
            assertTrue(row.moveToFirst());
            // The provider's query row gives the file name and the asset's length in bytes.
            assertEquals("daisy.jpg", row.getString(row.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(daisy.length, row.getLong(row.getColumnIndex(OpenableColumns.SIZE)));
        }
    }

    @Test
    public void providerRefusesAUriThatNamesNoAsset() {
        // lily.jpg is not in the folder, so the provider must refuse it.
        Uri missing = Uri.parse("content://com.mivorio.dev623845.app670609.provider.FileAssetProvider/" + FOLDER + "lily.jpg");
        try {
            app.getContentResolver().openInputStream(missing);
            fail();
        } catch (FileNotFoundException e) {
            // The exception message is the app's unable_to_open_file string, formatted with the
            // URI.
            assertEquals(app.getString(R.string.unable_to_open_file, missing), e.getMessage());
        }
        try (Cursor row = app.getContentResolver().query(missing, null, null, null, null)) {
            // The query still returns a cursor, but without a SIZE column for a missing asset.
            assertEquals(-1, row.getColumnIndex(OpenableColumns.SIZE));
        }
    }

    /** Long-presses a cell and picks the menu item with that title. */
    private void select(int position, int title) {
        // Building the menu through the cell's own context-menu call avoids simulating a long
        // press.
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        grid.getChildAt(position).createContextMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            if (menu.getItem(i).getTitle().toString().equals(app.getString(title))) {
                activity.onContextItemSelected(menu.getItem(i));
                return;
            }
        }
        // Fails with the wanted title when the cell's menu lacks that item.
        fail("no menu item " + app.getString(title));
    }

    static Bitmap shownBitmap(ImageView view) throws InterruptedException {
        // Glide loads off the main thread, so the loop idles the main looper and sleeps, at most
        // 200 times 20 ms (about 4 s), until a drawable appears.
        for (int i = 0; i < 200 && view.getDrawable() == null; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(20);
        }
        assertNotNull("no image shown", view.getDrawable());
        return ((BitmapDrawable) view.getDrawable()).getBitmap();
    }

    static int centre(Bitmap bitmap) {
        // Integer division picks the middle pixel: a 300x200 bitmap gives (150, 100).
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }

    static Bitmap asset(String path) throws Exception {
        return BitmapFactory.decodeStream(RuntimeEnvironment.getApplication().getAssets().open(path));
    }

    static byte[] bytes(InputStream in) throws Exception {
        // The stream is closed even when reading fails.
        try (InputStream stream = in) {
            return stream.readAllBytes();
        }
    }

}
