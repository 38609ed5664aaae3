/*
 * Exercises the station lists in the ViewPager2 tabs and the search screen, and supplies helpers
 * that the recording and My Stations tests reuse. tab selects a page and finds its list through
 * the fragment tag, and row reads a title from the adapter. tapPlays clicks a row and checks that
 * its station plays in the collapsed panel. The counts and names asserted come from the station
 * data the app ships with. Recent and Favorites fill up from taps made earlier in the same test.
 */
package com.gallalix.radiostanicebosna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.viewpager2.widget.ViewPager2;

import com.gallalix.radiostanicebosna.activitis.MainActivity;
import com.gallalix.radiostanicebosna.utils.Constant;
import com.sothree.slidinguppanel.SlidingUpPanelLayout.PanelState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StationsTest {

    /** Shows the tab and answers its list. */
    static ListView tab(MainActivity activity, int position) {
        ((ViewPager2) activity.findViewById(R.id.container)).setCurrentItem(position, false);
        // The page switch is applied on the main looper; idling creates the page's fragment so
        // that its view exists.
        shadowOf(Looper.getMainLooper()).idle();
        // ViewPager2's fragment adapter tags each page fragment "f" followed by its item id, which
        // the lookup takes to equal the position.
        return activity.getSupportFragmentManager().findFragmentByTag("f" + position).requireView().findViewById(R.id.list);
    }

    static String row(ListView list, int position) {
        // The adapter item's toString is taken as the row's title.
        return list.getAdapter().getItem(position).toString();
    }

    /** Taps the row and checks that its station plays in the shown panel. */
    static void tapPlays(MainActivity activity, ListView list, int position) {
        String title = row(list, position);
        // A null view, with the position passed as the id, is enough for the list's click
        // listener.
        list.performItemClick(null, position, position);
        assertEquals(title, ((TextView) activity.findViewById(R.id.tv_title)).getText().toString());
        TestSupport.settle(MainActivity.slidingUpPanelLayout, PanelState.COLLAPSED);
        assertTrue(Constant.isplaying);
    }

    @Test
    public void tabsListTheirStationsAndATapPlaysOne() throws Exception {
        MainActivity activity = TestSupport.openMain();
        ListView all = tab(activity, 0);
        // The All tab lists eight stations.
        assertEquals(8, all.getCount());
        tapPlays(activity, all, 1);
        tapPlays(activity, all, 3);
        ListView recent = tab(activity, 1);
        // Recent holds the two stations tapped above.
        assertEquals(2, recent.getCount());
        assertEquals("Radio Banja Luka", row(recent, 0));
        tapPlays(activity, recent, 1);
        ListView cities = tab(activity, 2);
        assertEquals("Banja Luka", row(cities, 0));
        // Clicking a city row shows that city's stations in the same list, so both the count and
        // the first row change.
        cities.performItemClick(null, 2, 2);
        assertEquals(3, cities.getCount());
        assertEquals("Radio Sarajevo", row(cities, 0));
        tapPlays(activity, cities, 2);
    }

    @Test
    public void aFavouriteMarkedOnThePlayerIsListedUntilUnmarked() throws Exception {
        MainActivity activity = TestSupport.openMain();
        tapPlays(activity, tab(activity, 0), 2);
        activity.iv_fav.performClick();
        // The favourite mark on the player becomes selected, and the station then appears alone in
        // the Favorites tab.
        assertTrue(activity.iv_fav.isSelected());
        ListView favourites = tab(activity, 3);
        assertEquals(1, favourites.getCount());
        assertEquals("Radio Stari Grad", row(favourites, 0));
        tapPlays(activity, favourites, 0);
        activity.iv_fav.performClick();
        // Switching away and back rebuilds the Favorites list, which is now empty and shows the
        // message view beside it.
        tab(activity, 0);
        favourites = tab(activity, 3);
        assertEquals(0, favourites.getCount());
        View message = ((View) favourites.getParent()).findViewById(R.id.tv_message);
        assertEquals(View.VISIBLE, message.getVisibility());
    }

    @Test
    public void searchFindsByPartOfATitleAndSaysWhenNothingMatches() throws Exception {
        MainActivity activity = TestSupport.openMain();
        // The search action opens the search form in the fragment container, and the looper runs
        // the transaction.
        shadowOf(activity).clickMenuItem(R.id.action_search);
        shadowOf(Looper.getMainLooper()).idle();
        View view = activity.getSupportFragmentManager().findFragmentById(R.id.fragment_container).requireView();
        EditText query = view.findViewById(R.id.et_name);
        ListView list = view.findViewById(R.id.list);
        TextView message = view.findViewById(R.id.tv_message);
        // TUZ matches Radio Tuzla, so matching works on part of the title regardless of case.
        query.setText("TUZ");
        view.findViewById(R.id.btn_form).performClick();
        assertEquals(1, list.getCount());
        assertEquals("Radio Tuzla", row(list, 0));
        tapPlays(activity, list, 0);
        query.setText("nowhere");
        view.findViewById(R.id.btn_form).performClick();
        assertEquals(0, list.getCount());
        assertEquals(activity.getString(R.string.no_results), message.getText().toString());
        assertEquals(View.VISIBLE, message.getVisibility());
        // A query of a single space is answered with the enter-search prompt instead of a result
        // list.
        query.setText(" ");
        view.findViewById(R.id.btn_form).performClick();
        assertEquals(activity.getString(R.string.enter_search), message.getText().toString());
    }
}
