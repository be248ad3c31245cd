/*
 * Shows four resume layout previews, records the chosen one in the shared ResumeData, and sends
 * the data to a web service that builds a PDF, which is then downloaded to external storage.
 * Tapping a thumbnail opens a dialog with the full pattern, and its Generate button calls
 * sendToServer. sendToServer drops blank list entries, saves the data through the host activity
 * and posts it with Volley. On success, the returned link and a file name built from the person's
 * name and pattern go to DownloadAsync, which copies the file into the Resume folder and offers to
 * open it in a PDF viewer.
 */
package com.qualelix.raltevia.ResumeBuilder;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.content.FileProvider;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonObjectRequest;
import com.raltevia.android.R;
import com.qualelix.raltevia.CustomUI.CustomProgressDialog;
import com.qualelix.raltevia.Model.ResumeData;
import com.qualelix.raltevia.Utilities.Model;
import com.qualelix.raltevia.Utilities.VolleyHandler;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;

import org.json.JSONObject;

public class Fragment_Preview extends Fragment implements View.OnClickListener {

    OnToolbarNameChanged onToolbarNameChanged;
    OnResumeDataChanged onResumeDataChanged;
    CustomProgressDialog pd;
    ResumeData resumeData;

    ImageView iv_p1, iv_p2, iv_p3, iv_p4;
    AlertDialog ad;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_resume_preview, container, false);
        initialize(view);

        return view;
    }

    private void initialize(View view) {
        onToolbarNameChanged = (OnToolbarNameChanged) getActivity();
        onToolbarNameChanged.onToolbarNameChanged(getString(R.string.resume_preview));
        onResumeDataChanged = (OnResumeDataChanged) getActivity();

        resumeData = onResumeDataChanged.getResumeData();
        // The user id is stamped on every visit, so the data carries the current USER_ID as a
        // string.
        resumeData.setUserId("" + Model.USER_ID);

        iv_p1 = view.findViewById(R.id.iv_resume_p1);
        iv_p2 = view.findViewById(R.id.iv_resume_p2);
        iv_p3 = view.findViewById(R.id.iv_resume_p3);
        iv_p4 = view.findViewById(R.id.iv_resume_p4);

        iv_p1.setOnClickListener(this);
        iv_p2.setOnClickListener(this);
        iv_p3.setOnClickListener(this);
        iv_p4.setOnClickListener(this);

        pd = new CustomProgressDialog(getActivity());
        // The same dialog is reused for the upload and the download, with its message changed in
        // DownloadAsync.onPreExecute.
        pd.setMessage(getString(R.string.please_wait_while_we_are_generating_your_resume));
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.iv_resume_p1:
                showPreview(1);
                break;

            case R.id.iv_resume_p2:
                showPreview(2);
                break;

            case R.id.iv_resume_p3:
                showPreview(3);
                break;

            case R.id.iv_resume_p4:
                showPreview(4);
                break;
        }
    }

    /**
     * i is the pattern number 1 to 4 passed from onClick; any other value would leave the image
     * view empty.
     */
    private void showPreview(int i) {
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(true);
        ImageView iv = new ImageView(getActivity());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        iv.setLayoutParams(params);
        // The pattern is recorded when the preview opens, not when Generate is pressed, so closing
        // the dialog still leaves the last viewed pattern set.
        resumeData.setResumePattern(i);
        switch (i) {
            case 1:
                iv.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.pattern1_full));
                break;

            case 2:
                iv.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.pattern2_full));
                break;

            case 3:
                iv.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.pattern3_full));
                break;

            case 4:
                iv.setImageBitmap(BitmapFactory.decodeResource(getResources(), R.drawable.pattern4_full));
                break;
        }

        // adjustViewBounds keeps the full image's aspect ratio inside the dialog.
        iv.setAdjustViewBounds(true);
        builder.setView(iv);
        builder.setPositiveButton(R.string.generate, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                sendToServer();
            }
        });
        builder.setNegativeButton(R.string.close, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        ad = builder.create();
        ad.show();

    }

    private void sendToServer() {
        pd.show();

        // Removing at i and then decrementing i makes the loop check the same index again, which
        // now holds the next element. For example, course names [A, "", "", B] end as [A, B]
        // without skipping the second blank.
        for (int i = 0; i < resumeData.getAcademicsList().size(); i++) {
            if (resumeData.getAcademicsList().get(i).getCourseName().isEmpty())
                resumeData.getAcademicsList().remove(i--);
        }

        for (int i = 0; i < resumeData.getSkillsList().size(); i++) {
            if (resumeData.getSkillsList().get(i).getSkill().isEmpty())
                resumeData.getSkillsList().remove(i--);
        }

        // A fresher has no experience section, so any experience entries are dropped first.
        if(resumeData.isFresher() && resumeData.getExperiencesList().size() > 0)
            resumeData.getExperiencesList().clear();

        // In the other direction, no entries, or a single entry with a blank company, marks the
        // user as a fresher, so the flag and the list agree before sending.
        if(resumeData.getExperiencesList().size() == 0 || (resumeData.getExperiencesList().size() == 1 && resumeData.getExperiencesList().get(0).getCompanyName().isEmpty())) {
            resumeData.setFresher(true);
        }

        // After that, any remaining entries with a blank company are removed in the same way as
        // blank academics.
        if (resumeData.getExperiencesList().size() > 0) {
            for (int i = 0; i < resumeData.getExperiencesList().size(); i++) {
                if (resumeData.getExperiencesList().get(i).getCompanyName().isEmpty())
                    resumeData.getExperiencesList().remove(i--);
            }
        }

        if (resumeData.getProjectsList().size() > 0) {
            for (int i = 0; i < resumeData.getProjectsList().size(); i++) {
                if (resumeData.getProjectsList().get(i).getProjectTitle().isEmpty())
                    resumeData.getProjectsList().remove(i--);
            }
        }


        if (resumeData.getCertificatesList().size() > 0) {
            for (int i = 0; i < resumeData.getCertificatesList().size(); i++) {
                if (resumeData.getCertificatesList().get(i).getCertificateName().isEmpty())
                    resumeData.getCertificatesList().remove(i--);
            }
        }

        // Saving comes before the payload below is read, and that payload is taken from
        // preferences rather than built from resumeData.
        onResumeDataChanged.saveResumeData(resumeData);

        HashMap<String, String> params = new HashMap<>();
        // The body is one JSON field, data, holding the string stored in the private resume_data
        // preferences under resume_details_ plus the user id, or "[]" if nothing is stored there.
        params.put("data", getActivity().getSharedPreferences("resume_data", Context.MODE_PRIVATE).getString("resume_details_" + Model.USER_ID, "[]"));

        JsonObjectRequest request = new JsonObjectRequest(Request.Method.POST, "https://resume-service.example/ResumeBuilder/ResumeBuilderService.svc/GenerateResume", new JSONObject(params), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // The service answers with IsSuccess plus either ResumeLink or error. A
                    // missing key throws a JSONException, which the catch turns into a generic
                    // toast.
                    if (response.getBoolean("IsSuccess")) {
                        String url = response.getString("ResumeLink");
                        // For example, first name Ann, last name Lee and pattern 2 give
                        // AnnLee_v2.pdf, since the names are joined with no separator.
                        String name = resumeData.getPersonalDetails().getFirstName() + resumeData.getPersonalDetails().getLastName() + "_v" + resumeData.getResumePattern() + ".pdf";
                        new DownloadAsync(getActivity(), url, name).execute();
                    }

                    else {
                        Toast.makeText(getActivity(), response.getString("error"), Toast.LENGTH_SHORT).show();
                    }
                }

                catch (Exception e) {
                    e.printStackTrace();
                    Toast.makeText(getActivity(), R.string.something_went_wrong_please_try_again, Toast.LENGTH_SHORT).show();
                }

                // Runs on every path through this listener, including right after the download
                // task has been started.
                pd.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Toast.makeText(getActivity(), R.string.cannot_submit_your_resume_right_now_dont_worry_we_have_saved_your_details_please_come_again_after_some_time, Toast.LENGTH_LONG).show();
                pd.dismiss();
            }
        });

        // A 20-second timeout with 0 retries, so a slow server fails once through the error
        // listener below rather than being sent the resume again.
        request.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleyHandler.getInstance(getActivity()).addToRequestQueue(request);

    }

    /**
     * Downloads the generated PDF on a worker thread. doInBackground returns the saved path or
     * null, and onPostExecute on the UI thread turns that into a dialog or a toast. mContext must
     * be an Activity, because both dialog buttons cast it in order to finish it.
     */
    public class DownloadAsync extends AsyncTask<Void, Integer, String> {
        Context mContext;
        String link, fileName;

        DownloadAsync(Context context, String url, String name) {
            mContext = context;
            link = url;
            fileName = name;
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            pd.setMessage(getString(R.string.downloading_your_resume));
        }

        @Override
        protected String doInBackground(Void... params) {
            try {
                String path = Environment.getExternalStorageDirectory().toString() + "/Resume/";
                File file = new File(path);
                if(!file.exists())
                    file.mkdirs();
                File target = new File(file, fileName);
                // Canonical paths resolve ".." and links, so a file name that would land outside
                // the Resume folder makes the task return null and show the failure toast.
                if (!target.getCanonicalPath().startsWith(file.getCanonicalPath() + File.separator))
                    return null;
                // path is now the folder path plus the name, for example .../Resume/AnnLee_v2.pdf,
                // and this is the value the success dialog shows.
                path += fileName;

                URL resumeUrl = new URL(link);
                HttpURLConnection conn = (HttpURLConnection) resumeUrl.openConnection();

                InputStream is = conn.getInputStream();
                FileOutputStream os = new FileOutputStream(path);

                byte[] buffer = new byte[1024];
                int byteCount = 0;

                // Copies 1024 bytes at a time until read returns -1 at the end of the stream, and
                // byteCount limits each write to what was actually read.
                while ((byteCount = is.read(buffer)) != -1) {
                    os.write(buffer, 0, byteCount);
                }

                os.close();
                is.close();
                return path;
            } catch (Exception e) {
                e.printStackTrace();
                // Every failure, whether from the network or from file handling, collapses into
                // null, which onPostExecute reports as a generic toast.
                return null;
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            super.onProgressUpdate(values);
        }

        @Override
        protected void onPostExecute(String path) {
            super.onPostExecute(path);
            pd.dismiss();
            if (path != null) {
                AlertDialog.Builder builder = new AlertDialog.Builder(mContext);
                builder.setCancelable(false);
                builder.setTitle(R.string.congratulations);
                // The path is appended to the message so the user sees where the file was stored.
                builder.setMessage(getString(R.string.resume_has_generated_successfully) + path + "\n\n");
                builder.setPositiveButton(getString(R.string.show), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        // The activity is finished right after the viewer is started, so the
                        // resume builder ends whichever button is pressed.
                        showPDFFile(new File(path), mContext);
                        ((Activity)mContext).finish();
                    }
                });
                builder.setNegativeButton(getString(R.string.ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        ((Activity)mContext).finish();
                    }
                });
                builder.create().show();
            } else {
                Toast.makeText(mContext, R.string.something_went_wrong_please_try_again, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Opens the file in any app that handles application/pdf. From Android N the content URI
     * branch, together with the read grant, lets the viewer open a file it does not own.
     */
    private void showPDFFile(File file, Context mContext) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
            intent.setDataAndType(FileProvider.getUriForFile(mContext, "in.ac.wbnsou.android.provider", file), "application/pdf");
        else
            intent.setDataAndType(Uri.fromFile(file), "application/pdf");

        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);

        try {
            mContext.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            // When no app can handle PDFs, a store page for a viewer app is opened instead through
            // Model.openPlayStore.
            Model.openPlayStore(getActivity(), "com.google.android.apps.docs");
        }
    }
}
