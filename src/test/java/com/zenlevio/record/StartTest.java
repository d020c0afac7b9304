/*
 * Tests what starting the activity does: the database file is placed under external storage, and
 * the list holds only the add entry. A database whose version row differs is replaced on the next
 * start. The back key does not finish the activity.
 */
package com.zenlevio.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.os.Environment;
import android.view.KeyEvent;

import java.io.File;

import org.junit.Test;

public class StartTest extends AppDriver {
    @Test
    public void firstStartCopiesTheDatabaseAndListsOnlyTheAddEntry() {
        assertTrue(new File(Environment.getExternalStorageDirectory(), "medical_record/medical_record.db").exists());
        assertEquals(1, app.plist.getAdapter().getCount());
        assertEquals(app.getString(R.string.add_person), app.plist.getAdapter().getItem(0));
    }

    @Test
    public void aCopyOfAnotherVersionIsReplaced() {
        Medical_record.db.execSQL("update version set version = '0'");
        Medical_record.db.execSQL("insert into person (id, name) values (5, 'Old')");
        // A second start closes the handle and builds a new activity. That activity sees version
        // '0' and replaces the database, so the version reads 1 again and Old is gone.
        start();
        assertEquals("1", query("select * from version"));
        assertEquals("0", query("select count(*) from person"));
    }

    @Test
    public void theBackKeyIsSwallowed() {
        app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        app.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        // The back key was sent as both down and up, and the activity still does not finish.
        assertFalse(app.isFinishing());
    }
}
