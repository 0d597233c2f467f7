/*
 * Robolectric tests for the similar-photo screen and its fingerprinting. Photos are generated as
 * 64 x 64 PNGs and added to MediaStoreStandIn with a date, and look-alikes differ only in a few
 * pixels. The screen groups them with the newest photo unchecked and the rest checked; removal
 * renames each checked file to a dot-prefixed name, records it in the application's dump list and
 * ends on FinishActivity. Other tests cover the empty view and recycle-bin menu, fingerprints
 * stored ahead by MyIntentService and refreshed when a photo's date changes, and removal when a
 * file is missing or the media delete throws.
 */
package com.ixtavik.boost.cleaner.cleanphoto;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.ixtavik.boost.cleaner.AppDriver;
import com.ixtavik.boost.cleaner.MediaStoreStandIn;
import com.ixtavik.boost.cleaner.PhotoClearApplication;
import com.ixtavik.boost.cleaner.R;
import com.ixtavik.boost.cleaner.cleanphoto.db.PhotoDao;
import com.ixtavik.boost.cleaner.cleanphoto.entry.ChildPhoto;
import com.ixtavik.boost.cleaner.cleanphoto.entry.GroupPhoto;
import com.ixtavik.boost.cleaner.cleanphoto.photoutils.PhotoRepository;
import com.ixtavik.boost.cleaner.cleanphoto.photoutils.SimilarPhoto;
import com.ixtavik.boost.cleaner.cleanphoto.service.MyIntentService;
import com.ixtavik.boost.cleaner.controller.FinishActivity;
import com.ixtavik.boost.cleaner.recyclebin.RecycleActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;

import javax.imageio.ImageIO;

/** The similar-photo screen groups look-alike photos and hides the checked ones into the recycle bin. */
@RunWith(RobolectricTestRunner.class)
public class PhotoCleanTest {
    /**
     * The media provider for the current test; one test swaps in a provider that refuses deletes.
     */
    private MediaStoreStandIn media;

    @Before
    public void setUp() {
        // Installed before each test, so the photo scan reads only the images added by that test.
        media = MediaStoreStandIn.install();
    }

    /**
     * a and b are the same left/right picture, b with 3 changed pixels; c is split top/bottom and
     * is not alike.
     */
    @Test
    public void groupsLookAlikesAndHidesTheCheckedOneIntoTheRecycleBin() throws Exception {
        // The last argument orders the photos: a (3000) is newer than b (2000), and b newer than c
        // (1000).
        File a = media.add(MediaStoreStandIn.IMAGE, "DCIM/a.png", png(0, 0), 3000);
        File b = media.add(MediaStoreStandIn.IMAGE, "DCIM/b.png", png(0, 3), 2000);
        File c = media.add(MediaStoreStandIn.IMAGE, "DCIM/c.png", png(1, 0), 1000);

        // Reaches the screen from the home drawer's photo item.
        final PhotoCleanActivity screen = AppDriver.open(AppDriver.drawer(AppDriver.startHome(), R.id.nav_photo));
        // Grouping runs in the background; the progress view hides when it is done.
        AppDriver.waitFor("the groups", () -> screen.findViewById(R.id.ll_progress).getVisibility() == View.GONE);

        assertEquals(2, screen.groupPhotos.size());
        // The look-alike group is at index 1 of groupPhotos.
        List<ChildPhoto> group = screen.groupPhotos.get(1).getChildPhotos();
        assertEquals(2, group.size());
        assertEquals(a.getPath(), group.get(0).getPath());
        assertEquals(b.getPath(), group.get(1).getPath());
        // The newest photo of the group stays unchecked; the older one is checked for removal.
        assertTrue(!group.get(0).isCheck() && group.get(1).isCheck());
        assertEquals(2, ((ListView) screen.findViewById(R.id.rl_group_list)).getAdapter().getCount());
        Button remove = screen.findViewById(R.id.bt_photo_remove);
        assertEquals(View.VISIBLE, remove.getVisibility());
        // The remove button is shown and enabled because one photo is checked.
        assertTrue(remove.isEnabled());

        remove.performClick();
        // Removal goes ahead only after the dialog's confirm view is tapped.
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_ph).performClick();
        // The photos are moved in the background, and then the screen finishes.
        AppDriver.waitFor("the finish screen", () -> screen.isFinishing());

