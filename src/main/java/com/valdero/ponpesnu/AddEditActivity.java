/*
 * Shows a single form for a ponpes registration record and runs it in one of three modes chosen by
 * the "action" extra: add, edit or view. Edit and view fill the form from a JSON string in the
 * "data" extra, and view then locks every input and hides the save button. Radio and checkbox
 * listeners keep valKonsen, valStatus, valUsaha and valPendList in step with what is selected. The
 * save button checks the required fields in a fixed order, joins the education list into valPend
 * and posts everything through ApiVolley, whose callback handles codes 200, 401 and anything else.
 * The listeners must be attached before setDataField runs, because its programmatic checks go
 * through them.
 */
package com.valdero.ponpesnu;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.Toolbar;

import com.android.volley.Request;
import com.google.android.material.textfield.TextInputLayout;
import com.valdero.ponpesnu.net.APIConstant;
import com.valdero.ponpesnu.net.ApiVolley;

import es.dmoral.toasty.Toasty;

import ir.alirezabdn.wp7progress.WP10ProgressBar;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds the view references plus the selection state that the listeners, setDataField and addData
 * all read and write.
 */
public class AddEditActivity extends AppCompatActivity {
    /**
     * Kept from onCreate so that addData can read the "id" extra later.
     */
    Intent mIntent;
    private EditText mEdnamaponpes, mEspengasuh, mEdpendiri, mThnberdiri, mEdalamat, mEdtlp, mEdweb, mEdemail,
            mEdconfirmemail, mEdluastanah, mEdluasbangaunan, mEdpengurus, mEdhp, mEdjumpengajar, mEdjummukim,
            mEdjumtdkmukim, mEdjumyatim, mEdjenisusaha, mEdmasjid, mEdnostatistik, mEdket;
    private RadioGroup mRgkonsen, mRgstatustanah, mRgusaha;
    private Button mBtsimpan;
    private WP10ProgressBar mProgressBar;

