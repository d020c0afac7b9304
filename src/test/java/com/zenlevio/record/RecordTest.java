/*
 * Tests the record screen, which each test reaches through openRecord with Ann as patient 0. A
 * down touch on the picture followed by ADD and the edit dialog writes an A note to arec; a note
 * of another type becomes a rec row under the current A note. Every note appears as a box in
 * rlayout and as an ASOP in app.VA. Tapping a box selects it for the son and brother buttons,
 * holding it opens the edit dialog, and dragging it onto another box's row changes its parent.
 * Results are read from the tables and from the ASOP objects.
 */
package com.zenlevio.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;
import android.view.MotionEvent;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class RecordTest extends AppDriver {
    @Override
    public void start() {
        super.start();
        openRecord();
    }

    /** An A note at 200, 300, then its S child, each shown as a box. */
    void writeNoteWithChild() {
        writeNote(200, 300, "fever", R.id.radio_A, R.id.radio_prio_3);
        tapBox(0);
        click(R.id.btnAddSon);
    }

    @Test
    public void aTapOnThePictureWritesAnANoteAtThatPoint() {
        writeNote(200, 300, "fever", R.id.radio_A, R.id.radio_prio_3);
        assertEquals("1,0,3,fever", query("select aid, id, priority, txt from arec"));
        // Coordinates are stored divided by B_width and B_height, so x 200 is stored as 200 /
        // B_width, while the box keeps the raw 200 in base_x.
        assertEquals(200 / app.B_width, Float.parseFloat(query("select x from arec")), 1e-4);
        assertEquals(300 / app.B_height, Float.parseFloat(query("select y from arec")), 1e-4);
        ASOP note = app.VA.elementAt(0);
        assertEquals("fever", note.contentBox.getText().toString());
        // Note boxes are placed in rlayout, not in zoomview.
        assertSame(app.rlayout, note.contentBox.getParent());
        assertEquals(200, note.base_x, 0.5);
        // Robolectric's clock stands at the epoch: January is month 01
        assertEquals("1970.01.01 00:00:00", query("select dtime from arec"));
    }

    @Test
    public void holdingABoxEditsItsTextAndPriority() {
        writeNote(200, 300, "fever", R.id.radio_A, R.id.radio_prio_3);
        // Holding the box opens the edit dialog filled in with the note's text.
        holdBox(0);
        assertEquals("fever", text(R.id.Arec_edit));
        type(R.id.Arec_edit, "high fever");
        click(R.id.radio_prio_7);
        click(R.id.Save);
        assertEquals("7,high fever", query("select priority, txt from arec"));
        assertEquals("high fever", app.VA.elementAt(0).contentBox.getText().toString());
    }

    @Test
    public void prevAndNextBrowseThePatientsANotes() {
        writeNote(200, 300, "fever", R.id.radio_A, R.id.radio_prio_0);
        writeNote(200, 400, "cough", R.id.radio_A, R.id.radio_prio_0);
        // Both notes were written at the same clock time, so the later dtime given to cough fixes
        // the order that next and prev follow.
        Medical_record.db.execSQL("update arec set dtime = '9999' where txt = 'cough'");
        holdBox(0);
        click(R.id.next);
        assertEquals("fever", text(R.id.Arec_edit));
        click(R.id.prev);
        assertEquals("cough", text(R.id.Arec_edit));
    }

    @Test
    public void deletingThePatientsLastNoteClearsTheScreen() {
        writeNote(200, 300, "fever", R.id.radio_A, R.id.radio_prio_3);
        holdBox(0);
        click(R.id.Delete);
        AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // Runs whatever the confirm click left queued on the main looper before the checks.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("0", query("select count(*) from arec"));
        assertTrue(app.VA.isEmpty());
        // Once the note's box is removed, one child is left in rlayout.
        assertEquals(1, app.rlayout.getChildCount());
    }

    @Test
    public void addSonWritesAChildOfTheSelectedNote() {
        writeNoteWithChild();
        // The child's rec row: rid 1 under aid 1, type S, parent 1.
        assertEquals("1,1,S,1", query("select rid, aid, rtype, parent from rec"));
        assertEquals(2, app.VA.size());
        // The new child's ASOP takes index 0 of VA, pushing the A note to index 1, and links to it
        // as parent.
        assertSame(app.VA.elementAt(1), app.VA.elementAt(0).parent);
    }

    @Test
    public void addBrotherWritesAParallelNoteOnlyBesideAChildOfAnANote() {
        writeNoteWithChild();
        // Index 0 is the S child, so the brother button writes a C row beside it.
        tapBox(0);
        click(R.id.btnAddBrother);
        assertEquals("1,1,S,1;2,1,C,1", query("select rid, aid, rtype, parent from rec"));
        // The C note now sits at index 1, which leaves the A note at index 2; it is not a child,
        // so a toast refuses and the row count stays 2.
        tapBox(2);
        click(R.id.btnAddBrother);
        assertEquals("無法新增平行節點", ShadowToast.getTextOfLatestToast());
        assertEquals("2", query("select count(*) from rec"));
    }

    @Test
    public void sonAndBrotherBeforeAnyBoxIsTappedWriteNothing() {
        // With no box tapped there is no selected note, so neither button writes a row.
        click(R.id.btnAddSon);
        click(R.id.btnAddBrother);
        assertEquals("0", query("select count(*) from rec"));
    }

    @Test
    public void okOnTheTappedPointsDialogShowsEachBoxOnce() {
        writeNoteWithChild();
        int shown = app.rlayout.getChildCount();
        // A down touch with no ADD opens the tapped points dialog. Its OK must leave one child in
        // zoomview and must not add the existing boxes to rlayout again.
        touch(app.image, MotionEvent.ACTION_DOWN, 200, 600);
        click(R.id.OK);
        assertEquals(1, app.zoomview.getChildCount());
        assertEquals(shown, app.rlayout.getChildCount());
    }

    @Test
    public void aTapInTheGAreaOpensThePatientPage() {
        // The point 50, 10 falls in the G area, so the touch leads straight to the patient page.
        touch(app.image, MotionEvent.ACTION_DOWN, 50, 10);
        assertEquals("id=0 name=Ann  gender=F", text(R.id.basic));
    }

    /** Writes a note of this type under the A note at 200, 300, which the tap on its box makes current. */
    void writeNoteUnderANote(String text, int type, int priority) {
        writeNote(200, 300, "fever", R.id.radio_A, R.id.radio_prio_0);
        tapBox(0);
        // The second note is not of type A, so it goes into rec under the A note that the tap made
        // current.
        writeNote(100, 500, text, type, priority);
    }

    @Test
    public void anONoteIsWrittenUnderTheCurrentANote() {
        writeNoteUnderANote("rash", R.id.radio_O, R.id.radio_prio_2);
        assertEquals("1,2,O,rash", query("select aid, priority, rtype, txt from rec"));
        // The new note's ASOP is at index 0 with mtype 2.
        assertEquals(2, app.VA.elementAt(0).mtype);
    }

    @Test
    public void theOtherTypesAreWrittenAsTheEditDialogMapsThem() {
        writeNoteUnderANote("x-ray", R.id.radio_PE, R.id.radio_prio_1);
        assertEquals("1,1,E,x-ray", query("select aid, priority, rtype, txt from rec"));
        // The PE radio is written as rtype E and gives mtype 4.
        assertEquals(4, app.VA.elementAt(0).mtype);
    }

    @Test
    public void addSonUnderAnONoteWritesAnONote() {
        writeNoteUnderANote("rash", R.id.radio_O, R.id.radio_prio_2);
        tapBox(0);
        click(R.id.btnAddSon);
        // The first O row's parent reads back empty; the son is also of type O, with parent 1.
        assertEquals("1,O,;2,O,1", query("select rid, rtype, parent from rec order by rid"));
    }

    /** Drags the note's box by its top-left corner onto the row of the other note, and drops it. */
    void drag(ASOP note, ASOP onto) {
        touch(note.contentBox, MotionEvent.ACTION_DOWN, 5, 5);
        // Moving from local 5,5 by the gap between the two TOP values brings the touch onto the
        // other box's row; x 150 also shifts it sideways.
        touch(note.contentBox, MotionEvent.ACTION_MOVE, 150, 5 + onto.TOP - note.TOP);
        touch(note.contentBox, MotionEvent.ACTION_UP, 150, 5 + onto.TOP - note.TOP);
    }

    @Test
    public void aDroppedChildTakesTheNoteUnderItAsParent() {
        writeNoteWithChild();
        tapBox(0);
        click(R.id.btnAddBrother);
        ASOP s = app.VA.elementAt(0), c = app.VA.elementAt(1);
        drag(c, s);
        // After the drop, C's parent is S, and its row's rtype becomes S.
        assertSame(s, c.parent);
        assertEquals("1,S,1;2,S,1", query("select rid, rtype, parent from rec order by rid"));
    }

    @Test
    public void aDraggedANoteKeepsNoParent() {
        writeNoteWithChild();
        // A second A note, lower on the picture, which ends up last in VA.
        writeNote(200, 600, "cough", R.id.radio_A, R.id.radio_prio_0);
        ASOP child = app.VA.elementAt(0), lower = app.VA.lastElement();
        drag(lower, child);
        // An A note dropped onto a child still has no parent and keeps mtype 0.
        assertNull(lower.parent);
        assertEquals(0, lower.mtype);
    }
}
