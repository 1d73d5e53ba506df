/*
 * Drives AddEditActivity from MainActivity in add, edit, detail and delete modes against the test
 * server. A saved change is checked by reloading the list and reading that row's JSON. Rows are
 * found by name with position. rowMenu taps a row and picks an item from the popup it opens. Most
 * tests seed their own record through signInWith, so they don't depend on what other tests left on
 * the shared server.
 */
package com.valdero.ponpesnu;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;

import androidx.recyclerview.widget.RecyclerView;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

public class FormJobsTest extends AppTest {
    /**
     * Positions of the items in the row's popup menu, in the order rowMenu passes them to
     * performItemClick.
     */
    private static final int EDIT = 0, DETAIL = 1, DELETE = 2;

    /**
     * Searches the adapter's current list in order and returns the first row with that exact name.
     * It returns -1 when no row matches, which the delete test uses as proof of removal.
     */
    private static int position(MainActivity main, String name) {
        for (int i = 0; i < adapter(main).getItemCount(); i++) {
            if (adapter(main).list.get(i).getData().optString("nama_ponpes").equals(name)) {
                return i;
            }
        }
        return -1;
    }

    /** Taps the row of that name and picks an item of its popup menu. */
    private static void rowMenu(MainActivity main, String name, int item) {
        RecyclerView list = main.findViewById(R.id.rvponpes);
        // Measuring and laying out with a very tall bound makes RecyclerView create a view for
        // every row, so child index i is the row at position i. Without this step getChildAt
        // returns null.
        list.measure(0, 0);
        list.layout(0, 0, 1000, 100000);
        list.getChildAt(position(main, name)).performClick();
        ListView menu = (ListView) shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        menu.performItemClick(null, item, 0);
    }

    /**
     * Clicks run in the given order, which the checkbox assertions below depend on.
     */
    private static void click(AddEditActivity form, int... ids) {
        for (int id : ids) {
            form.findViewById(id).performClick();
        }
    }

    private static boolean checked(AddEditActivity form, int id) {
        return ((CompoundButton) form.findViewById(id)).isChecked();
    }

    private static String text(AddEditActivity form, int id) {
        return ((EditText) form.findViewById(id)).getText().toString();
    }

    @Test
    public void addWarnsInOrderAndSavesEveryField() throws Exception {
        MainActivity main = signIn();
        shadowOf(main).clickMenuItem(R.id.action_add);
        AddEditActivity form = next(main, AddEditActivity.class);
        click(form, R.id.btsimpan);
        assertEquals("Nama Ponpes Harus diisi", ShadowToast.getTextOfLatestToast());
        type(form, R.id.ednamaponpes, "Ponpes Lasem");
        type(form, R.id.espengasuh, "KH Maimoen");
        type(form, R.id.edpendiri, "KH Zubair");
        type(form, R.id.thnberdiri, "1965");
        type(form, R.id.edalamat, "Rembang");
        click(form, R.id.rbkkk, R.id.btsimpan);
        assertEquals("Pendidikan Formal Harus diisi", ShadowToast.getTextOfLatestToast());

        // Ticking cbtidakada unticks cbma and cbmi, and ticking either of them afterwards unticks
        // cbtidakada again.
        click(form, R.id.cbma, R.id.cbmi, R.id.cbtidakada);
        assertFalse(checked(form, R.id.cbma) || checked(form, R.id.cbmi));
        click(form, R.id.cbma, R.id.cbmi);
        assertFalse(checked(form, R.id.cbtidakada));

        type(form, R.id.edluastanah, "200");
        type(form, R.id.edluasbangaunan, "80");
        click(form, R.id.rbms);
        type(form, R.id.edpengurus, "Gus Ali");
        type(form, R.id.edhp, "0813");
        // rbada reveals the jenis usaha field. rbtdkada hides it and also clears the text typed
        // into it.
        click(form, R.id.rbada);
        assertEquals(View.VISIBLE, form.findViewById(R.id.tiljenisusaha).getVisibility());
        type(form, R.id.edjenisusaha, "Toko");
        click(form, R.id.rbtdkada);
        assertEquals(View.GONE, form.findViewById(R.id.tiljenisusaha).getVisibility());
        assertEquals("", text(form, R.id.edjenisusaha));
        type(form, R.id.edmasjid, "Masjid Jami");
        click(form, R.id.btsimpan);
        // The form finishes only after the server accepts the save, so waiting for isFinishing
        // waits for the request.
        waitFor(form::isFinishing);
        assertEquals("Ponpes Lasem telah disimpan", ShadowToast.getTextOfLatestToast());

        // MainActivity is not resumed automatically in this test, so the list is reloaded
        // explicitly to see the new row.
        reload(main);
        JSONObject saved = adapter(main).list.get(position(main, "Ponpes Lasem")).getData();
        // The two ticked boxes are stored as one string joined by ";". The radio buttons are
        // stored as labels, for example rbkkk as "Kajian Kitab Kuning" and rbms as "Milik
        // Sendiri".
        assertEquals("SMA/MA;SD/MI", saved.getString("pendidikan_formal"));
        assertEquals("Kajian Kitab Kuning", saved.getString("konsen_ponpes"));
        assertEquals("Milik Sendiri", saved.getString("status_tanah"));
        assertEquals("Tidak Ada", saved.getString("usaha_pondok"));
        assertEquals("1965", saved.getString("tahun_berdiri"));
        assertEquals("Masjid Jami", saved.getString("masjid_ponpes"));
    }

