/*
 * Lists support tickets, one card per Ticket, showing category, title, a trimmed description,
 * status and the request time reformatted for reading. Tapping a card's view-detail text opens
 * TicketDetailsActivity with the account's university user id and that ticket's id. The click
 * listener is set once per holder in onCreateViewHolder and reads the adapter position when
 * tapped, so recycled cards open the ticket they currently show.
 */
package com.qualelix.raltevia.University.Adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.raltevia.android.R;
import com.qualelix.raltevia.CustomUI.CustomTextView;
import com.qualelix.raltevia.Redesign.UniversityDetails;
import com.qualelix.raltevia.University.Activities.TicketDetailsActivity;
import com.qualelix.raltevia.University.Bean.Ticket;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

public class TicketHistoryAdapter extends RecyclerView.Adapter<TicketHistoryAdapter.RecyclerViewHolder> {

    ArrayList<Ticket> ticketHistories;
    Context mContext;
    /**
     * Used only by the click handler, to supply the university user id.
     */
    UniversityDetails account;
    public TicketHistoryAdapter(Context mContext, ArrayList<Ticket> ticketHistories, UniversityDetails account)
    {
        this.mContext = mContext;
        this.ticketHistories = ticketHistories;
        this.account = account;

    }

    @NonNull
    @Override
    public RecyclerViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_item_ticket_history,parent,false);
        final RecyclerViewHolder viewHolder = new RecyclerViewHolder(v);
        // Only the view-detail text is clickable, not the whole card.
        viewHolder.viewDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                int pos = viewHolder.getAdapterPosition();
                Intent intent = new Intent(mContext, TicketDetailsActivity.class);
                // TicketDetailsActivity receives the user id under "UniversityUserId" and the
                // ticket id under "ticketId".
                intent.putExtra("UniversityUserId",account.getUniversityUserId());
                intent.putExtra("ticketId",ticketHistories.get(pos).getTicketId());
                mContext.startActivity(intent);
            }
        });
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerViewHolder holder, int position) {
        Ticket ticket = ticketHistories.get(position);

        // The title, description and status lines each begin with a localized label string
        // followed by the ticket value.
        holder.title.setText(mContext.getString(R.string.Title)+ticket.getTicketTitle());

        String desc =  ticket.getTicketDesc();
        // Cuts the description at the "***" marker and also drops the two characters before it;
        // for "Need help" followed by two line breaks and "***extra", the marker is at index 11,
        // so substring(0, 9) leaves "Need help".
        if (desc.contains("***"))
                desc = desc.substring(0, desc.indexOf("***") - 2);
        holder.descr.setText(mContext.getString(R.string.description)+desc);
        // Formatters are created on each bind; the input pattern must match the server's
        // "day/month/year hour:minute" text exactly for parsing to succeed.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("dd/MM/yyyy HH:mm"); // API data format.
        SimpleDateFormat desiredFormat = new SimpleDateFormat("EEEE, dd MMMM yyyy"); // desired format.
        try {
            // Output is the full weekday name, day, full month name and year, so the hour and
            // minute are dropped from the displayed text.
            String formatteDate = desiredFormat.format(simpleDateFormat.parse(ticket.getTicketRequestDatetime()));
            holder.dateTime.setText(formatteDate);
        } catch (Exception e) {
            e.printStackTrace();
            // If parsing fails, the raw request time text is shown unchanged rather than leaving
            // the field empty.
            holder.dateTime.setText(ticket.getTicketRequestDatetime());
        }

        holder.status.setText(mContext.getString(R.string.status)+ticket.getTicketStatus());
        holder.category.setText(ticket.getTicketCategory());
    }

    @Override
    public int getItemCount() {
        return ticketHistories.size();
    }

    @Override
    public void onAttachedToRecyclerView(@NonNull RecyclerView recyclerView) {
        // Only delegates to the superclass and adds no behaviour.
        super.onAttachedToRecyclerView(recyclerView);
    }

    public class RecyclerViewHolder extends RecyclerView.ViewHolder {

        CustomTextView category, dateTime, title, descr, status,viewDetail;

        public RecyclerViewHolder(@NonNull View itemView) {
            super(itemView);

            category = itemView.findViewById(R.id.card_category);
            title = itemView.findViewById(R.id.card_title);
            descr = itemView.findViewById(R.id.card_descr);
            status = itemView.findViewById(R.id.status);
            dateTime = itemView.findViewById(R.id.card_date);
            viewDetail = itemView.findViewById(R.id.view_detail);
        }
    }

}
