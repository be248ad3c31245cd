/*
 * Shows an editable list of certificate entries in a RecyclerView, where the list's last element
 * is a placeholder slot drawn as an add button rather than a real entry. getItemViewType gives
 * that last index type 0 and every other index type 1. onCreateViewHolder wires the add button,
 * four text fields and a delete icon once per holder. Each text change is written straight into
 * the matching CertificationDetails object of the list passed in, so the caller sees edits without
 * an extra save. Adding a row needs every real entry to have all four fields filled.
 */
package com.qualelix.raltevia.ResumeBuilder;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.raltevia.android.R;
import com.qualelix.raltevia.CustomUI.CustomButton;
import com.qualelix.raltevia.CustomUI.CustomEditText;
import com.qualelix.raltevia.Model.CertificationDetails;

import java.util.ArrayList;
import java.util.Collections;

public class ResumeCertificationAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder>{
    Context mContext;
    /**
     * Held by reference, not copied; it must end with a placeholder element, because the last
     * index is always rendered as the add button.
     */
    ArrayList<CertificationDetails> list;
    /**
     * Used only to scroll to the add button after a new entry is inserted.
     */
    RecyclerView.LayoutManager lm;

    public ResumeCertificationAdapter(Context _context, ArrayList<CertificationDetails> _list, RecyclerView.LayoutManager lm) {
        mContext = _context;
        list = _list;
        this.lm = lm;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // A view type other than 0 or 1 leaves this null.
        RecyclerView.ViewHolder mHolder = null;
        switch (viewType) {
            case 0:
                View mView = layoutInflater.inflate(R.layout.button_add, viewGroup, false);
                final AddCertificateHolder addCertificateHolder = new AddCertificateHolder(mView);
                mHolder = addCertificateHolder;
                addCertificateHolder.bt_add_certi.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Every certificate above the add button must be filled before adding another
                        boolean filled = true;
                        // The bound of size minus one skips the placeholder slot. When only the
                        // placeholder exists, nothing is checked and the add goes ahead.
                        for (int j = 0; j < list.size() - 1; j++) {
                            CertificationDetails certificationDetails = list.get(j);
                            // An entry blocks the add if any one of institute, remark, duration or
                            // certificate name is empty.
                            if (certificationDetails.getInstitute().isEmpty() || certificationDetails.getRemark().isEmpty()
                                    || certificationDetails.getDuration().isEmpty() || certificationDetails.getCertificateName().isEmpty()) {
                                filled = false;
                                break;
                            }
                        }
                        if (filled) {
                            // Example with [A, B, slot]: the add gives [A, B, slot, new], the
                            // insert is reported at index 2 and the view scrolls to index 3. The
                            // swap then yields [A, B, new, slot], so the blank entry is at the
                            // reported index and the slot is last again.
                            list.add(new CertificationDetails());
                            notifyItemInserted(list.size() - 2);
                            lm.scrollToPosition(list.size() - 1);
                            Collections.swap(list, list.size() - 2, list.size() - 1);
                        } else {
                            Toast.makeText(mContext, R.string.please_fill_up_above_information_first, Toast.LENGTH_SHORT).show();
                        }
                    }
                });
                break;
            case 1:
                View vi = layoutInflater.inflate(R.layout.inflate_resume_certificate, viewGroup, false);
                final CertificateHolder certificateHolder = new CertificateHolder(vi);
                // Watchers are attached once per holder and stay through every rebind, so each
                // callback reads the holder's current position rather than a captured one. This
                // keeps edits going to the right entry after rows are added, removed or recycled.
                certificateHolder.et_institute.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        int pos = certificateHolder.getLayoutPosition();
                        CertificationDetails certificationDetails = list.get(pos);
                        certificationDetails.setInstitute(certificateHolder.et_institute.getText().toString());
                        list.set(pos, certificationDetails);
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });
                // The certificate name field writes to the entry found by the same position lookup
                // as the institute field.
                certificateHolder.et_certi.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        int pos = certificateHolder.getLayoutPosition();
                        CertificationDetails certificationDetails = list.get(pos);
                        certificationDetails.setCertificateName(certificateHolder.et_certi.getText().toString());
                        list.set(pos, certificationDetails);
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });
                // Duration is stored as the raw text typed, with no parsing or check.
                certificateHolder.et_duration.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        int pos = certificateHolder.getLayoutPosition();
                        CertificationDetails certificationDetails = list.get(pos);
                        certificationDetails.setDuration(certificateHolder.et_duration.getText().toString());
                        list.set(pos, certificationDetails);
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });
                // The remark text comes from the view with id et_certi_grade, found in
                // CertificateHolder.
                certificateHolder.et_remark.addTextChangedListener(new TextWatcher() {
                    @Override
                    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

                    }

                    @Override
                    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                        int pos = certificateHolder.getLayoutPosition();
                        CertificationDetails certificationDetails = list.get(pos);
                        certificationDetails.setRemark(certificateHolder.et_remark.getText().toString());
                        list.set(pos, certificationDetails);
                    }

                    @Override
                    public void afterTextChanged(Editable editable) {

                    }
                });
                certificateHolder.iv_delete.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // NO_POSITION means the holder is no longer tied to an adapter item; the
                        // check ignores taps in that state. The icon exists only on type 1 rows,
                        // so the placeholder slot cannot be removed this way.
                        if (certificateHolder.getAdapterPosition() != RecyclerView.NO_POSITION) {
                            int pos = certificateHolder.getAdapterPosition();
                            list.remove(pos);
                            notifyItemRemoved(pos);
                        }
                    }
                });
                mHolder = certificateHolder;
                break;
        }
        return mHolder;
    }

    @Override
    public int getItemViewType(int position) {
        // The last item is the "add" button
        if (position == list.size() - 1)
            return 0;
        else
            return 1;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder certiholder, final int i) {
        // Type 0 rows only get their label. Type 1 rows copy all four stored fields into the
        // inputs, and each setText also fires its watcher, which writes the same value back.
        if (certiholder.getItemViewType() == 0){
            AddCertificateHolder addCertificateHolder = (AddCertificateHolder) certiholder;
            addCertificateHolder.bt_add_certi.setText(R.string.add_one_more_certificate);
            // Null removes any text transformation, such as all-caps, so the label shows as
            // written in the string resource.
            addCertificateHolder.bt_add_certi.setTransformationMethod(null);
        }
        else if (certiholder.getItemViewType() == 1){
            CertificationDetails certificationDetails = list.get(i);
            CertificateHolder certificateHolder = (CertificateHolder) certiholder;
            certificateHolder.et_institute.setText(certificationDetails.getInstitute());
            certificateHolder.et_remark.setText(certificationDetails.getRemark());
            certificateHolder.et_duration.setText(certificationDetails.getDuration());
            certificateHolder.et_certi.setText(certificationDetails.getCertificateName());
        }
    }

    @Override
    public int getItemCount() {
        // The count includes the placeholder slot, so a list holding only the placeholder shows a
        // single add-button row.
        return list.size();
    }

    /**
     * Views are looked up once here, and binding and the watchers reuse them.
     */
    public static class CertificateHolder extends RecyclerView.ViewHolder{
        CustomEditText et_certi;
        CustomEditText et_duration;
        CustomEditText et_institute;
        CustomEditText et_remark;
        ImageView iv_delete;

        public CertificateHolder(View itemView) {
            super(itemView);
            et_certi = itemView.findViewById(R.id.et_certi_name);
            et_institute = itemView.findViewById(R.id.et_certi_institute);
            et_duration = itemView.findViewById(R.id.et_certi_duration);
            et_remark = itemView.findViewById(R.id.et_certi_grade);
            iv_delete = itemView.findViewById(R.id.resume_certi_delete);
        }
    }

    /**
     * Holds the add button for the placeholder row; its label is set in onBindViewHolder.
     */
    public static class AddCertificateHolder extends RecyclerView.ViewHolder{
        CustomButton bt_add_certi;
        public AddCertificateHolder(View itemView){
            super(itemView);
            bt_add_certi = itemView.findViewById(R.id.bt_add);
        }
    }
}
