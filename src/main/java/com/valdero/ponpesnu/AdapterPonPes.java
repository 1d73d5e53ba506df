/*
 * Shows a list of records, each an id string plus a JSON object, as cards in a RecyclerView, and
 * lets the user act on each one. Binding fills four text fields from JSON keys, and a tap on a row
 * opens a popup menu. Edit and view both start AddEditActivity with the JSON text, the id parsed
 * as an int and an action string. Delete asks for confirmation, then posts the id and the saved
 * token to the delete endpoint while the progress bar shows. The server's code then decides
 * whether the row is removed, the session is cleared, or an error is shown.
 */
package com.valdero.ponpesnu;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.PopupMenu;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.Request;
import com.valdero.ponpesnu.net.APIConstant;
import com.valdero.ponpesnu.net.ApiVolley;

import es.dmoral.toasty.Toasty;

import ir.alirezabdn.wp7progress.WP10ProgressBar;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class AdapterPonPes extends RecyclerView.Adapter<AdapterPonPes.ViewHolder> {
    List<DataPonPes> list = Collections.emptyList();
    /**
     * Used for popups, dialogs, toasts and starting activities. On the 401 path it is cast to
     * MainActivity, so it must be that activity.
     */
    Context mContext;
    /**
     * Shown before the delete request and hidden when its result arrives, whatever the code. It is
     * also handed to ApiVolley.
     */
    WP10ProgressBar mProgressBar;

    /**
     * Keeps the caller's list by reference, so changes the caller makes show up here until
     * setFilter swaps in a copy.
     */
    public AdapterPonPes(List<DataPonPes> list, Context context, WP10ProgressBar mProgressBar) {
        this.list = list;
        mContext = context;
        this.mProgressBar = mProgressBar;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because the RecyclerView adds the item view itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_pon_pes, parent, false);

        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        final DataPonPes data = list.get(position);

        // getString throws if a key is missing. The fields after the failing one then keep the
        // text from whatever row this recycled holder showed before.
        try {
            holder.mTvnamaponpes.setText(data.getData().getString("nama_ponpes"));
            holder.mTvpendiri.setText(data.getData().getString("nama_pendiri"));
            holder.mTvpengurus.setText(data.getData().getString("nama_pengasuh"));
            holder.mTvtahunberdiri.setText(data.getData().getString("tahun_berdiri"));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The menu is anchored to the whole row and opens at its end edge, centred
                // vertically.
                PopupMenu menu = new PopupMenu(mContext, holder.itemView, Gravity.END | Gravity.CENTER_VERTICAL);
                menu.inflate(R.menu.menu_item_ponpes);

                // force the popup to show menu item icons
                try {
                    // Reaches into PopupMenu's private helper by reflection to turn on icons. If
                    // this fails for any reason, the error is logged and the menu still shows,
                    // just without icons.
                    Field field = PopupMenu.class.getDeclaredField("mPopup");
                    field.setAccessible(true);
                    Object menuPopupHelper = field.get(menu);
                    menuPopupHelper.getClass().getDeclaredMethod("setForceShowIcon", boolean.class)
                            .invoke(menuPopupHelper, true);
                } catch (Exception e) {
                    Log.e("error menuHelper :", e.toString());
                }

                menu.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        // Edit and view differ only in the action extra. Both need getId() to be a
                        // decimal integer string, or parseInt throws.
                        switch (item.getItemId()) {
                            case R.id.action_edit :
                                mContext.startActivity(new Intent(mContext, AddEditActivity.class)
                                    .putExtra("data",data.getData().toString())
                                        .putExtra("id", Integer.parseInt(data.getId()))
                                    .putExtra("action","edit"));
                                break;
                            case R.id.action_detail :
                                mContext.startActivity(new Intent(mContext, AddEditActivity.class)
                                        .putExtra("data",data.getData().toString())
                                        .putExtra("id", Integer.parseInt(data.getId()))
                                        .putExtra("action","view"));
                                break;
                            case R.id.action_delete :
                                try {
                                    // The row is found again by the position captured when this
                                    // holder was bound.
                                    showDialogConfirm(data.getId(), position);
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                break;
                        }
                        return false;
                    }
                });

                menu.show();
            }
        });
    }

    /**
     * If the name key is missing, the JSONException reaches the caller, which prints it, and no
     * dialog appears. Confirming passes both the id and the row object to deleteData, so removal
     * later targets that object.
     */
    private void showDialogConfirm(final String id, final int pos) throws JSONException {
        final DataPonPes data = list.get(pos);
        new AlertDialog.Builder(mContext)
                .setTitle("Konfirmasi")
                .setMessage("Apakah anda yakin ingin menghapus " + data.getData().getString("nama_ponpes") + " ini ?")
                .setPositiveButton("Yakin", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        deleteData(id, data);
                    }
                })
                .setNegativeButton("Tidak", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Cancelling only closes the dialog. No request is sent.
                        dialog.cancel();
                    }
                })
                .setIcon(android.R.drawable.ic_dialog_alert)
                .show();
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Holds one row: the server id as a string and the raw JSON used both for display and as the
     * extra for AddEditActivity.
     */
    public static class DataPonPes {
        public String id;
        public JSONObject data;

        public DataPonPes(String id, JSONObject data) {
            this.id = id;
            this.data = data;
        }

        public String getId() {
            return id;
        }

        public JSONObject getData() {
            return data;
        }
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        private TextView mTvnamaponpes, mTvpendiri, mTvpengurus, mTvtahunberdiri;
        private CardView mCardView;

        public ViewHolder(View view) {
            super(view);
            mCardView = view.findViewById(R.id.card_view);
            mTvnamaponpes = view.findViewById(R.id.tvnamaponpes);
            mTvpendiri = view.findViewById(R.id.tvpendiri);
            mTvpengurus = view.findViewById(R.id.tvpengurus);
            mTvtahunberdiri = view.findViewById(R.id.tvtahunberdiri);

            // Makes the row respond to the click listener set in onBindViewHolder.
            view.setClickable(true);
        }
    }

    /**
     * Copies the given rows into a new list, so later changes to the caller's list no longer reach
     * the adapter. Then every visible row is rebound.
     */
    public void setFilter(List<DataPonPes> list) {
        this.list = new ArrayList<>();
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    /**
     * Sends the request as form parameters. The response is handled in the callback on its code
     * field.
     */
    private void deleteData(String id, final DataPonPes data){

        mProgressBar.showProgressBar();

        Map<String, String> params;
        params = new HashMap<>();
        // The session token saved by Data. After a 401 it is reset to an empty string.
        params.put("token", Data.load(mContext, Data.token));
        params.put("id_pendaftaran_ponpes", id);

        ApiVolley.Request(mContext, Request.Method.POST, params, APIConstant.API_DELETE,
                mProgressBar, new ApiVolley.JSONCallback() {
                    @Override
                    public void onResult(JSONObject response) throws JSONException {
                        Log.e("response", response.toString());
                        // Hidden before the code is checked, so every outcome clears the progress
                        // bar.
                        mProgressBar.hideProgressBar();
                        // The code in the JSON body decides the outcome, not the HTTP status.
                        if (response.getInt("code") == 200) {

                            Toasty.success(mContext, response.getString("message"), Toast.LENGTH_LONG).show();
                            // The row is removed as the object that was confirmed, as positions
                            // shift when an earlier delete answers first. The list must be mutable
                            // here. After setFilter it is always an ArrayList.
                            list.remove(data);
                            // Rebinds the whole list, because the removed row's position is not
                            // looked up.
                            notifyDataSetChanged();
                        } else if (response.getInt("code") == 401) {
                            Toasty.info(mContext, response.getString("message"), Toast.LENGTH_LONG).show();
                            // Clearing the token and starting SplashActivity sends the user back
                            // through the app's entry screen. The MainActivity cast on the next
                            // line throws if mContext is any other type.
                            Data.save(mContext, Data.token, "");
                            mContext.startActivity(new Intent(mContext, SplashActivity.class));
                            ((MainActivity) mContext).finish();
                        } else {
                            // Any code other than 200 or 401 only shows the server's message. The
                            // list is left as it was.
                            Toasty.error(mContext, response.getString("message"), Toast.LENGTH_LONG).show();
                        }
                    }
                });
    }
}
