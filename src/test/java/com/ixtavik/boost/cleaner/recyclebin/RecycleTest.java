/*
 * Tests plant hidden files with hide, which writes each file and adds a "time*path" record through
 * saveDumpPhoto for photos or saveWhatsAll for files under WhatsApp/Media. Each test then opens
 * RecycleActivity and works through its FragmentPhoto and FragmentWhats pages. Opening the bin
 * removes records older than seven days together with their files. Recover renames a hidden file
 * to its name without the leading dot, and delete removes it after the dialog's confirm. The first
 * two tests also cover the select-all box and the photo-only layout. The third checks that a
 * failed recovery leaves the records of the files it did not recover. After each test the static
 * PhotoClearApplication.isInstallWhatsApp is reset, so the next test starts as if com.whatsapp
 * were absent.
 */
package com.ixtavik.boost.cleaner.recyclebin;

import static com.ixtavik.boost.cleaner.AppDriver.fragment;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import com.ixtavik.boost.cleaner.AppDriver;
import com.ixtavik.boost.cleaner.MediaStoreStandIn;
import com.ixtavik.boost.cleaner.PhotoClearApplication;
import com.ixtavik.boost.cleaner.R;
import com.ixtavik.boost.cleaner.recyclebin.fragment.FragmentPhoto;
import com.ixtavik.boost.cleaner.recyclebin.fragment.FragmentWhats;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

/** The recycle bin recovers and deletes hidden photos and WhatsApp files; records older than 7 days expire. */
@RunWith(RobolectricTestRunner.class)
public class RecycleTest {
    /**
     * Records are dated 8 days, 7 days plus one second, and 6 days back, which brackets the
     * seven-day limit on both sides.
     */
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private final PhotoClearApplication app = PhotoClearApplication.getApplication();

    @After
    public void forgetWhatsApp() {
        // the home screen keeps it in a static field, which outlives this test
        PhotoClearApplication.isInstallWhatsApp = false;
    }

    @Test
    public void recoversAPhotoDeletesAWhatsAppFileAndExpiresOldRecords() throws Exception {
        MediaStoreStandIn.install();
        // With com.whatsapp installed the home screen reports it, so the bin shows its tab bar and
        // both pages.
        AppDriver.installApp("com.whatsapp", new byte[10]);
        long now = System.currentTimeMillis();
        File photo = hide("DCIM/.photo.png", now, false);
        File oldPhoto = hide("DCIM/.old.png", now - 8 * DAY, false);
        File recent = hide("DCIM/.recent.png", now - 6 * DAY, false);
        File voice = hide("WhatsApp/Media/.voice.opus", now, true);
        File oldVoice = hide("WhatsApp/Media/.old.opus", now - 7 * DAY - 1000, true);

        RecycleActivity bin = AppDriver.open(AppDriver.drawer(AppDriver.startHome(), R.id.nav_recovery));
        assertEquals(View.VISIBLE, bin.findViewById(R.id.tl_title).getVisibility());
        // Expiry happens when the bin opens, before any tap: the expired files and their records
        // are gone, while the 6-day one survives.
        assertFalse(oldPhoto.exists());
        assertFalse(oldVoice.exists());
        assertTrue(recent.exists());
        assertFalse(app.getDumpPhoto().contains(oldPhoto.getPath()));
        assertFalse(app.getWhatsAll().contains(oldVoice.getPath()));
        assertTrue(app.getDumpPhoto().contains(recent.getPath()));

        View photos = fragment(bin, FragmentPhoto.class).getView();
        // The first photo row is ticked alone, so only the hidden photo.png is renamed to its
        // visible name and dropped from the photo record.
        tick(photos, 0);
        photos.findViewById(R.id.btn_recover).performClick();
        AppDriver.idle();
        assertFalse(photo.exists());
        assertTrue(new File(photo.getParentFile(), "photo.png").exists());
        assertFalse(app.getDumpPhoto().contains(photo.getPath()));
        assertEquals(2, ((RecyclerView) photos.findViewById(R.id.rlv_recycle)).getAdapter().getItemCount());
        // nothing ticked now: delete asks for a selection instead of confirming the last one again
        photos.findViewById(R.id.btn_delete).performClick();
        assertEquals("Please select the file", ShadowToast.getTextOfLatestToast());

        View whats = fragment(bin, FragmentWhats.class).getView();
        tick(whats, 0);
        whats.findViewById(R.id.btn_delete).performClick();
        // The delete goes through the dialog's confirm; neither the hidden name nor the visible
        // name may remain, which tells a delete apart from a recover.
        ShadowDialog.getLatestDialog().findViewById(R.id.recover_tv_confirm).performClick();
        AppDriver.idle();
        assertFalse(voice.exists());
        assertFalse(new File(voice.getParentFile(), "voice.opus").exists());
        assertFalse(app.getWhatsAll().contains(voice.getPath()));
        assertEquals(1, ((RecyclerView) whats.findViewById(R.id.rlv_recycle)).getAdapter().getItemCount());
    }

