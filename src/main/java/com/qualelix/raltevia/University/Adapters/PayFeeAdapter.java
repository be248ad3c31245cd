/*
 * Shows a mixed fee list of due payments, section labels and past payments, picking a row layout
 * from each item's own getListItemType. A due row with a positive amount offers a pay button that
 * starts UniversityPaymentActivity for a result with the item's payment URL. A past row's download
 * button first passes through the storage permission check, then runs DownloadPaymentSlipAsync,
 * which saves the slip as a PDF on external storage, shows percentage progress in a dialog and
 * afterwards offers to open the file. Click listeners are attached once per holder in
 * onCreateViewHolder and look up the current item by adapter position at click time.
 */
package com.qualelix.raltevia.University.Adapters;

import android.Manifest;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.RecyclerView;

import com.raltevia.android.R;
import com.qualelix.raltevia.CustomUI.CustomButton;
import com.qualelix.raltevia.CustomUI.CustomTextView;
import com.qualelix.raltevia.University.Activities.UniversityPaymentActivity;
import com.qualelix.raltevia.University.Bean.DuePayment;
import com.qualelix.raltevia.University.Bean.PastPayment;
import com.qualelix.raltevia.University.Bean.PaymentLabel;
import com.qualelix.raltevia.University.Interfaces.FeePayment;
import com.qualelix.raltevia.Utilities.Model;
import com.qualelix.raltevia.Utilities.PermissionHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class PayFeeAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Storage permissions checked before a slip is written; PAY_FEES_CODE is the request code
     * passed along with them to the permission check.
     */
    public static final String STORAGE_PERMISSION[] = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
    };public static final int PAY_FEES_CODE = 1;
    /**
     * Request code for the payment activity, so its result reaches the hosting activity under this
     * number.
     */
    public static final int PAYMENT_REQUEST = 701;

    private Context mContext;
    private ArrayList<FeePayment> list;
    private PermissionHandler permissionHandler;
    /**
     * Written by the "show" dialog handler just before it builds the view intent.
     */
    Uri uri;
    public PayFeeAdapter(Context context, ArrayList<FeePayment> paymentList) {
        mContext = context;
        list = paymentList;
        // The handler is built with both the context and this adapter.
        permissionHandler = new PermissionHandler(mContext, this);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder viewHolder = null;
        // Inflates with mContext rather than the parent's context, so rows take the theme of the
        // context the adapter was built with.
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

        // View types: 1 = due payment, 2 = label, 3 = past payment
        switch (viewType) {
            case FeePayment.TYPE_DUE_PAYMENT:
                View v1 = inflater.inflate(R.layout.inflate_overdue_payment, parent, false);
                DueFeeHolder dueHolder = new DueFeeHolder(v1);

                // Set once per holder here instead of in onBindViewHolder, so rebinding does not
                // stack listeners.
                dueHolder.bt_pay.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // The position is read at click time, so the item matches whatever the
                        // recycled row currently shows; the cast relies on due-type rows holding
                        // DuePayment items.
                        DuePayment duePayment = (DuePayment) list.get(dueHolder.getAdapterPosition());

                        Intent paymentIntent = new Intent(mContext, UniversityPaymentActivity.class);
                        // The URL travels under the extra key "PaymentURL", and the launch below
                        // casts mContext to AppCompatActivity so the result can come back.
                        paymentIntent.putExtra("PaymentURL", duePayment.getPaymentURL());
                        ((AppCompatActivity) mContext).startActivityForResult(paymentIntent, PAYMENT_REQUEST);
                    }
                });

                viewHolder = dueHolder;

                break;
            case FeePayment.TYPE_LABEL:
                View v2 = inflater.inflate(R.layout.inflate_payment_label, parent, false);

                viewHolder = new LabelHolder(v2);

                break;

            case FeePayment.TYPE_PAST_PAYMENT:
                View v3 = inflater.inflate(R.layout.inflate_past_payment, parent, false);
                final PaidFeeHolder paidHolder = new PaidFeeHolder(v3);

                paidHolder.bt_download.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        // When checkPermissions returns false this click does nothing further; the
                        // user must tap again once access is granted.
                        if (permissionHandler.checkPermissions(PAY_FEES_CODE, STORAGE_PERMISSION)) {
                            // A slip URL of null shows the "not available" toast instead of
                            // starting a download.
                            PastPayment pp = (PastPayment) list.get(paidHolder.getAdapterPosition());

                            if (pp.getPaymentSlip() == null)
                                Toast.makeText(mContext, R.string.invoice_is_not_available_right_now, Toast.LENGTH_SHORT).show();
                            else {
                                // A new task is made for every click because an AsyncTask instance
                                // can be executed only once.
                                new DownloadPaymentSlipAsync(mContext, pp).execute();
                            }
                        }
                    }
                });

                viewHolder = paidHolder;
                break;
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        switch (holder.getItemViewType()) {
            case FeePayment.TYPE_DUE_PAYMENT:
                DuePayment duePayment = (DuePayment) list.get(position);
                DueFeeHolder h1 = (DueFeeHolder) holder;

                // For example an amount of 500 shows "Rs. 500/-" with the pay button; zero or less
                // shows the no-due text and hides the button. Both branches set visibility because
                // a recycled holder keeps whatever state it last had.
                if (duePayment.getAmount() > 0) {
                    h1.tv_due_amount.setText("Rs. " + duePayment.getAmount() + "/-");
                    h1.bt_pay.setVisibility(View.VISIBLE);
                } else {
                    h1.tv_due_amount.setText(R.string.no_due_amount);
                    h1.bt_pay.setVisibility(View.GONE);
                }
                break;
            case FeePayment.TYPE_LABEL:
                PaymentLabel label = (PaymentLabel) list.get(position);
                LabelHolder h2 = (LabelHolder) holder;

                h2.tv_label.setText(label.getLabel());

                break;
            case FeePayment.TYPE_PAST_PAYMENT:
                PastPayment paidPayment = (PastPayment) list.get(position);
                PaidFeeHolder h3 = (PaidFeeHolder) holder;

                h3.tv_txnId.setText(paidPayment.getTransactionId());
                // Same "Rs. amount/-" format as the due row.
                h3.tv_amount.setText("Rs. " + paidPayment.getAmount() + "/-");
                h3.tv_date.setText(paidPayment.getPaymentDate());
                break;
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    @Override
    public int getItemViewType(int position) {
        // The row type comes from the item itself, so the list's order alone decides where labels
        // and payment rows appear.
        return list.get(position).getListItemType();
    }

    public static class DueFeeHolder extends RecyclerView.ViewHolder {
        CustomTextView tv_due_amount;
        CustomButton bt_pay;

        public DueFeeHolder(View itemView) {
            super(itemView);

            tv_due_amount = itemView.findViewById(R.id.tv_fee_due_amount);
            bt_pay = itemView.findViewById(R.id.bt_fee_pay_now);
        }
    }

    public static class PaidFeeHolder extends RecyclerView.ViewHolder {
        CustomTextView tv_txnId, tv_amount, tv_date;
        CustomButton bt_download;

        public PaidFeeHolder(View itemView) {
            super(itemView);

            tv_txnId = itemView.findViewById(R.id.tv_fee_txnId);
            tv_amount = itemView.findViewById(R.id.tv_paid_fee_amount);
            tv_date = itemView.findViewById(R.id.tv_paid_fee_date);

            bt_download = itemView.findViewById(R.id.tv_fee_invoice_download);
        }
    }

    public static class LabelHolder extends RecyclerView.ViewHolder {
        CustomTextView tv_label;

        public LabelHolder(View itemView) {
            super(itemView);

            tv_label = itemView.findViewById(R.id.tv_payment_label);
        }
    }

    /**
     * The String result is the saved file's absolute path, or null after any failure, which
     * onPostExecute turns into the dialog or the error toast.
     */
    public class DownloadPaymentSlipAsync extends AsyncTask<Void, Integer, String> {
        Context mContext;
        PastPayment pp;
        ProgressDialog pd;

        public DownloadPaymentSlipAsync(Context mContext, PastPayment pp) {
            this.mContext = mContext;
            this.pp = pp;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            // Built on the UI thread before the background work starts; horizontal style so the 0
            // to 100 values from onProgressUpdate are shown as a bar.
            pd = new ProgressDialog(mContext);
            pd.setMessage(mContext.getString(R.string.downloading_payment_slip));
            // Not cancelable, so the dialog stays up until onPostExecute dismisses it.
            pd.setCancelable(false);
            pd.setProgress(0);
            pd.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
            pd.show();
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                String fName;

                // A receipt number that is null, empty or the literal text "null" falls back to
                // the payment id, giving e.g. "Receipt_" plus the id instead of "Receipt_null".
                if ((pp.getReceiptNo() == null) || (pp.getReceiptNo().isEmpty()) || (pp.getReceiptNo().equals("null")))
                    fName = "Receipt_" + pp.getPaymentId();
                else
                    fName = "Receipt_" + pp.getReceiptNo();

                // getFilePath also creates the download folder if it is missing, before the output
                // stream opens it.
                final String paymentFile = getFilePath(fName);

                URL pURL = new URL(pp.getPaymentSlip());
                HttpURLConnection pUrlConn = (HttpURLConnection) pURL.openConnection();
                pUrlConn.connect();

                InputStream inputStream = pUrlConn.getInputStream();
                FileOutputStream outputStream = new FileOutputStream(paymentFile);

                // The server-reported size is the denominator for the progress percentage below.
                int fileLength = pUrlConn.getContentLength();
                int count;
                int total = 0;

                byte[] buffer = new byte[2048];

                while ((count = inputStream.read(buffer)) > 0) {
                    outputStream.write(buffer, 0, count);
                    total += count;

                    // Example: after 1024 bytes of a 4096-byte file this publishes 25;
                    // publishProgress hands the value to onProgressUpdate on the UI thread.
                    publishProgress(total * 100 / fileLength);
                }

                outputStream.close();

                return paymentFile;
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);

            pd.setProgress(values[0]);
        }

        @Override
        protected void onPostExecute(final String result) {
            super.onPostExecute(result);

            // Dismissed first so the success dialog or error toast is not shown under the progress
            // dialog.
            pd.dismiss();

            if (result != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);

                builder.setTitle(mContext.getString(R.string.downloaded_successfully));
                // Only the part after the last "/" is shown, e.g. "Receipt_R12.pdf" rather than
                // the full storage path.
                builder.setMessage(mContext.getString(R.string.payment_slip_downloaded_successfully) + result.substring(result.lastIndexOf("/") + 1));
                builder.setCancelable(true);

                // Positive Button action
                builder.setPositiveButton(mContext.getString(R.string.show), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();

                        File file =  new File(result);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                            // The authority string has to match a FileProvider declared in the app
                            // manifest, or getUriForFile throws.
                            uri = FileProvider.getUriForFile(mContext, "in.ac.wbnsou.android.provider", file);
                        } else {
                            uri = Uri.fromFile(file);
                        }

                        Intent openPDF = new Intent(Intent.ACTION_VIEW);
                        openPDF.setDataAndType(uri, "application/pdf");

                        openPDF.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        // Grants the receiving viewer read access to the content URI; without it
                        // the viewer could not open the file.
                        openPDF.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        try {
                            mContext.startActivity(openPDF);
                        } catch (ActivityNotFoundException e) {
                            // When no installed app handles a PDF view intent, a fixed package id
                            // is passed to Model.openPlayStore instead.
                            Model.openPlayStore(mContext, "com.google.android.apps.docs");
                        }
                    }
                });

                builder.setNegativeButton(mContext.getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                });

                builder.create().show();
            } else {
                Toast.makeText(mContext, R.string.Unable_to_download_the_payment_slip, Toast.LENGTH_SHORT).show();
            }
        }

        /**
         * Example: "Receipt_R12" becomes the external storage root path plus "/Raltevia
         * Downloads/Receipt_R12.pdf".
         */
        private String getFilePath(String paymentSlipName) {
            // Slips are saved in "Raltevia Downloads" under the external storage root, and the
            // folder is created on first use.
            String filePath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Raltevia Downloads";

            File pdfDir = new File(filePath);
            if (!pdfDir.exists())
                pdfDir.mkdirs();

            return (filePath + "/" + paymentSlipName + ".pdf");
        }
    }
}
