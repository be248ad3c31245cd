/*
 * Confirms a completed payment by showing the order id from the "orderID" extra (-1 if absent) and
 * the stored mobile number, and writes an analytics row. Both the home button and back open the
 * home screen and finish this one.
 */
package com.qualelix.raltevia.Activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import com.raltevia.android.R;
import com.qualelix.raltevia.CustomUI.CustomButton;
import com.qualelix.raltevia.CustomUI.CustomTextView;
import com.qualelix.raltevia.DataBase.SQLiteController;
import com.qualelix.raltevia.Services.ExceptionHandler;
import com.qualelix.raltevia.Utilities.Model;

public class Payment_Status_Activity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler(this));

        setContentView(R.layout.payment_status_activity);

        int orderId=getIntent().getIntExtra("orderID",-1);
        CustomTextView txt_orderId = findViewById(R.id.tv_order_id);
        CustomTextView txt_mobilenumber = findViewById(R.id.tv_mobilenum);
        CustomButton btn_Home = findViewById(R.id.btn_return);

        SharedPreferences sp = getSharedPreferences("user_data", Context.MODE_PRIVATE);
        // Falls back to "1" when no number has been saved.
        String num = sp.getString("number", "1");
        txt_mobilenumber.setText(""+num);
        txt_orderId.setText("Order Id #"+orderId);



        // Records the status visit with the user id held in Model, the order id, and "true".
        new SQLiteController(Payment_Status_Activity.this).insertIntoAnalytics(""+ Model.USER_ID, "PAYMENT STATUS", 7, 1, "true", orderId);


        btn_Home.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent=new Intent(Payment_Status_Activity.this,HomeActivity.class);
                startActivity(intent);
                overridePendingTransition(R.animator.activity_open_scale, R.animator.activity_close_translate);
                finish();
            }
        });

    }
    /**
     * Back opens home rather than returning, since the payment page finished itself before opening
     * this screen.
     */
    @Override
    public void onBackPressed() {
        Intent intent=new Intent(Payment_Status_Activity.this,HomeActivity.class);
        startActivity(intent);
        overridePendingTransition(R.animator.activity_open_scale, R.animator.activity_close_translate);
        finish();
    }
}
