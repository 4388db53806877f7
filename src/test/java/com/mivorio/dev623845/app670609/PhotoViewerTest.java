/*
 * Tests the photo viewer Gallery103917_Content, opened at index 1 under Robolectric. It checks the
 * page's texts and photo, a swipe to the next page, the captions toggle across pages and
 * recreation, the wallpaper and share actions, and a share whose copy fails. Pages are reached
 * through the activity's adapter and pager fields, and the shared helpers come from
 * PhotoIndexTest.
 */
package com.mivorio.dev623845.app670609;

import static com.mivorio.dev623845.app670609.PhotoIndexTest.FOLDER;
import static com.mivorio.dev623845.app670609.PhotoIndexTest.asset;
import static com.mivorio.dev623845.app670609.PhotoIndexTest.bytes;
import static com.mivorio.dev623845.app670609.PhotoIndexTest.centre;
import static com.mivorio.dev623845.app670609.PhotoIndexTest.shownBitmap;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PhotoViewerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Built and set up for each test with index_position 1, so the viewer opens on the second
     * photo.
     */
    private final ActivityController<Gallery103917_Content> controller = Robolectric.buildActivity(
            Gallery103917_Content.class,
            new Intent(app, Gallery103917_Content.class).putExtra("index_position", 1)).setup();

    @Test
    public void opensAtTheGivenPhotoAndASwipeShowsTheNext() throws Exception {
        View page = currentPage();
        assertEquals("Tulip", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals(app.getResources().getStringArray(R.array.Gallery103917_photo_captions)[1],
                ((TextView) page.findViewById(R.id.caption)).getText().toString());
        // The title and caption alone do not prove the right photo, so the shown bitmap's centre
        // pixel is matched against the asset.
        assertEquals(centre(asset(FOLDER + "tulip.jpg")), centre(shownBitmap((ImageView) page.findViewById(R.id.photo))));

        PhotoViewPager pager = controller.get().pager;
        long start = SystemClock.uptimeMillis();
        float y = pager.getHeight() / 2f;
        // The drag starts 10 px from the right edge and moves left 60 px every 10 ms, so it ends
        // 300 px further left after 60 ms.
        pager.dispatchTouchEvent(MotionEvent.obtain(start, start, MotionEvent.ACTION_DOWN, pager.getWidth() - 10, y, 0));
        for (int i = 1; i <= 5; i++) {
            SystemClock.setCurrentTimeMillis(start + 10 * i);
            pager.dispatchTouchEvent(MotionEvent.obtain(start, start + 10 * i, MotionEvent.ACTION_MOVE, pager.getWidth() - 10 - 60 * i, y, 0));
        }
        pager.dispatchTouchEvent(MotionEvent.obtain(start, start + 60, MotionEvent.ACTION_UP, pager.getWidth() - 310, y, 0));
        // One second of main-looper time lets the settling scroll finish.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // Page 2 is the one after the starting index 1.
        assertEquals(2, pager.getCurrentItem());
        assertEquals("Daisy", ((TextView) currentPage().findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void captionsItemTogglesEveryLivePageAndSurvivesRecreation() {
        shadowOf(controller.get()).clickMenuItem(R.id.captions);
        // One click hides the captions on every page, not just the current one.
        assertCaptions(View.INVISIBLE);

        // Recreation rebuilds the pages from their arguments, where setCaptionVisible() stored the
        // state.
        controller.recreate();
        assertCaptions(View.INVISIBLE);

        // A second click after recreation must reach the new pages and show the captions again.
        shadowOf(controller.get()).clickMenuItem(R.id.captions);
        assertCaptions(View.VISIBLE);
    }

    @Test
    public void wallpaperFromTheMenuOrALongPressCopiesThePhotoAndOffersSetAs() throws Exception {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        Gallery103917_Content activity = controller.get();
        // The first copy comes from the options-menu item.
        shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper);
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        currentPage().findViewById(R.id.photo).createContextMenu(menu);
        // The second copy comes from the photo's long-press menu, whose item 0 is taken to be the
        // wallpaper entry.
        activity.onContextItemSelected(menu.getItem(0));

        File folder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "Flower Wallpaper");
        byte[] tulip = bytes(app.getAssets().open(FOLDER + "tulip.jpg"));
        // Each action leaves its own file and its own chooser, read back in the order they were
        // started.
        for (String name : new String[]{"wallpaper.jpg", "wallpaper1.jpg"}) {
            assertArrayEquals(tulip, java.nio.file.Files.readAllBytes(new File(folder, name).toPath()));
            Intent chooser = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_ATTACH_DATA, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        }
    }

    @Test
    public void shareOffersAFileProviderUriThatReadsBackThePhoto() throws Exception {
        Gallery103917_Content activity = controller.get();
        shadowOf(activity).clickMenuItem(R.id.share);
        Intent send = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Unlike the index screen, the viewer shares through the package's .provider authority,
        // and that needs the read-grant flag.
        assertEquals(app.getPackageName() + ".provider", stream.getAuthority());
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertArrayEquals(bytes(app.getAssets().open(FOLDER + "tulip.jpg")),
                bytes(app.getContentResolver().openInputStream(stream)));
    }

    /** A files folder that is a plain file makes the copy fail; the share then starts nothing. */
    @Test
    public void shareThatCannotCopyThePhotoStartsNothing() throws Exception {
        Gallery103917_Content activity = controller.get();
        File files = activity.getFilesDir();
        // The folder must be empty before delete() can remove it; a plain file then takes its
        // name.
        for (File file : files.listFiles()) file.delete();
        assertTrue(files.delete() && files.createNewFile());
        shadowOf(activity).clickMenuItem(R.id.share);
        assertEquals(null, shadowOf(activity).getNextStartedActivity());
    }

    private View currentPage() {
        Gallery103917_Content activity = controller.get();
        // Asking the adapter for the current position's item yields that page's fragment, and its
        // view is what gets checked.
        return ((Fragment) activity.adapter.instantiateItem(activity.pager, activity.pager.getCurrentItem())).getView();
    }

    /** Every page is live here: three photos, one page kept on each side of the current one. */
    private void assertCaptions(int visibility) {
        Gallery103917_Content activity = controller.get();
        // getView() would be null for a page without a live view, so this loop counts on every
        // page being live.
        for (int i = 0; i < activity.adapter.getCount(); i++) {
            View page = ((Fragment) activity.adapter.instantiateItem(activity.pager, i)).getView();
            assertEquals(visibility, page.findViewById(R.id.caption).getVisibility());
        }
    }

}
