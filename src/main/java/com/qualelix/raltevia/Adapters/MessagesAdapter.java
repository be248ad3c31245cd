/*
 * Shows messages as cards with a colored type tag, title, description, an optional course and
 * university line, a formatted date, and a download link that appears only when there is an
 * attachment. Click listeners are attached once per holder in onCreateViewHolder. They look up the
 * message by the holder's current adapter position at tap time, so a recycled card acts on the
 * message it now shows. onBindViewHolder only fills views and toggles visibility; the list is
 * read, never changed.
 */
package com.qualelix.raltevia.Adapters;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.raltevia.android.R;
import com.qualelix.raltevia.Activities.MessageDetailsActivity;
import com.qualelix.raltevia.Async.FileDownloader;
import com.qualelix.raltevia.CustomUI.CustomTextView;
import com.qualelix.raltevia.Model.Message;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MessagesAdapter extends RecyclerView.Adapter<MessagesAdapter.MessageHolder> {

    private Context mContext;
    ArrayList<Message> list;

    public MessagesAdapter(Context context, ArrayList<Message> list){
        this.mContext = context;
        this.list = list;
    }

    @Override
    public MessageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = inflater.inflate(R.layout.inflate_messages, parent, false);
        final MessageHolder holder = new MessageHolder(v);
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read on each tap rather than captured at creation, because one
                // holder is rebound to many messages.
                Message message = list.get(holder.getAdapterPosition());
                Intent intent = new Intent(mContext, MessageDetailsActivity.class);
                // The message travels in the intent under the key "Message", which the receiving
                // activity must use to read it.
                intent.putExtra("Message", message);
                mContext.startActivity(intent);
            }
        });

        holder.tv_download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Message message = list.get(holder.getAdapterPosition());
                // Each tap starts a new background download of the attachment; the link is only
                // visible when an attachment exists, per the check in onBindViewHolder.
                new FileDownloader(mContext, message.getAttachment()).execute();
            }
        });

        return holder;
    }

    @Override
    public void onBindViewHolder(MessageHolder holder, int position) {
        Message message = list.get(holder.getAdapterPosition());
        holder.tv_view_name.setText(message.getMessageType());
        holder.tv_title.setText(message.getTitle());
        holder.tv_description.setText(message.getDescription());

        // Builds "course, university" from whichever parts are present; null, empty and the
        // literal text "null" all count as missing. With course "Course A" and university "Uni B"
        // the line reads "Course A, Uni B"; with only the university it reads "Uni B", with no
        // leading comma.
        String universityString = "";
        if(message.getCourseName() != null &&
                !message.getCourseName().isEmpty() && !message.getCourseName().equalsIgnoreCase("null")){
            universityString += message.getCourseName();
        }

        if(message.getUniversityName() != null &&
                !message.getUniversityName().isEmpty() && !message.getUniversityName().equalsIgnoreCase("null")){

            if(universityString.isEmpty())
                universityString += message.getUniversityName();
            else
                universityString += ", "+ message.getUniversityName();
        }

        // With neither part present the line is set to GONE so it takes no space; a recycled card
        // is made VISIBLE again when it has text.
        if(!universityString.isEmpty()){
            holder.tv_university.setText(universityString);
            holder.tv_university.setVisibility(View.VISIBLE);
        }else {
            holder.tv_university.setVisibility(View.GONE);
        }

        // Tag Code
        try {
            // The tag_style shape is tinted by multiplying it with the message's tag color. A
            // missing or unparseable color lands in the catch, and the tag keeps the background it
            // already had.
            Drawable background =  ContextCompat.getDrawable(mContext, R.drawable.tag_style);
            background.setColorFilter(new
                    PorterDuffColorFilter(Color.parseColor(message.getTagColor()),
                    PorterDuff.Mode.MULTIPLY));
            holder.tv_view_name.setBackgroundDrawable(background);
        }catch (Exception e){
            e.printStackTrace();
        }

//        Attachment
        if(message.getAttachment() == null || message.getAttachment().isEmpty() || message.getAttachment().equalsIgnoreCase("null")) {
            holder.tv_download.setVisibility(View.GONE);
            // INVISIBLE rather than GONE keeps the divider's space, so the card layout does not
            // shift when there is no attachment.
            holder.divider.setVisibility(View.INVISIBLE);
        } else {
            holder.tv_download.setVisibility(View.VISIBLE);
            holder.divider.setVisibility(View.VISIBLE);
        }

//        Date
        try {
            // Reparses day/month/year text as short weekday, day, full month name and four-digit
            // year; text that does not match dd/MM/yyyy is shown unchanged by the catch.
            SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
            Date date = sdf.parse(message.getDate());
            sdf = new SimpleDateFormat("EEE, dd MMMM yyyy");
            String formattedDate = sdf.format(date);
            holder.tv_date.setText(formattedDate);
        }catch (Exception e){ holder.tv_date.setText(message.getDate());
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Looks up the card's views once so that binding does not search the hierarchy again.
     */
    public static class MessageHolder extends RecyclerView.ViewHolder{

        CustomTextView tv_view_name, tv_title, tv_description, tv_date, tv_download, tv_university;
        View divider;
        CardView view;

        public MessageHolder(View itemView) {
            super(itemView);
            tv_view_name = itemView.findViewById(R.id.tv_messages_view_name);
            tv_title = itemView.findViewById(R.id.tv_academic_title);
            tv_description = itemView.findViewById(R.id.tv_messages_description);
            tv_date = itemView.findViewById(R.id.tv_messages_date);
            tv_download = itemView.findViewById(R.id.tv_messages_download);
            divider = itemView.findViewById(R.id.messages_divider);
            tv_university = itemView.findViewById(R.id.tv_messages_university);
            view = itemView.findViewById(R.id.message_card_view);
        }
    }
}
