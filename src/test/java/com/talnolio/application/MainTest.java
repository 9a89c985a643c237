/*
 * Checks the main screen's navigation drawer after login. The header shows the account's name and
 * mail, and each drawer item swaps the fragment in the shared container. shown() reads that
 * container on whatever activity is on top, so each check sees the screen left by the previous
 * step.
 */
package com.talnolio.application;

import android.app.Fragment;
import android.support.design.widget.NavigationView;
import android.view.View;
import android.widget.TextView;

import com.talnolio.application.fragment.common.ProfileFragment;
import com.talnolio.application.fragment.common.RegattasFragment;
import com.talnolio.application.fragment.tracking.navigation.TrackingFragment;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

public class MainTest extends AppTest {

    private Fragment shown() {
        return device.top().getFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @Test
    public void drawerHeaderShowsTheUserAndItsItemsSwapTheScreen() {
        logIn();
        View header = ((NavigationView) device.view(R.id.nav_view)).getHeaderView(0);
        assertEquals("Anna Sailor", ((TextView) header.findViewById(R.id.profile_name_tv)).getText().toString());
        assertEquals("anna@example.com", ((TextView) header.findViewById(R.id.profile_mail_tv)).getText().toString());
        // Tracking is the screen shown straight after login, before any drawer item is chosen.
        assertTrue(shown() instanceof TrackingFragment);

        device.nav(R.id.nav_regattas);
        assertTrue(shown() instanceof RegattasFragment);
        device.nav(R.id.nav_profile);
        assertTrue(shown() instanceof ProfileFragment);
        // Going back to tracking at the end shows the swap works in both directions, not only away
        // from the first screen.
        device.nav(R.id.nav_tracking);
        assertTrue(shown() instanceof TrackingFragment);
    }
}
