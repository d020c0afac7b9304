/*
 * Tests the patient page, which each test reaches by adding Ann as patient 0 and tapping her row.
 * They check the header text and the way back to the list. They also check that the G, S and B
 * buttons open an editor whose Save writes gpsb rows tagged with a lower-case type letter and
 * whose Discard writes nothing.
 */
package com.zenlevio.record;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class DetailTest extends AppDriver {
    @Override
    public void start() {
        super.start();
        addPatient("Ann", "F");
        tapPatient(0);
    }

    @Test
    public void thePageShowsThePatientAndPrevReturnsToTheList() {
        assertEquals("id=0 name=Ann  gender=F", text(R.id.basic));
        click(R.id.PPrev);
        assertNotNull(app.findViewById(R.id.plist));
    }

    @Test
    public void aGNoteIsSavedThenUpdatedInItsRow() {
        click(R.id.pG);
        type(R.id.GPSB_edit, "healthy");
        click(R.id.Save);
        // After saving, the button shows its letter, the save time as yyyy.MM.dd HH:mm:ss, and the
        // text, each separated by CRLF.
        assertTrue(text(R.id.pG).matches("G\r\n\\d{4}\\.\\d\\d\\.\\d\\d \\d\\d:\\d\\d:\\d\\d\r\nhealthy"));
        click(R.id.pG);
        assertEquals("healthy", text(R.id.GPSB_edit));
        type(R.id.GPSB_edit, "asthma");
        click(R.id.Save);
        // The second save updates the same row: bid stays 1 and no second row appears.
        assertEquals("1,0,g,asthma", query("select bid, id, rt, txt from gpsb"));
        assertTrue(text(R.id.pG).endsWith("\r\nasthma"));
    }

    @Test
    public void theSNoteStoresItsFourParts() {
        click(R.id.pS);
        type(R.id.S_edit, "cough");
        type(R.id.Domicle_edit, "Taipei");
        type(R.id.Accapetion_edit, "nurse");
        type(R.id.Travel_edit, "none");
        click(R.id.Save);
        // One S save writes four rows, typed s, d, a and t, in that bid order.
        assertEquals("s,cough;d,Taipei;a,nurse;t,none", query("select rt, txt from gpsb where id = 0 order by bid"));
        assertTrue(text(R.id.pS).endsWith("cough\r\n - Domicle : Taipei\r\n - Occapetion : nurse\r\n - Travel : none"));
    }

    @Test
    public void discardStoresNothing() {
        click(R.id.B);
        type(R.id.GPSB_edit, "x");
        click(R.id.Discard);
        assertEquals("0", query("select count(*) from gpsb"));
        assertEquals("B", text(R.id.B));
    }
}
