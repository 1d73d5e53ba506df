/*
 * Covers the launcher, sign-in and the list screen against the shared test server. Each test
 * enters the app through SplashActivity, by way of AppTest's helpers, and follows the chain of
 * started activities with next. Because the server keeps records between tests, the list checks
 * look for their own seeded rows rather than fixed totals.
 */
package com.valdero.ponpesnu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

public class StartAndListTest extends AppTest {

    @Test
    public void signInRefusesEmptyFieldAndWrongAccount() throws Exception {
        // The first tap has both fields empty, so only the username warning appears and nothing is
        // sent.
        LoginActivity login = launchToSignIn();
        login.findViewById(R.id.btlogin).performClick();
        assertEquals("Username Harus diisi", ShadowToast.getTextOfLatestToast());

        type(login, R.id.edusername, "santri");
        // A wrong password makes the server answer with a message, which appears as a toast. No
        // activity starts and the token stays blank.
        type(login, R.id.edpassword, "salah");
        login.findViewById(R.id.btlogin).performClick();
        waitFor(() -> "Username atau password salah".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(shadowOf(login).getNextStartedActivity());
        assertEquals("", Data.load(login, Data.token));
    }

    @Test
    public void signInSavesUserAndLauncherThenOpensList() throws Exception {
        signIn();
        assertEquals("Santri Satu", Data.load(RuntimeEnvironment.getApplication(), Data.nama_user));
        assertEquals("admin", Data.load(RuntimeEnvironment.getApplication(), Data.level));
        // With a token saved, a fresh launcher goes straight to MainActivity.
        next(Robolectric.buildActivity(SplashActivity.class).setup().get(), MainActivity.class);
    }

    @Test
    public void listShowsCardsAndSearchFiltersThem() throws Exception {
        MainActivity main = signInWith("Pesantren Sidogiri", "Ponpes Sidogiri Putri", "Ponpes Lirboyo");
        RecyclerView list = main.findViewById(R.id.rvponpes);
        int all = adapter(main).getItemCount();
        // Other tests may have left rows on the shared server, so only a lower bound is checked.
        assertTrue(all >= 3);
        list.measure(0, 0);
        list.layout(0, 0, 1000, 100000);
        // Ponpes Lirboyo was seeded last and appears as the last child. The tvpengurus field on
        // its card shows nama_pengasuh, KH Ahmad, not nama_pengurus_ponpes.
        View card = list.getChildAt(all - 1);
        assertEquals("Ponpes Lirboyo", ((TextView) card.findViewById(R.id.tvnamaponpes)).getText().toString());
        assertEquals("KH Hasyim", ((TextView) card.findViewById(R.id.tvpendiri)).getText().toString());
        assertEquals("KH Ahmad", ((TextView) card.findViewById(R.id.tvpengurus)).getText().toString());
        assertEquals("1899", ((TextView) card.findViewById(R.id.tvtahunberdiri)).getText().toString());

        // Running the looper lets the options menu be created, so the SearchView exists before it
        // is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        Toolbar toolbar = main.findViewById(R.id.toolbar);
        SearchView search = (SearchView) toolbar.getMenu().findItem(R.id.action_search).getActionView();
        // setQuery with submit set to false still calls onQueryTextChange, which filters at once.
        // Two names contain "sidogiri" when case is ignored, and an empty query brings back every
        // row.
        search.setQuery("sidogiri", false);
        assertEquals(2, adapter(main).getItemCount());
        search.setQuery("", false);
        assertEquals(all, adapter(main).getItemCount());
    }

    @Test
    public void addItemOpensFormInAddMode() throws Exception {
        MainActivity main = signIn();
        shadowOf(main).clickMenuItem(R.id.action_add);
        AddEditActivity form = next(main, AddEditActivity.class);
        assertEquals(main.getString(R.string.add), form.getSupportActionBar().getTitle());
    }

    @Test
    public void rejectedTokenLeadsBackToSignIn() throws Exception {
        // The token is saved before launch, so the launcher opens the list and the list request is
        // rejected. The list then blanks the token and returns to sign-in by way of
        // SplashActivity.
        Data.save(RuntimeEnvironment.getApplication(), Data.token, "never-issued");
        MainActivity main = next(Robolectric.buildActivity(SplashActivity.class).setup().get(), MainActivity.class);
        waitFor(main::isFinishing);
        assertEquals("", Data.load(main, Data.token));
        next(next(main, SplashActivity.class), LoginActivity.class);
    }
}
