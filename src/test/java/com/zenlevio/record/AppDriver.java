/*
 * Base for the Robolectric tests: each test gets a newly set-up Medical_record activity on a
 * landscape 1280x800dp screen, and helpers drive its views as a user would. Before the activity is
 * built, start closes and clears the static database handle so that the activity opens its own.
 * Subclasses that override start call super first and then navigate to their screen. Views are
 * looked up in the showing dialog before the activity, so text, type and click also reach dialog
 * fields. query reads back from the same static handle what the screens stored.
 */
package com.zenlevio.record;

import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.database.Cursor;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import java.time.Duration;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Starts Medical_record on a fresh copy of the bundled database and works it as a user does. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1280dp-h800dp-land")
public abstract class AppDriver {
    Medical_record app;

    @Before
    public void start() {
        // db is static and outlives each activity; StartTest calls start a second time within one
        // test, so the old handle must be closed here too.
        if (Medical_record.db != null)
            Medical_record.db.close();
        Medical_record.db = null;
        app = Robolectric.buildActivity(Medical_record.class).setup().get();
    }

    /** The view with this id in the dialog on top, or else on the screen. */
    View view(int id) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // getLatestDialog can still return a dismissed dialog, hence the isShowing check; an id
        // that the dialog lacks falls back to the activity.
        View found = dialog != null && dialog.isShowing() ? dialog.findViewById(id) : null;
        return found != null ? found : app.findViewById(id);
    }

    String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    void type(int id, String text) {
        ((TextView) view(id)).setText(text);
    }

    void click(int id) {
        view(id).performClick();
    }

    void tapPatient(int position) {
        // The view is null and the position doubles as the row id, so the list's item listener
        // gets only the position to work with.
        app.plist.performItemClick(null, position, position);
    }

    void addPatient(String name, String sex) {
        // The last row is the add entry, which opens the patient form; with no patients it is row
        // 0.
        tapPatient(app.personlist.length - 1);
        type(R.id.name, name);
        type(R.id.sex, sex);
        click(R.id.pADD);
    }

    /** Adds a patient and opens its record screen. */
    void openRecord() {
        addPatient("Ann", "F");
        tapPatient(0);
        click(R.id.PNext);
    }

    void touch(View view, int action, float x, float y) {
        // Down time, event time and meta state are all 0, and x, y are local to the receiving
        // view.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    void tapBox(int index) {
        View box = app.VA.elementAt(index).contentBox;
        // A down then an up at 5,5, just inside the box's top-left corner, is a plain tap.
        touch(box, MotionEvent.ACTION_DOWN, 5, 5);
        touch(box, MotionEvent.ACTION_UP, 5, 5);
    }

    void holdBox(int index) {
        touch(app.VA.elementAt(index).contentBox, MotionEvent.ACTION_DOWN, 5, 5);
        // The box stays pressed with no up event while the paused main looper advances one second,
        // past the long-press delay.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
    }

    /** Taps the picture at x, y, then ADD, and saves the note with this text, type and priority. */
    void writeNote(float x, float y, String text, int type, int priority) {
        touch(app.image, MotionEvent.ACTION_DOWN, x, y);
        click(R.id.ADD);
        type(R.id.Arec_edit, text);
        // type and priority are radio button ids, clicked like any other view.
        click(type);
        click(priority);
        click(R.id.Save);
    }

    String query(String sql) {
        Cursor cursor = Medical_record.db.rawQuery(sql, null);
        StringBuilder rows = new StringBuilder();
        while (cursor.moveToNext())
            for (int i = 0; i < cursor.getColumnCount(); i++)
                rows.append(i == 0 && rows.length() > 0 ? ";" : i > 0 ? "," : "").append(cursor.getString(i));
        cursor.close();
        return rows.toString();
    }
}
