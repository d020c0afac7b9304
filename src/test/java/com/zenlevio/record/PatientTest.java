/*
 * Tests the patient list, which starts with only the add entry and shows each patient as "id name"
 * above it. Adding goes through the form opened from the last row, and Cancel leaves the person
 * table empty. A long press on a patient reopens the form filled in, and saving it updates the
 * same id. A long press on the add entry returns false and opens nothing.
 */
package com.zenlevio.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import org.junit.Test;

public class PatientTest extends AppDriver {
    @Test
    public void patientsAddedFromTheEmptyListAreListed() {
        addPatient("Ann", "F");
        addPatient("Bob", "M");
        assertNotNull(app.findViewById(R.id.plist));
        assertEquals(3, app.plist.getAdapter().getCount());
        assertEquals("0 Ann", app.plist.getAdapter().getItem(0));
        assertEquals("1 Bob", app.plist.getAdapter().getItem(1));
        // Ids start at 0 in the order of adding, and height and weight left blank are stored as 0.
        assertEquals("0,Ann,0,0;1,Bob,0,0", query("select id, name, height, weight from person order by id"));
    }

    @Test
    public void cancelStoresNothing() {
        // With no patients, row 0 is the add entry.
        tapPatient(0);
        type(R.id.name, "Ann");
        click(R.id.pCancel);
        assertNotNull(app.findViewById(R.id.plist));
        assertEquals("0", query("select count(*) from person"));
    }

    @Test
    public void aLongPressEditsThePatient() {
        addPatient("Ann", "F");
        // The listener is called directly with a null view; position 0 is Ann, the only patient.
        app.plist.getOnItemLongClickListener().onItemLongClick(app.plist, null, 0, 0);
        assertEquals("Ann", text(R.id.name));
        assertEquals("F", text(R.id.sex));
        type(R.id.name, "Anna");
        type(R.id.height, "160.5");
        click(R.id.pADD);
        assertEquals("0,Anna,160.5", query("select id, name, height from person"));
        assertEquals("0 Anna", app.plist.getAdapter().getItem(0));
    }

    @Test
    public void aLongPressOnTheAddEntryOpensNothing() {
        assertFalse(app.plist.getOnItemLongClickListener().onItemLongClick(app.plist, null, 0, 0));
        assertNotNull(app.findViewById(R.id.plist));
    }
}
