/*
 * Exercises IntruderDBUtils on a Robolectric context. Three records for two packages are saved.
 * They are then read by package and read flag, listed in full and for today, updated, deleted one
 * by one and finally cleared.
 */
package com.ixtavik.boost.cleaner.applock;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ixtavik.boost.cleaner.AppDriver;
import com.ixtavik.boost.cleaner.applock.db.IntruderDBUtils;
import com.ixtavik.boost.cleaner.applock.entity.IntruderEntity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Intruder records kept through IntruderDBUtils on the xutils replacement. */
@RunWith(RobolectricTestRunner.class)
public class IntruderRecordsTest {

    @Test
    public void savesFindsCountsAndDeletes() {
        Context context = AppDriver.context();
        // A fresh context starts with no intruder records.
        assertTrue(IntruderDBUtils.noFindIntruder(context));
        // The records are saved out of date order, so the order checked below must come from
        // sorting by date taken.
        IntruderDBUtils.saveIntruder(context, new IntruderEntity("com.example.mail", "0", 1000L));
        IntruderDBUtils.saveIntruder(context, new IntruderEntity("com.example.bank", "1", 3000L));
        IntruderDBUtils.saveIntruder(context, new IntruderEntity("com.example.mail", "1", 2000L));

        assertFalse(IntruderDBUtils.noFindIntruder(context));
        // Of the two mail records, only the one at 2000 has read flag "1".
        assertEquals(2000L, IntruderDBUtils.findIntruderByPackageNameAndReadFlag(context, "com.example.mail", "1").getDateTaken());
        assertNull(IntruderDBUtils.findIntruderByPackageNameAndReadFlag(context, "com.example.bank", "0"));
        List<IntruderEntity> all = IntruderDBUtils.findAllIntruder(context);
        assertEquals(3, all.size());
        // The full list is newest first: 3000, 2000, 1000.
        assertEquals(3000L, all.get(0).getDateTaken());
        assertEquals(1000L, all.get(2).getDateTaken());
        // Given 1000L, two of the three records count as today's.
        assertEquals(2, IntruderDBUtils.findAllIntruderForToDay(context, 1000L).size());

        // The record found here must be the flag-"1" one. After it is marked "0" and updated, no
        // mail record with flag "1" remains.
        IntruderEntity seen = IntruderDBUtils.findIntruderByPackageName(context, "com.example.mail");
        seen.setReadFlag("0");
        IntruderDBUtils.updateIntruder(context, seen);
        assertNull(IntruderDBUtils.findIntruderByPackageNameAndReadFlag(context, "com.example.mail", "1"));

        // Deleting by the row id the record got when saved leaves two records; clearing then
        // empties the store.
        IntruderDBUtils.deleteIntruderById(context, seen.getRowId());
        assertEquals(2, IntruderDBUtils.findAllIntruder(context).size());
        IntruderDBUtils.clearIntruder(context);
        assertTrue(IntruderDBUtils.noFindIntruder(context));
    }
}