        Intent finish = shadowOf(screen).getNextStartedActivity();
        assertEquals(FinishActivity.class.getName(), finish.getComponent().getClassName());
        // The finish screen receives the "photoclen" flag.
        assertEquals("photoclen", finish.getStringExtra("flag"));
        // A removed photo is renamed in place with a leading dot.
        File hidden = new File(b.getParentFile(), ".b.png");
        assertTrue(!b.exists() && hidden.exists() && a.exists() && c.exists());
        // The removed photo's row is gone from the media store.
        assertEquals(0, media.count(b.getPath()));
        // The dump list ends with "*" and the hidden path, which is how the recycle bin entry is
        // recorded.
        assertTrue(PhotoClearApplication.getApplication().getDumpPhoto().endsWith("*" + hidden.getPath()));
    }

    @Test
    public void menuOpensRecycleBinAndNoLookAlikesShowsTheEmptyView() throws Exception {
        // Two photos that are not alike, so no group is formed.
        media.add(MediaStoreStandIn.IMAGE, "DCIM/a.png", png(0, 0), 2000);
        media.add(MediaStoreStandIn.IMAGE, "DCIM/c.png", png(1, 0), 1000);
        final PhotoCleanActivity screen = AppDriver.open(AppDriver.drawer(AppDriver.startHome(), R.id.nav_photo));
        AppDriver.waitFor("the groups", () -> screen.findViewById(R.id.ll_progress).getVisibility() == View.GONE);

        // With no groups, the empty view shows and both the list and the remove button are hidden.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.ll_hide_nophoto).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.ll_listshow).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.bt_photo_remove).getVisibility());

        // Picks the recycle item from the toolbar menu and returns the intent it started.
        Intent recycle = AppDriver.menu(screen, R.id.toolbar, R.id.action_recycle);
        assertEquals(RecycleActivity.class.getName(), recycle.getComponent().getClassName());
        // The recycle bin opens with the "photo" flag, and the photo screen finishes behind it.
        assertEquals("photo", recycle.getStringExtra("flag"));
        assertTrue(screen.isFinishing());
    }

    /**
     * Three left/right photos with 0, 2 and 4 changed pixels, dated 4000, 3000 and 2000, so all
     * three look alike and a is the newest.
     */
    @Test
    public void homeFingerprintsAheadAndGroupsKeepTheNewestOfEachLookAlikeSet() throws Exception {
        File a = media.add(MediaStoreStandIn.IMAGE, "Pictures/r1.png", png(0, 0), 4000);
        File b = media.add(MediaStoreStandIn.IMAGE, "Pictures/r2.png", png(0, 2), 3000);
        File c = media.add(MediaStoreStandIn.IMAGE, "Pictures/r3.png", png(0, 4), 2000);
        // Starting home starts MyIntentService; it is then run synchronously on the intent home
        // started.
        AppDriver.startHome();
        Robolectric.buildIntentService(MyIntentService.class, AppDriver.startedService(MyIntentService.class)).handleIntent();
        // The service stored a fingerprint for each photo path ahead of the photo screen.
        Map<String, long[]> stored = new PhotoDao(AppDriver.context()).getFingerprints();
        assertTrue(stored.containsKey(a.getPath()) && stored.containsKey(b.getPath()) && stored.containsKey(c.getPath()));

        List<ChildPhoto> photos = PhotoRepository.getPhoto(AppDriver.context());
        // The repository returns the newest photo first, so the list order is a, b, c.
        assertEquals(a.getPath(), photos.get(0).getPath());
        List<GroupPhoto> groups = SimilarPhoto.findNew(AppDriver.context(), photos);
        assertEquals(1, groups.size());
        List<ChildPhoto> group = groups.get(0).getChildPhotos();
        assertEquals(3, group.size());
        assertEquals(a.getPath(), group.get(0).getPath());
        // One group of three: the newest kept, both older ones checked.
        assertTrue(!group.get(0).isCheck() && group.get(1).isCheck() && group.get(2).isCheck());

        // a photo rewritten since its fingerprint (its date changed) is fingerprinted again
        AppDriver.plant("Pictures/r3.png", png(1, 0));
        // r3 is at index 2 by date; its new date no longer matches the stored fingerprint, so r3
        // is fingerprinted again and read as the new top/bottom picture.
        photos.get(2).setDate(5000);
        groups = SimilarPhoto.findNew(AppDriver.context(), photos);
        // Without r3, the group holds only r1 and r2.
        assertEquals(2, groups.get(0).getChildPhotos().size());
    }

    @Test
    public void removalSkipsAPhotoItCannotRenameAndEndsWhenTheMediaDeleteIsRefused() throws Exception {
        // Every media delete now throws a SecurityException, and the photo screen must still
        // finish.
        media = Robolectric.setupContentProvider(RefusingMediaStore.class, MediaStore.AUTHORITY);
        media.add(MediaStoreStandIn.IMAGE, "Pictures/r1.png", png(0, 0), 4000);
        // r2 and r3 are the checked older photos; r1 is the newest and kept.
        File b = media.add(MediaStoreStandIn.IMAGE, "Pictures/r2.png", png(0, 2), 3000);
        File c = media.add(MediaStoreStandIn.IMAGE, "Pictures/r3.png", png(0, 4), 2000);
        final PhotoCleanActivity screen = AppDriver.open(AppDriver.drawer(AppDriver.startHome(), R.id.nav_photo));
        AppDriver.waitFor("the groups", () -> screen.findViewById(R.id.ll_progress).getVisibility() == View.GONE);

        // the checked r2 leaves the storage (e.g. the card is taken out) before the removal
        assertTrue(b.delete());
        // r2's file is already gone, so it cannot be renamed.
        screen.findViewById(R.id.bt_photo_remove).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.tv_confirm_ph).performClick();
        AppDriver.waitFor("the finish screen", () -> screen.isFinishing());

        String dump = PhotoClearApplication.getApplication().getDumpPhoto();
        // Only r3 is hidden and recorded; nothing is recorded for r2.
        assertTrue(dump, dump.endsWith("*" + new File(c.getParentFile(), ".r3.png").getPath()) && !dump.contains(".r2.png"));
        // r2's media row stays, since its removal was skipped.
        assertEquals(1, media.count(b.getPath()));
    }

    /** A media store whose deletes are refused, as for media the app does not own. */
    public static class RefusingMediaStore extends MediaStoreStandIn {
        /**
         * Every delete throws, whatever the uri or selection.
         */
        @Override
        public int delete(Uri uri, String selection, String[] args) {
            throw new SecurityException("not the owner");
        }
    }

    /** A 64 x 64 photo split in two halves (pattern 0: left/right, 1: top/bottom), with some pixels changed. */
    private static byte[] png(int pattern, int changed) throws IOException {
        // RGB with no alpha, so only the colours set below end up in the PNG.
        BufferedImage image = new BufferedImage(64, 64, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 64; y++) {
            for (int x = 0; x < 64; x++) {
                // Pattern 0 splits at x < 32 (left/right), any other pattern at y < 32
                // (top/bottom).
                boolean first = pattern == 0 ? x < 32 : y < 32;
                image.setRGB(x, y, pattern == 0 ? (first ? 0xC03020 : 0xF0E0D0) : (first ? 0x2040C0 : 0x40A040));
            }
        }
        // The changed pixels are set to black along row 10, starting at x = 10; 0 leaves the
        // picture unchanged.
        for (int i = 0; i < changed; i++) {
            image.setRGB(10 + i, 10, 0x000000);
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // ImageIO runs on the test JVM, and the bytes are written as files that the screen reads.
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }
}
