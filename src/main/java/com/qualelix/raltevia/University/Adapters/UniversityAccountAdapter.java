/*
 * Binds a list of linked university accounts into RecyclerView rows and handles two row actions.
 * Each row shows the title-cased university name, the course name, a Picasso-loaded logo and a
 * batch value read from a per-university JSON profile in the user_data preferences. Tapping a row
 * opens UniversityProfileActivity with the university user id. The row's popup menu offers
 * removal, which builds a request map and hands it to removeAccount. removeAccount asks for
 * confirmation, posts the map with Volley, and on success deletes the local records and notifies
 * the hosting context through OnAccountRemovedListener.
 */
package com.qualelix.raltevia.University.Adapters;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.PopupMenu;
import androidx.recyclerview.widget.RecyclerView;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.raltevia.android.R;
import com.qualelix.raltevia.CustomUI.CustomProgressDialog;
import com.qualelix.raltevia.CustomUI.CustomTextView;
import com.qualelix.raltevia.DataBase.SQLiteHandler;
import com.qualelix.raltevia.Interfaces.OnAccountRemovedListener;
import com.qualelix.raltevia.Redesign.UniversityDetails;
import com.qualelix.raltevia.University.Activities.UniversityProfileActivity;
import com.qualelix.raltevia.Utilities.Model;
import com.qualelix.raltevia.Utilities.VolleyHandler;
import com.squareup.picasso.Picasso;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONObject;

public class UniversityAccountAdapter extends RecyclerView.Adapter<UniversityAccountAdapter.AccountHolder>{

    private Context mContext;
    private ArrayList<UniversityDetails> list;
    private SharedPreferences sp;
    /**
     * Progress dialog shown while a removal request is in flight. It is only created in
     * onCreateViewHolder, so removeAccount relies on at least one holder having been created
     * first.
     */
    private CustomProgressDialog pd;
    /**
     * The same object as mContext, cast in the constructor.
     */
    private OnAccountRemovedListener onAccountRemovedListener;

    public UniversityAccountAdapter(Context mContext, ArrayList<UniversityDetails> list) {
        this.mContext = mContext;
        this.list = list;
        this.sp = mContext.getSharedPreferences("user_data", Context.MODE_PRIVATE);
        // The context must implement OnAccountRemovedListener, otherwise this cast throws
        // ClassCastException as soon as the adapter is built.
        onAccountRemovedListener = (OnAccountRemovedListener)mContext;
    }

    @Override
    public AccountHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater mInflater = (LayoutInflater)
        mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = mInflater.inflate(R.layout.account_item_layout, parent, false);
         // Rebuilt for every new holder; the most recent instance is the one removeAccount shows
         // and dismisses.
         pd = new CustomProgressDialog(mContext);
        pd.setMessage(mContext.getString(R.string.removing_account));
        pd.setCancelable(false);

