/*
 * Shows each order as a card with its number, a table of its items and a total. Each bind clears
 * the card's table and rebuilds it in code, with one three-cell row per item (date, product,
 * price). It then sums the item prices into the total shown on the card, so a recycled card never
 * keeps rows from the order it showed before.
 */
package com.qualelix.raltevia.Adapters;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.raltevia.android.R;
import com.qualelix.raltevia.CustomUI.CustomTextView;
import com.qualelix.raltevia.Model.MyOrders;
import com.qualelix.raltevia.Model.Order;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

public class MyOrdersAdapter extends RecyclerView.Adapter<MyOrdersAdapter.ViewHolder> {

    ArrayList<MyOrders> list;
    Context mContext;
    
    public MyOrdersAdapter(ArrayList<MyOrders> list, Context mContext){
        this.list = list;
        this.mContext = mContext;
    }
    
    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View v
                = LayoutInflater.from(parent.getContext())
                  .inflate(R.layout.inflate_my_orders,
                          parent, false);
       
        ViewHolder viewHolder = new ViewHolder(v);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        MyOrders tempOrder = list.get(position);
        
        // Appending an empty string hands setText text, so a numeric order number is shown as
        // characters and not taken as a resource id.
        holder.order_id.setText(tempOrder.orderNumber+"");
        // Clearing first stops rows from a previously bound order from piling up in a recycled
        // card.
        holder.order_table.removeAllViews();

        float total_amount = 0;
        for(int i = 0; i<tempOrder.my_list.size(); i++){

            TableRow tableRow = new TableRow(mContext);

            TableRow.LayoutParams rowParams = new TableRow.LayoutParams(
                    TableRow.LayoutParams.MATCH_PARENT, // Width of TableRow
                    TableRow.LayoutParams.WRAP_CONTENT); // Height of TableRow

            tableRow.setLayoutParams(rowParams);


            // Date Cell Text View

            CustomTextView firstCell = new CustomTextView(mContext);

            // Width 0 with weights 2, 2 and 1 splits each row two-fifths, two-fifths and
            // one-fifth, so the columns line up across rows.
            TableRow.LayoutParams firstCellParams = new TableRow.LayoutParams(
                    0,
                    TableRow.LayoutParams.MATCH_PARENT,2);

            firstCell.setLayoutParams(firstCellParams);

            firstCell.setTextColor(Color.BLACK);
            firstCell.setTextSize(12);
            firstCell.setBackgroundResource(R.drawable.cell_shape);


            firstCell.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            firstCell.setPadding(50,5,5,5);

            //Product Cell Text View

            CustomTextView secondCell = new CustomTextView(mContext);

            TableRow.LayoutParams secondCellParams = new TableRow.LayoutParams(
                    0,
                    TableRow.LayoutParams.MATCH_PARENT, 2);

            secondCell.setLayoutParams(secondCellParams);

            secondCell.setTextColor(Color.BLACK);
            secondCell.setTextSize(12);
            secondCell.setBackgroundResource(R.drawable.cell_shape);


            secondCell.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            secondCell.setPadding(50,5,5,5);

            // Amount Cell Text View

            CustomTextView thirdCell = new CustomTextView(mContext);

            TableRow.LayoutParams thirdCellParams = new TableRow.LayoutParams(
                    0,
                    TableRow.LayoutParams.MATCH_PARENT, 1);

            thirdCell.setLayoutParams(thirdCellParams);

            thirdCell.setTextColor(Color.BLACK);
            thirdCell.setTextSize(12);
            thirdCell.setBackgroundResource(R.drawable.cell_shape);

            thirdCell.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            thirdCell.setPadding(50,5,5,5);




            Order order = tempOrder.my_list.get(i);

            secondCell.setText(""+order.ProductName);
            thirdCell.setText("₹ "+order.Price);

            String strDate = order.OrderDate;

            // The date text is treated as epoch seconds that may carry a fraction; everything from
            // the last dot on is dropped, so "12345.67" becomes "12345".
            if(strDate.contains(".")){
                strDate = strDate.substring(0, strDate.lastIndexOf("."));

            }

            // Seconds are multiplied by 1000 for the millisecond Date constructor and shown as
            // day/month/year. If the text is not a whole number, the error is logged and the cell
            // shows the stripped raw text.
            try {
                    SimpleDateFormat sdf = new SimpleDateFormat("dd/MM/yyyy");
                    strDate = sdf.format(new Date(Long.parseLong(strDate) * 1000));

            }catch (Exception e){
                e.printStackTrace();

            }
            firstCell.setText(strDate);

            tableRow.addView(firstCell);
            tableRow.addView(secondCell);
            tableRow.addView(thirdCell);

            
            holder.order_table.addView(tableRow);

            // Each Price must parse as a float, since this runs outside any try. With prices
            // "199.5" and "100" the float total shows as "₹ 299.5".
            total_amount = total_amount+Float.parseFloat(order.Price);

        }
        holder.order_total.setText("₹ " + total_amount);
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Keeps only the number, total and table views; the table's rows are not cached because every
     * bind rebuilds them.
     */
    class ViewHolder extends RecyclerView.ViewHolder {

        TableLayout order_table;
        CustomTextView order_id,order_total;
        
        public ViewHolder(View itemView) {
            super(itemView);

            order_id    = itemView.findViewById(R.id.order_id);
            order_total = itemView.findViewById(R.id.order_total);
            order_table = itemView.findViewById(R.id.order_table_layout);

        }
    }
}