    @Test
    public void withoutWhatsAppThePhotoMenuOpensOnlyPhotosAndSelectAllDeletesThem() throws Exception {
        MediaStoreStandIn.install();
        long now = System.currentTimeMillis();
        File one = hide("DCIM/.one.png", now, false);
        File two = hide("DCIM/.two.png", now, false);
        // A record under WhatsApp/Media is planted without installing com.whatsapp, to show that
        // the photo-only bin leaves it untouched.
        app.saveWhatsAll(now + "*" + AppDriver.plant("WhatsApp/Media/.kept.opus", new byte[1]).getPath());

        // startHome decides from the installed packages whether com.whatsapp is present; here it
        // is not, so the bin gets a single page.
        AppDriver.startHome(); // finds no WhatsApp
        // the intent the similar-photo screen's menu sends
        Intent fromMenu = new Intent(AppDriver.context(), RecycleActivity.class).putExtra("flag", "photo");
        RecycleActivity bin = AppDriver.open(fromMenu);
        assertEquals(View.GONE, bin.findViewById(R.id.tl_title).getVisibility());
        assertEquals(1, ((ViewPager) bin.findViewById(R.id.vp_group)).getAdapter().getCount());
        View photos = fragment(bin, FragmentPhoto.class).getView();
        // cb_recover_fr ticks every photo at once; once the list is empty after the delete, the
        // box is hidden.
        photos.findViewById(R.id.cb_recover_fr).performClick();
        photos.findViewById(R.id.btn_delete).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.recover_tv_confirm).performClick();
        AppDriver.idle();

        assertFalse(one.exists() || two.exists());
        // Both planted paths end in png, so no "png" left in the record means both records were
        // removed.
        assertFalse(app.getDumpPhoto().contains("png"));
        assertEquals(View.GONE, photos.findViewById(R.id.cb_recover_fr).getVisibility());
        assertTrue(app.getWhatsAll().contains("kept.opus"));
    }

    @Test
    public void aFailedRecoveryKeepsTheRecordsOfTheFilesNotRecovered() throws Exception {
        MediaStoreStandIn.install();
        AppDriver.installApp("com.whatsapp", new byte[10]);
        long now = System.currentTimeMillis();
        File photo = hide("DCIM/.kept.png", now, false);
        File voice = hide("WhatsApp/Media/.kept.opus", now, true);
        // removed outside the app: these renames, tried first, fail
        hide("DCIM/.gone.png", now, false).delete();
        hide("WhatsApp/Media/.gone.opus", now, true).delete();

        RecycleActivity bin = AppDriver.open(AppDriver.drawer(AppDriver.startHome(), R.id.nav_recovery));
        // Each page gets select-all and recover in turn; the single idle afterwards runs the work
        // both recoveries queued.
        for (View page : new View[]{fragment(bin, FragmentPhoto.class).getView(), fragment(bin, FragmentWhats.class).getView()}) {
            page.findViewById(R.id.cb_recover_fr).performClick();
            page.findViewById(R.id.btn_recover).performClick();
        }
        AppDriver.idle();
        // not recovered, so still in the bin
        assertTrue(photo.exists() && voice.exists());
        // The records of the files that stayed hidden are kept, so the bin still matches what is
        // on disk.
        assertTrue(app.getDumpPhoto().contains(photo.getPath()));
        assertTrue(app.getWhatsAll().contains(voice.getPath()));
    }

    /** A hidden file with its recycle record, as the photo cleaner and the WhatsApp cleaner leave them. */
    private File hide(String path, long time, boolean whats) throws Exception {
        File file = AppDriver.plant(path, new byte[100]);
        if (whats) {
            app.saveWhatsAll(time + "*" + file.getPath());
        } else {
            app.saveDumpPhoto(time + "*" + file.getPath());
        }
        return file;
    }

    private static void tick(View page, int position) {
        // The holder exists only for a bound row; a position that is not laid out gives null and a
        // NullPointerException here.
        RecyclerView grid = page.findViewById(R.id.rlv_recycle);
        grid.findViewHolderForAdapterPosition(position).itemView.findViewById(R.id.cb_check_photo).performClick();
    }
}