        // Listeners are attached once per holder rather than on every bind. They look up the item
        // by the holder's adapter position at click time, so the row's current item is used.
        final AccountHolder holder = new AccountHolder(view);
        holder.account_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UniversityDetails current = list.get(holder.getAdapterPosition());
                Intent mIntent = new Intent(mContext, UniversityProfileActivity.class);
                mIntent.putExtra("UniversityUserId", current.getUniversityUserId() );
                mContext.startActivity(mIntent);
            }
        });
        holder.popup_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Captured as final so the menu callback below removes the account the popup was
                // opened for.
                final UniversityDetails account = list.get(holder.getAdapterPosition());
                PopupMenu popup = new PopupMenu(mContext, holder.popup_menu, Gravity.CENTER);
                //Inflating the Popup using xml file
                MenuInflater inflater = popup.getMenuInflater();
                //Inflating menu from xml resource
                inflater.inflate(R.menu.popup_menu, popup.getMenu());
                //adding click listener
                popup.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        //handle menu item clicks here
                        switch (item.getItemId()) {
                            case R.id.popup_remove:
                                // Request body: the signed-in user id from Model.USER_ID, the
                                // account's university user id, and its course id sent as
                                // ProductId, each turned into a string with +"". The token is an
                                // MD5 digest from Model.getMD5 over the user id plus a fixed
                                // suffix.
                                HashMap<String,String> map = new HashMap<>();
                                map.put("RalteviaUserId",Model.USER_ID+"");
                                map.put("UniversityUserId",account.getUniversityUserId()+"");
                                map.put("ProductId",account.getCourseId()+"");
                                map.put("token", Model.getMD5(Model.USER_ID+"TOKEN_SALT"));
                                removeAccount(map,account);
                                break;
                        }
                        // Returning true marks every menu click as consumed, including ids the
                        // switch does not handle.
                        return true;
                    }
                });
                popup.show();//showing popup menu
            }
        });
        return holder;

    }

    @Override
    public void onBindViewHolder(AccountHolder holder, int position) {

        UniversityDetails current = list.get(holder.getAdapterPosition());
        holder.universityName.setText(getTitleCase(current.getUniversityName()));
        holder.universityCourse.setText(current.getUniversityCourseName());
        Picasso.with(mContext)
                .load(current.getUniversityLogo())
                .placeholder(R.mipmap.ic_launcher)
                .resize(200,200)
                .into(holder.universityLogo);
        // The batch label comes from a JSON string cached under user_profile_ plus the university
        // id. If that key is absent, userName is left untouched. Malformed JSON or a missing batch
        // field is caught and only logged.
        try{
            String json = sp.getString("user_profile_"+current.getUniversityId(),null);
            if(json!=null){
                JSONObject jsonObject = new JSONObject(json);
                String batch = jsonObject.getString("batch");
                holder.userName.setText(batch);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    public static class AccountHolder extends RecyclerView.ViewHolder{

        public CustomTextView universityName;
        public CustomTextView userName;
        public CustomTextView universityCourse;
        public ImageView universityLogo;
        public LinearLayout popup_menu;
        public RelativeLayout account_layout;

        public AccountHolder(View itemView) {
            super(itemView);
            universityName = itemView.findViewById(R.id.universityName);
            userName = itemView.findViewById(R.id.userName);
            universityCourse = itemView.findViewById(R.id.course_name);
            universityLogo = itemView.findViewById(R.id.university_logo);
            popup_menu = itemView.findViewById(R.id.popup_menu);
            account_layout = itemView.findViewById(R.id.account_layout);
        }
    }

    /**
     * Splits on single spaces and skips the empty pieces left by repeated spaces. Each word gets
     * an upper-cased first letter and a lower-cased rest, then every Of inside it becomes of, and
     * a space is appended. Example: "UNIVERSITY OF  DELHI" gives "University of Delhi " with a
     * trailing space.
     */
    public  String getTitleCase(String str) {
        String[] arr = str.split(" ");
        StringBuffer sb = new StringBuffer();
        for (int i = 0; i < arr.length; i++) {
            if (arr[i].isEmpty()) continue;
            sb.append((arr[i].substring(0, 1).toUpperCase() + arr[i].substring(1).toLowerCase()).replaceAll("Of","of") + " ");

        }
        return sb.toString();
    }

    /**
     * Shows a cancelable yes/no confirmation; nothing is sent unless the user picks yes.
     */
    public void removeAccount(final HashMap<String,String> map, final UniversityDetails item){
        AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
        builder.setMessage(R.string.want_delete_account);
                builder.setCancelable(true);
                builder.setPositiveButton(
                        mContext.getString(R.string.yes),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, int which) {
                                pd.show();
                                // The map is posted as a JSON object. The response is read for
                                // statuscode, and for message when statuscode is not 1.
                                JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST,"https://api2.edu-portal.example/api/university/RemoveLinkAccount", new JSONObject(map),new Response.Listener<JSONObject>() {
                                    @Override
                                    public void onResponse(JSONObject response) {
                                        pd.dismiss();
                                        try{
                                            // A statuscode of 1 means the server removed the link.
                                            // The local enrolled-course row and university account
                                            // row are then deleted before the listener is told, so
                                            // it sees the updated database.
                                            if(response.getInt("statuscode")==1){
                                                SQLiteHandler db = new SQLiteHandler(mContext);
                                                db.removeFromEnrolledTable(item.getCourseId());
                                                db.removeFromUniversityAccount(item.getUniversityUserId());
                                                dialog.dismiss();
                                                Toast.makeText(mContext, R.string.account_removed_successfully,Toast.LENGTH_SHORT).show();
                                                onAccountRemovedListener.onAccountRemoved();
                                            }else{
                                                Toast.makeText(mContext,response.getString("message"),Toast.LENGTH_SHORT).show();
                                            }
                                        }catch (Exception e){
                                            e.printStackTrace();
                                        }
                                    }
                                }, new Response.ErrorListener() {
                                    @Override
                                    public void onErrorResponse(VolleyError error) {
                                        // The dialog was made non-cancelable, so it must be
                                        // dismissed on both the success and the error path.
                                        pd.dismiss();
                                        Toast.makeText(mContext, R.string.It_seems_error_has_encountered_from_server_side_please_try_again_after_some_time, Toast.LENGTH_SHORT).show();
                                    }
                                });
                                // A 20000 ms timeout with 0 retries, so a slow or failed request
                                // is reported once through the error listener instead of being
                                // posted again.
                                request.setRetryPolicy(new DefaultRetryPolicy(20000,0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
                                VolleyHandler.getInstance(mContext).addToRequestQueue(request);
                            }

                        });

                builder.setNegativeButton(
                        mContext.getString(R.string.no),
                        new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(final DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }

                        });

                builder.create().show();
    }



}
