package com.valdero.ponpesnu;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.valdero.ponpesnu.net.APIConstant;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import stubserver.ApiServer;

/** Starts the stub API server once, and drives the app from its launcher as a user would. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    static final ApiServer SERVER = start();

    private static ApiServer start() {
        try {
            return new ApiServer(Integer.getInteger("ponpesnu.api.port"), "santri:bismillah:Santri Satu:santri@pesantren.id:Jombang:admin");
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Runs the main looper until done holds, while Volley's threads talk to the server. */
    static void waitFor(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
    }

    /** Starts the activity that {@code from} started last, after checking its class. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    static LoginActivity launchToSignIn() {
        return next(Robolectric.buildActivity(SplashActivity.class).setup().get(), LoginActivity.class);
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Signs in from the launcher and waits for the list to load. */
    static MainActivity signIn() throws InterruptedException {
        LoginActivity login = launchToSignIn();
        type(login, R.id.edusername, "santri");
        type(login, R.id.edpassword, "bismillah");
        login.findViewById(R.id.btlogin).performClick();
        waitFor(login::isFinishing);
        return loaded(next(login, MainActivity.class));
    }

    static MainActivity loaded(MainActivity main) throws InterruptedException {
        View bar = main.findViewById(R.id.progressBar);
        waitFor(() -> bar.getVisibility() == View.GONE);
        return main;
    }

    /** Reloads the list as MainActivity does on each return to it. */
    static MainActivity reload(MainActivity main) throws InterruptedException {
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(main);
        return loaded(main);
    }

    /** Signs in, adds these records on the server and shows them in the list. */
    static MainActivity signInWith(String... names) throws Exception {
        MainActivity main = signIn();
        for (String name : names) {
            seed(name);
        }
        return reload(main);
    }

    static AdapterPonPes adapter(MainActivity main) {
        return (AdapterPonPes) ((RecyclerView) main.findViewById(R.id.rvponpes)).getAdapter();
    }

    /** Adds a full record on the server, as the form would, with the saved token. */
    static void seed(String name) throws IOException {
        String form = "id_pendaftaran_ponpes=0&nama_ponpes=" + URLEncoder.encode(name, StandardCharsets.UTF_8)
                + "&token=" + Data.load(RuntimeEnvironment.getApplication(), Data.token)
                + "&nama_pengasuh=KH+Ahmad&nama_pendiri=KH+Hasyim&tahun_berdiri=1899&alamat_ponpes=Jombang"
                + "&telp_kantor=0321&website=&email=&email_valid=&konsen_ponpes=Kegiatan+Sosial"
                + "&pendidikan_formal=SMA%2FMA%3BSD%2FMI&luas_tanah=100&luas_bangunan=50&status_tanah=Tanah+Wakaf"
                + "&nama_pengurus_ponpes=Ali&telp_pengurus_ponpes=0812&jml_pengajar=4&jml_santri_mukim=30"
                + "&jml_santri_tdk_mukim=5&jml_santri_yatim=2&usaha_pondok=Ada&jenis_usaha=Koperasi"
                + "&masjid_ponpes=Al+Ikhlas&no_statistik_kemenag=&ket_tambahan=";
        HttpURLConnection connection = (HttpURLConnection) new URL(APIConstant.API_ADD).openConnection();
        connection.setDoOutput(true);
        try (OutputStream out = connection.getOutputStream()) {
            out.write(form.getBytes(StandardCharsets.UTF_8));
        }
        assertEquals(200, connection.getResponseCode());
        connection.getInputStream().close();
    }
}
