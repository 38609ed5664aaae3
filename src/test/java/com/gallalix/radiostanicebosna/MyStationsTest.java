/*
 * Drives the My Stations form that the drawer opens. Stations are added, a repeated or half-filled
 * entry is refused with a toast, a row is played and a long press removes a row. The form's fields
 * and list are looked up in the fragment's view after the looper has run the fragment transaction.
 */
package com.gallalix.radiostanicebosna;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;

import com.gallalix.radiostanicebosna.activitis.MainActivity;
import com.google.android.material.navigation.NavigationView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MyStationsTest {

    @Test
    public void stationsAreAddedListedPlayedRefusedAndRemoved() throws Exception {
        MainActivity activity = TestSupport.openMain();
        NavigationView drawer = activity.findViewById(R.id.navigation_view);
        activity.onNavigationItemSelected(drawer.getMenu().findItem(R.id.menu_add));
        shadowOf(Looper.getMainLooper()).idle();
        View view = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container).requireView();
        EditText name = view.findViewById(R.id.et_name);
        EditText link = view.findViewById(R.id.et_link);
        ListView list = view.findViewById(R.id.list);
        // The third entry reuses the first link under a new name and is refused as existing, so
        // duplicates are judged by link; the fourth entry lacks a name. A zero in refusals marks
        // an accepted entry, whose toast is not checked.
        String[][] entries = {{"Mine", "http://127.0.0.1:1/mine"}, {"Other", "http://127.0.0.1:1/other"}, {"Mine again", "http://127.0.0.1:1/mine"}, {"", "http://127.0.0.1:1/x"}};
        int[] refusals = {0, 0, R.string.station_exists, R.string.fill_both_fields};
        for (int i = 0; i < entries.length; i++) {
            name.setText(entries[i][0]);
            link.setText(entries[i][1]);
            view.findViewById(R.id.btn_form).performClick();
            if (refusals[i] != 0) {
                assertEquals(activity.getString(refusals[i]), ShadowToast.getTextOfLatestToast());
            }
        }
        // Only the two accepted stations are listed, in the order they were added.
        assertEquals(2, list.getCount());
        assertEquals("Other", StationsTest.row(list, 1));
        StationsTest.tapPlays(activity, list, 1);
        // A long press on row 0 removes Mine, so Other moves up to row 0.
        list.getOnItemLongClickListener().onItemLongClick(list, null, 0, 0);
        assertEquals(1, list.getCount());
        assertEquals("Other", StationsTest.row(list, 0));
    }
}