    @Test
    public void editFillsFormAndUpdatesThatRecord() throws Exception {
        // The seeded record holds KH Ahmad, Kegiatan Sosial, Tanah Wakaf, Ada with Koperasi, and
        // "SMA/MA;SD/MI". The form must map each of these back to its field, radio button or
        // checkbox.
        MainActivity main = signInWith("Ponpes Tebuireng");
        String id = adapter(main).list.get(position(main, "Ponpes Tebuireng")).getId();
        int count = adapter(main).getItemCount();
        rowMenu(main, "Ponpes Tebuireng", EDIT);
        AddEditActivity form = next(main, AddEditActivity.class);
        assertEquals("KH Ahmad", text(form, R.id.espengasuh));
        assertTrue(checked(form, R.id.rbks) && checked(form, R.id.rbtw) && checked(form, R.id.rbada));
        assertTrue(checked(form, R.id.cbma) && checked(form, R.id.cbmi) && !checked(form, R.id.cbtidakada));
        assertEquals("Koperasi", text(form, R.id.edjenisusaha));

        type(form, R.id.ednamaponpes, "Ponpes Tebuireng Baru");
        click(form, R.id.btsimpan);
        waitFor(form::isFinishing);
        reload(main);
        // An unchanged count and the same id show that the save updated the record rather than
        // adding a new one.
        assertEquals(count, adapter(main).getItemCount());
        assertEquals(id, adapter(main).list.get(position(main, "Ponpes Tebuireng Baru")).getId());
        assertEquals("SMA/MA;SD/MI", adapter(main).list.get(position(main, "Ponpes Tebuireng Baru")).getData().getString("pendidikan_formal"));
    }

    @Test
    public void detailShowsFilledFormReadOnly() throws Exception {
        // Detail mode reuses the form but changes the title, makes fields unfocusable and
        // unclickable, and makes the save button INVISIBLE.
        MainActivity main = signInWith("Ponpes Langitan");
        rowMenu(main, "Ponpes Langitan", DETAIL);
        AddEditActivity form = next(main, AddEditActivity.class);
        assertEquals(main.getString(R.string.view), form.getSupportActionBar().getTitle());
        assertEquals("Ponpes Langitan", text(form, R.id.ednamaponpes));
        assertFalse(form.findViewById(R.id.ednamaponpes).isFocusable());
        assertFalse(form.findViewById(R.id.cbma).isClickable());
        assertEquals(View.INVISIBLE, form.findViewById(R.id.btsimpan).getVisibility());
    }

    @Test
    public void deleteAsksAndRemovesOnlyOnYakin() throws Exception {
        MainActivity main = signInWith("Ponpes Ploso");
        int count = adapter(main).getItemCount();
        rowMenu(main, "Ponpes Ploso", DELETE);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(shadowOf(dialog).getMessage().toString().contains("Ponpes Ploso"));
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        assertEquals(count, adapter(reload(main)).getItemCount());

        rowMenu(main, "Ponpes Ploso", DELETE);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(() -> adapter(main).getItemCount() == count - 1);
        assertEquals(-1, position(reload(main), "Ponpes Ploso"));
    }

    @Test
    public void rejectedTokenOnSaveOrDeleteEndsAtSignIn() throws Exception {
        MainActivity main = signInWith("Ponpes Sarang");
        rowMenu(main, "Ponpes Sarang", EDIT);
        AddEditActivity form = next(main, AddEditActivity.class);
        Data.save(main, Data.token, "never-issued");
        click(form, R.id.btsimpan);
        waitFor(form::isFinishing);
        assertEquals("", Data.load(main, Data.token));
        next(next(form, SplashActivity.class), LoginActivity.class);

        Data.save(main, Data.token, "never-issued");
        rowMenu(main, "Ponpes Sarang", DELETE);
        ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor(main::isFinishing);
        next(next(main, SplashActivity.class), LoginActivity.class);
    }
}
