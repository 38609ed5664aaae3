package com.gallalix.radiostanicebosna;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.FrameLayout;

import com.gallalix.radiostanicebosna.activitis.MainActivity;
import com.google.android.gms.ads.AdView;
import com.google.android.material.tabs.TabLayout;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void opensWithTitleTabsHiddenPanelAndEmptyAdSlots() throws Exception {
        MainActivity activity = TestSupport.openMain();
        assertEquals(activity.getString(R.string.app_name), activity.getSupportActionBar().getTitle());
        TabLayout tabs = activity.findViewById(R.id.tabs);
        String[] labels = {"All", "Recent", "Cities", "Favorites", "Recordings"};
        assertEquals(labels.length, tabs.getTabCount());
        for (int i = 0; i < labels.length; i++) {
            assertEquals(labels[i], tabs.getTabAt(i).getText());
        }
        assertEquals(SlidingUpPanelLayout.PanelState.HIDDEN, MainActivity.slidingUpPanelLayout.getPanelState());
        for (int id : new int[]{R.id.ad_view_container, R.id.ad_view_container2, R.id.ad_view_container3}) {
            assertTrue(((FrameLayout) activity.findViewById(id)).getChildAt(0) instanceof AdView);
        }
        assertNull(MainActivity.interstitial);
    }
}