    /**
     * Labels of the checked education boxes, in the order they were checked; it is created in
     * checkBoxAction, so it is null until that method runs.
     */
    ArrayList<String> valPendList;
    private AppCompatCheckBox mCbra, mCbmi, mCbmts, mCbma, mCbuniv, mCbtidakada;
    /**
     * Each of these holds the text of the selected radio button, or "" until a choice is made or
     * data is loaded; save validation treats "" as not chosen.
     */
    String valKonsen = "";
    /**
     * Built only when save passes validation, by joining valPendList with ";"; the value
     * setDataField puts here is overwritten at that point.
     */
    String valPend = "";
    String valStatus = "";
    String valUsaha = "";
    /**
     * Wrapper around the jenis usaha input; it is visible only while the "Ada" usaha option is
     * selected.
     */
    private TextInputLayout mTiljenisusaha;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_edit);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        // The up arrow shown here is handled in onOptionsItemSelected as a back press.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mIntent = getIntent();
        // Must run first, because the listener methods and setDataField dereference the fields it
        // assigns.
        initView();
        // Listeners are attached before setDataField so that its check() and setChecked calls fire
        // them and fill the val fields; checkBoxAction also creates valPendList, which those calls
        // add to.
        radioGroupAction();

        checkBoxAction();

        // The action is compared case-insensitively, and any value other than edit or view means
        // add mode with an empty form.
        if (mIntent.getStringExtra("action").equalsIgnoreCase("edit")) {
            getSupportActionBar().setTitle(R.string.edit);
            try {
                // A parse failure or a missing key is only printed, so fields are filled up to the
                // failing key and the rest stay empty.
                setDataField(new JSONObject(mIntent.getStringExtra("data")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else if (mIntent.getStringExtra("action").equalsIgnoreCase("view")) {
            getSupportActionBar().setTitle(R.string.view);
            try {
                setDataField(new JSONObject(mIntent.getStringExtra("data")));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            // Inputs are locked only after they are filled; the radio groups' check() and the
            // checkboxes' setChecked are not blocked by non-clickable views anyway.
            disableField();
        } else {
            getSupportActionBar().setTitle(R.string.add);
        }

        mBtsimpan.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The checks run in order and only the first failure shows a warning; nothing is
                // sent until all pass. Phone, website, email, the counts, the statistik number and
                // the notes are never checked.
                if (mEdnamaponpes.getText().length() <= 0) {
                    Toasty.warning(AddEditActivity.this, "Nama Ponpes Harus diisi", Toast.LENGTH_LONG).show();
                } else if (mEspengasuh.getText().length() <= 0) {
                    Toasty.warning(AddEditActivity.this, "Nama Pengasuh Harus diisi", Toast.LENGTH_LONG).show();
                } else if (mEdpendiri.getText().length() <= 0) {
                    Toasty.warning(AddEditActivity.this, "Pendiri Harus diisi", Toast.LENGTH_LONG).show();
                } else if (mThnberdiri.getText().length() <= 0) {
                    Toasty.warning(AddEditActivity.this, "Tahun Berdiri Harus diisi", Toast.LENGTH_LONG).show();
                } else if (mEdalamat.getText().length() <= 0) {
                    Toasty.warning(AddEditActivity.this, "Alama Lengkap Harus diisi", Toast.LENGTH_LONG).show();
                } else if (valKonsen.length() <= 0) {
                    Toasty.warning(AddEditActivity.this, "Konsentrasi Pesantren Harus diisi", Toast.LENGTH_LONG).show();
                } else if (valPendList.size() <= 0) {
                    Toasty.warning(AddEditActivity.this, "Pendidikan Formal Harus diisi", Toast.LENGTH_LONG).show();
                } else if (mEdluastanah.getText().length() <= 0) {
                    Toasty.warning(AddEditActivity.this, "Luas Tanah Harus diisi", Toast.LENGTH_LONG).show();
                } else if (mEdluasbangaunan.getText().length() <= 0) {
                    Toasty.warning(AddEditActivity.this, "Luas Bangunan Harus diisi", Toast.LENGTH_LONG).show();
                } else if (valStatus.length() <= 0) {
                    Toasty.warning(AddEditActivity.this, "Status Tanah Harus diisi", Toast.LENGTH_LONG).show();
                } else if (mEdpengurus.getText().length() <= 0) {
                    Toasty.warning(AddEditActivity.this, "Nama Pengurus Harus diisi", Toast.LENGTH_LONG).show();
                } else if (mEdhp.getText().length() <= 0) {
                    Toasty.warning(AddEditActivity.this, "Nomor HP Pengurus", Toast.LENGTH_LONG).show();
                } else if (valUsaha.length() <= 0) {
                    Toasty.warning(AddEditActivity.this, "Usaha yang dimiliki Harus diisi", Toast.LENGTH_LONG).show();
                } else if (valUsaha.equalsIgnoreCase("Ada") && mEdjenisusaha.getText().toString().isEmpty()) {
                    Toasty.warning(AddEditActivity.this, "Janis Usaha Harus diisi", Toast.LENGTH_LONG).show();
                } else if (mEdmasjid.getText().length() <= 0) {
                    Toasty.warning(AddEditActivity.this, "Nama Masjid Harus diisi", Toast.LENGTH_LONG).show();
                } else {
                    // Example: valPendList ["SD/MI", "SMP/MTs"] builds "SD/MI;SMP/MTs;", and the
                    // substring drops the trailing ";" to give "SD/MI;SMP/MTs". The earlier size
                    // check guarantees the string is not empty here.
                    String lValpend = "";
                    for (String s : valPendList) {
                        lValpend += s + ";";
                    }
                    valPend = lValpend.substring(0, lValpend.length() - 1);
                    addData();
                }
            }
        });
    }

    /**
     * Each of the five education boxes adds or removes its own label. Checking any of them
     * unchecks "Tidak Ada", whose listener then removes that label. Checking "Tidak Ada" unchecks
     * all five, each firing its own removal, so the list holds either the "Tidak Ada" label alone
     * or some of the five labels.
     */
    private void checkBoxAction() {
        valPendList = new ArrayList<>();
        mCbra.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    // The listener fires only on a real state change, so a label is added once per
                    // check and removed once per uncheck.
                    valPendList.add(mCbra.getText().toString());
                    mCbtidakada.setChecked(false);
                } else {
                    valPendList.remove(mCbra.getText().toString());
                }
            }
        });

        mCbmi.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    valPendList.add(mCbmi.getText().toString());
                    mCbtidakada.setChecked(false);
                } else {
                    valPendList.remove(mCbmi.getText().toString());
                }
            }
        });

        mCbmts.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    valPendList.add(mCbmts.getText().toString());
                    mCbtidakada.setChecked(false);
                } else {
                    valPendList.remove(mCbmts.getText().toString());
                }
            }
        });

        mCbma.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    valPendList.add(mCbma.getText().toString());
                    mCbtidakada.setChecked(false);
                } else {
                    valPendList.remove(mCbma.getText().toString());
                }
            }
        });

        mCbuniv.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    valPendList.add(mCbuniv.getText().toString());
                    mCbtidakada.setChecked(false);
                } else {
                    valPendList.remove(mCbuniv.getText().toString());
                }
            }
        });

        mCbtidakada.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (isChecked) {
                    mCbra.setChecked(false);
                    mCbmi.setChecked(false);
                    mCbmts.setChecked(false);
                    mCbma.setChecked(false);
                    mCbuniv.setChecked(false);

                    // By this point the five unchecks have already removed their labels; the clear
                    // leaves the list holding only the "Tidak Ada" label.
                    valPendList.clear();
                    valPendList.add(mCbtidakada.getText().toString());
                } else {
                    valPendList.remove(mCbtidakada.getText().toString());
                }
            }
        });
    }

    /**
     * Each group stores the text of its newly checked button in its val field, which is what
     * validation and addData send.
     */
    private void radioGroupAction() {
        mRgkonsen.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // The checked id is looked up inside the group to get the selected button's text.
                RadioButton radioButton = radioGroup.findViewById(i);
                valKonsen = radioButton.getText().toString();
            }
        });

        mRgstatustanah.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                RadioButton radioButton = radioGroup.findViewById(i);
                valStatus = radioButton.getText().toString();
            }
        });

        mRgusaha.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                RadioButton radioButton = radioGroup.findViewById(i);
                valUsaha = radioButton.getText().toString();
                // "Ada" reveals the jenis usaha input; "Tidak Ada" hides it and empties it, so a
                // value typed earlier is not sent.
                if (i == R.id.rbada) {
                    mTiljenisusaha.setVisibility(View.VISIBLE);
                } else if (i == R.id.rbtdkada) {
                    mTiljenisusaha.setVisibility(View.GONE);
                    mEdjenisusaha.setText("");
                }
            }
        });
    }


    /**
     * Every value is read with getString, which throws for a missing key and stops filling at that
     * field. Radio values are matched case-insensitively against fixed labels; check() then fires
     * the group listener, which sets the val field to the button's text. If no label matches, the
     * raw JSON value stays in the val field and no button is checked.
     */
    private void setDataField(JSONObject mJsonObject) throws JSONException {
        mEdnamaponpes.setText(mJsonObject.getString("nama_ponpes"));
        mEspengasuh.setText(mJsonObject.getString("nama_pengasuh"));
        mEdpendiri.setText(mJsonObject.getString("nama_pendiri"));
        mThnberdiri.setText(mJsonObject.getString("tahun_berdiri"));
        mEdalamat.setText(mJsonObject.getString("alamat_ponpes"));
        mEdtlp.setText(mJsonObject.getString("telp_kantor"));
        mEdweb.setText(mJsonObject.getString("website"));
        mEdemail.setText(mJsonObject.getString("email"));
        mEdconfirmemail.setText(mJsonObject.getString("email_valid"));

        valKonsen = mJsonObject.getString("konsen_ponpes");
        if (mJsonObject.getString("konsen_ponpes").equalsIgnoreCase("Kajian Kitab Kuning")) {
            mRgkonsen.check(R.id.rbkkk);
        } else if (mJsonObject.getString("konsen_ponpes").equalsIgnoreCase("Tahfidz Al-Qur'an")) {
            mRgkonsen.check(R.id.rbta);
        } else if (mJsonObject.getString("konsen_ponpes").equalsIgnoreCase("Kegiatan Sosial")) {
            mRgkonsen.check(R.id.rbks);
        } else if (mJsonObject.getString("konsen_ponpes").equalsIgnoreCase("Semuanya")) {
            mRgkonsen.check(R.id.rbs);
        }

        // The stored value is split on ";", mirroring the save join, and each known label checks
        // its box so that its listener adds the label to valPendList. Example: "SD/MI;SMP/MTs"
        // checks two boxes; parts matching no label are ignored.
        valPend = mJsonObject.getString("pendidikan_formal");
        for (String s : mJsonObject.getString("pendidikan_formal").split(";")) {
            if (s.equalsIgnoreCase("KB/TK/RA")) {
                mCbra.setChecked(true);
            } else if (s.equalsIgnoreCase("SD/MI")) {
                mCbmi.setChecked(true);
            } else if (s.equalsIgnoreCase("SMP/MTs")) {
                mCbmts.setChecked(true);
            } else if (s.equalsIgnoreCase("SMA/MA")) {
                mCbma.setChecked(true);
            } else if (s.equalsIgnoreCase("Perguruan Tinggi")) {
                mCbuniv.setChecked(true);
            } else if (s.equalsIgnoreCase("Tidak Ada")) {
                // Because "Tidak Ada" unchecks the others, a value such as "SD/MI;Tidak Ada" ends
                // with only "Tidak Ada" checked.
                mCbtidakada.setChecked(true);
            }
        }

        mEdluastanah.setText(mJsonObject.getString("luas_tanah"));
        mEdluasbangaunan.setText(mJsonObject.getString("luas_bangunan"));

        valStatus = mJsonObject.getString("status_tanah");
        if (mJsonObject.getString("status_tanah").equalsIgnoreCase("Milik Sendiri")) {
            mRgstatustanah.check(R.id.rbms);
        } else if (mJsonObject.getString("status_tanah").equalsIgnoreCase("Tanah Wakaf")) {
            mRgstatustanah.check(R.id.rbtw);
        } else if (mJsonObject.getString("status_tanah").equalsIgnoreCase("Tanah Sewa")) {
            mRgstatustanah.check(R.id.rbts);
        }

        mEdpengurus.setText(mJsonObject.getString("nama_pengurus_ponpes"));
        mEdhp.setText(mJsonObject.getString("telp_pengurus_ponpes"));
        mEdjumpengajar.setText(mJsonObject.getString("jml_pengajar"));
        mEdjummukim.setText(mJsonObject.getString("jml_santri_mukim"));
        mEdjumtdkmukim.setText(mJsonObject.getString("jml_santri_tdk_mukim"));
        mEdjumyatim.setText(mJsonObject.getString("jml_santri_yatim"));

        // jenis_usaha is read only when the value is "Ada". The visibility calls repeat what the
        // group listener already does after check().
        valUsaha = mJsonObject.getString("usaha_pondok");
        if (mJsonObject.getString("usaha_pondok").equalsIgnoreCase("Ada")) {
            mRgusaha.check(R.id.rbada);
            mTiljenisusaha.setVisibility(View.VISIBLE);
            mEdjenisusaha.setText(mJsonObject.getString("jenis_usaha"));
        } else if (mJsonObject.getString("usaha_pondok").equalsIgnoreCase("Tidak Ada")) {
            mRgusaha.check(R.id.rbtdkada);
            mTiljenisusaha.setVisibility(View.GONE);
        }

        mEdmasjid.setText(mJsonObject.getString("masjid_ponpes"));
        mEdnostatistik.setText(mJsonObject.getString("no_statistik_kemenag"));
        mEdket.setText(mJsonObject.getString("ket_tambahan"));
    }

    /**
     * Makes every EditText non-focusable so that it takes no typing, and makes every checkbox and
     * radio button non-clickable. The save button is made INVISIBLE, so it keeps its space in the
     * layout.
     */
    private void disableField() {
        mEdnamaponpes.setFocusable(false);
        mEspengasuh.setFocusable(false);
        mEdpendiri.setFocusable(false);
        mThnberdiri.setFocusable(false);
        mEdalamat.setFocusable(false);
        mEdtlp.setFocusable(false);
        mEdweb.setFocusable(false);
        mEdemail.setFocusable(false);
        mEdconfirmemail.setFocusable(false);

        // Clickability is set on each child button, because the buttons handle taps themselves.
        for (int i = 0; i < mRgkonsen.getChildCount(); i++) {
            mRgkonsen.getChildAt(i).setClickable(false);
        }

        mCbra.setClickable(false);
        mCbmi.setClickable(false);
        mCbmts.setClickable(false);
        mCbma.setClickable(false);
        mCbuniv.setClickable(false);
        mCbtidakada.setClickable(false);

        mEdluastanah.setFocusable(false);
        mEdluasbangaunan.setFocusable(false);

        for (int i = 0; i < mRgstatustanah.getChildCount(); i++) {
            mRgstatustanah.getChildAt(i).setClickable(false);
        }

        mEdpengurus.setFocusable(false);
        mEdhp.setFocusable(false);
        mEdjumpengajar.setFocusable(false);
        mEdjummukim.setFocusable(false);
        mEdjumtdkmukim.setFocusable(false);
        mEdjumyatim.setFocusable(false);


        for (int i = 0; i < mRgusaha.getChildCount(); i++) {
            mRgusaha.getChildAt(i).setClickable(false);
        }

        mEdjenisusaha.setFocusable(false);
        mEdmasjid.setFocusable(false);
        mEdnostatistik.setFocusable(false);
        mEdket.setFocusable(false);
        mBtsimpan.setVisibility(View.INVISIBLE);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The toolbar's up arrow behaves the same as the system back button.
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Binds every field to its view in activity_add_edit; it is called before any other method
     * touches these fields.
     */
    private void initView() {
        mEdnamaponpes = findViewById(R.id.ednamaponpes);
        mEspengasuh = findViewById(R.id.espengasuh);
        mEdpendiri = findViewById(R.id.edpendiri);
        mThnberdiri = findViewById(R.id.thnberdiri);
        mEdalamat = findViewById(R.id.edalamat);
        mEdtlp = findViewById(R.id.edtlp);
        mEdweb = findViewById(R.id.edweb);
        mEdemail = findViewById(R.id.edemail);
        mEdconfirmemail = findViewById(R.id.edconfirmemail);
        mRgkonsen = findViewById(R.id.rgkonsen);

        mCbra = findViewById(R.id.cbra);
        mCbmi = findViewById(R.id.cbmi);
        mCbmts = findViewById(R.id.cbmts);
        mCbma = findViewById(R.id.cbma);
        mCbuniv = findViewById(R.id.cbuniv);
        mCbtidakada = findViewById(R.id.cbtidakada);

        mEdluastanah = findViewById(R.id.edluastanah);
        mEdluasbangaunan = findViewById(R.id.edluasbangaunan);
        mRgstatustanah = findViewById(R.id.rgstatustanah);

        mEdpengurus = findViewById(R.id.edpengurus);
        mEdhp = findViewById(R.id.edhp);
        mEdjumpengajar = findViewById(R.id.edjumpengajar);
        mEdjummukim = findViewById(R.id.edjummukim);
        mEdjumtdkmukim = findViewById(R.id.edjumtdkmukim);
        mEdjumyatim = findViewById(R.id.edjumyatim);

        mRgusaha = findViewById(R.id.rgusaha);
        mTiljenisusaha = findViewById(R.id.tiljenisusaha);
        mEdjenisusaha = findViewById(R.id.edjenisusaha);
        mEdmasjid = findViewById(R.id.edmasjid);
        mEdnostatistik = findViewById(R.id.ednostatistik);
        mEdket = findViewById(R.id.edket);
        mBtsimpan = findViewById(R.id.btsimpan);

        mProgressBar = findViewById(R.id.progressBar);
    }

    /**
     * Shows the progress bar, copies every input and val field into POST parameters, and sends
     * them to APIConstant.API_ADD. The same endpoint is used for add and edit; only
     * id_pendaftaran_ponpes differs.
     */
    private void addData() {
        mProgressBar.showProgressBar();
        Map<String, String> params = new HashMap<>();
        // The token saved by Data; Data.load returns "" when no token has been stored.
        params.put("token", Data.load(this, Data.token));
        // Falls back to 0 when the intent has no int "id" extra, as in add mode.
        params.put("id_pendaftaran_ponpes", String.valueOf(mIntent.getIntExtra("id", 0)));
        params.put("nama_ponpes", mEdnamaponpes.getText().toString());
        params.put("nama_pengasuh", mEspengasuh.getText().toString());
        params.put("nama_pendiri", mEdpendiri.getText().toString());
        params.put("tahun_berdiri", mThnberdiri.getText().toString());
        params.put("alamat_ponpes", mEdalamat.getText().toString());
        params.put("telp_kantor", mEdtlp.getText().toString());
        params.put("website", mEdweb.getText().toString());
        params.put("email", mEdemail.getText().toString());
        params.put("email_valid", mEdconfirmemail.getText().toString());
        params.put("konsen_ponpes", valKonsen);
        params.put("pendidikan_formal", valPend);
        params.put("luas_tanah", mEdluastanah.getText().toString());
        params.put("luas_bangunan", mEdluasbangaunan.getText().toString());
        params.put("status_tanah", valStatus);
        params.put("nama_pengurus_ponpes", mEdpengurus.getText().toString());
        params.put("telp_pengurus_ponpes", mEdhp.getText().toString());
        params.put("jml_pengajar", mEdjumpengajar.getText().toString());
        params.put("jml_santri_mukim", mEdjummukim.getText().toString());
        params.put("jml_santri_tdk_mukim", mEdjumtdkmukim.getText().toString());
        params.put("jml_santri_yatim", mEdjumyatim.getText().toString());
        params.put("usaha_pondok", valUsaha);
        // Sent even when the choice is "Tidak Ada"; in that case the field is empty once the radio
        // listener has run.
        params.put("jenis_usaha", mEdjenisusaha.getText().toString());
        params.put("masjid_ponpes", mEdmasjid.getText().toString());
        params.put("no_statistik_kemenag", mEdnostatistik.getText().toString());
        params.put("ket_tambahan", mEdket.getText().toString());

        ApiVolley.Request(this, Request.Method.POST, params, APIConstant.API_ADD, mProgressBar, new ApiVolley.JSONCallback() {
            @Override
            public void onResult(JSONObject response) throws JSONException {
                Log.e("response", response.toString());
                mProgressBar.hideProgressBar();
                // Code 200 shows the server message and returns to the previous screen. Code 401
                // empties the stored token and opens SplashActivity, finishing this screen so that
                // back does not return to it. Any other code shows the message as an error and
                // keeps the form.
                if (response.getInt("code") == 200) {
                    Toasty.success(AddEditActivity.this, response.getString("message"), Toast.LENGTH_LONG).show();
                    onBackPressed();
                } else if (response.getInt("code") == 401) {
                    Toasty.info(AddEditActivity.this, response.getString("message"), Toast.LENGTH_LONG).show();
                    Data.save(AddEditActivity.this, Data.token, "");
                    startActivity(new Intent(AddEditActivity.this, SplashActivity.class));
                    finish();
                } else {
                    Toasty.error(AddEditActivity.this, response.getString("message"), Toast.LENGTH_LONG).show();
                }
            }
        });
    }

}
