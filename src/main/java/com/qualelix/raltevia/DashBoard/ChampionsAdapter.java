/*
 * Binds a list of Champion records to rows in a RecyclerView. Each row shows a name, a score
 * written as "score/total", a subject, and a profile picture that Picasso fetches into a circular
 * image view. The adapter keeps the caller's list reference, so changes the caller makes appear
 * after the usual notify calls.
 */
package com.qualelix.raltevia.DashBoard;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.raltevia.android.R;
import com.qualelix.raltevia.CustomUI.CustomTextView;
import com.qualelix.raltevia.Model.Champion;
import com.squareup.picasso.Picasso;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;

public class ChampionsAdapter extends RecyclerView.Adapter<ChampionsAdapter.ChampionsHolder> {

    Context mContext;
    ArrayList<Champion> mList;

    public ChampionsAdapter(Context mContext, ArrayList<Champion> mList) {
        this.mContext = mContext;
        this.mList = mList;
    }

    @Override
    public ChampionsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // attachToRoot is false because RecyclerView attaches the row view itself; parent is
        // passed only so the row's layout params come from it.
        View view = inflater.inflate(R.layout.inflate_champions, parent, false);
        ChampionsHolder holder = new ChampionsHolder(view);

        return holder;
    }

    @Override
    public void onBindViewHolder(ChampionsHolder holder, int position) {

        Champion champion = mList.get(position);
        holder.tv_name.setText(champion.getName());
        // String concatenation builds the score text; a score of 8 and a total of 10 give "8/10".
        holder.tv_score.setText(champion.getScore() + "/" + champion.getTotal());
        holder.tv_subject.setText(champion.getSubject());

        // The placeholder drawable shows until the download finishes. The image is scaled to 200
        // by 200 pixels before it goes into the circle view. Any exception thrown while the
        // request starts is printed, and the row keeps its text fields.
        try {
            Picasso.with(mContext)
                    .load(champion.getProfile())
                    .placeholder(R.drawable.d_champions)   // optional
                    .resize(200, 200)     // optional
                    .into(holder.profile);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return mList.size();
    }

    public static class ChampionsHolder extends RecyclerView.ViewHolder {

        CustomTextView tv_name, tv_score, tv_subject;
        CircleImageView profile;

        /**
         * Row views are looked up once here so that binding does not search the tree on each
         * scroll.
         */
        public ChampionsHolder(View itemView) {
            super(itemView);

            tv_name = itemView.findViewById(R.id.tv_champ_name);
            tv_score = itemView.findViewById(R.id.tv_champ_score);
            tv_subject = itemView.findViewById(R.id.tv_champ_subject);
            profile = itemView.findViewById(R.id.iv_champ_profile);

        }
    }
}
