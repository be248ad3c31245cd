/*
 * Drives the resume builder end to end under Robolectric: each test reaches it through the hub
 * tile, taps each step's next button in turn and then reads back the JSON the builder keeps in the
 * resume_data preferences. The resume field is set by openBuilder and used by v, type, next, saved
 * and upload, so openBuilder has to run before any of them. Tests that start from a stored resume
 * write it with resume before opening, and the builder then asks whether to preview or edit it,
 * answered through that dialog's buttons. PDF generation and the saved-resume list are checked
 * through files under external storage and the intents started.
 */
package com.qualelix.raltevia.ResumeBuilder;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Environment;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;

import com.qualelix.raltevia.Internship.PlacementBase;
import com.raltevia.android.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The resume builder from the hub: the steps, the preview with the generated PDF, and the saved resumes. */
@RunWith(RobolectricTestRunner.class)
public class ResumeBuilderTest extends PlacementBase {

    /**
     * A stored resume with one skill, one project, pattern 1, fresher and an empty photo; one test
     * prepends an AcademicsList by dropping its leading brace with substring(1), and another turns
     * the skill and the e-mail into JSON null.
     */
    private static final String SAVED = "{\"PersonalDetails\":{\"FirstName\":\"Asha\",\"LastName\":\"Verma\","
            + "\"EmailId\":\"asha.verma@mail.example\",\"Number\":\"9876543210\"},\"SkillsList\":[{\"Skill\":\"Internet\"}],"
            + "\"ProjectsList\":[{\"ProjectTitle\":\"Library app\",\"ProjectDescription\":\"Catalogue of books\"}],"
            + "\"ResumePattern\":1,\"isFresher\":true,\"Photo\":\"\"}";

    /**
     * The builder under test; it is null until openBuilder runs.
     */
    private ResumeActivity resume;

    /** The hub's resume tile, which opens the builder while no resume was generated. */
    private ResumeActivity openBuilder() throws Exception {
        hub("9876543210", false);
        click(R.id.resume_builder_layout);
        // The builder is built from the intent the hub tile started, so it receives whatever
        // extras the hub put on it.
        resume = Robolectric.buildActivity(ResumeActivity.class, nextStarted()).setup().get();
        idle();
        return resume;
    }

    /**
     * Idles first so pending fragment transactions and posted work have run before the lookup; the
     * result is cast to whatever type the caller assigns it to, so a wrong id shows up as a
     * ClassCastException at the use site.
     */
    private <T extends View> T v(int id) {
        idle();
        return resume.findViewById(id);
    }

    /**
     * Fills a field inside the given row of a recycler list; the row must already be bound, which
     * the idle in v ensures.
     */
    private void type(int list, int pos, int field, String text) {
        ((EditText) row(v(list), pos).findViewById(field)).setText(text);
    }

    private void next(int id) {
        v(id).performClick();
        idle();
    }

    /**
     * Reads what the builder saved under resume_details_1001; with nothing stored the default "{}"
     * yields an empty object, and getString on it then throws JSONException instead of failing an
     * assertion.
     */
    private JSONObject saved() throws Exception {
        return new JSONObject(resume.getSharedPreferences("resume_data", Context.MODE_PRIVATE).getString("resume_details_1001", "{}"));
    }

    @Test
    public void eachStepSavesAndTheNextReadsIt() throws Exception {
        // A JPEG at this place before the builder opens is what lets the photo step show its
        // use-the-profile-picture box, checked below.
        File pic = new File(Environment.getExternalStorageDirectory(), ".LProfile/Profile_1001.jpg");
        pic.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(pic)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 70, out);
        }
        // Step order: experience type, skills, projects, certificates, photo, then the preview.
        openBuilder();
        ((CompoundButton) v(R.id.rb_resume_fresher)).setChecked(true);
        next(R.id.tv_resume_exp_type_next);
        ((CompoundButton) v(R.id.icb_internet)).setChecked(true);
        ((CompoundButton) v(R.id.icb_email)).setChecked(true);
        next(R.id.tv_resume_skills_next);

        // Only the project name is typed, so the next tap must be refused with the
        // mandatory-fields toast and the step must stay open.
        type(R.id.proj_recycle_view, 0, R.id.et_resume_pro_name, "Library app");
        next(R.id.tv_resume_proj_next);
        assertEquals(resume.getString(R.string.all_fields_are_mandatory), ShadowToast.getTextOfLatestToast());
        type(R.id.proj_recycle_view, 0, R.id.et_resume_pro_des, "Catalogue of books");
        next(R.id.tv_resume_proj_next);

        // A certificate name alone is refused like the half-filled project above.
        certificate("Tally Basics");
        next(R.id.tv_resume_certi_next);
        assertEquals(resume.getString(R.string.all_fields_are_mandatory), ShadowToast.getTextOfLatestToast());
        certificate("Tally Basics", "City Institute", "3 months", "A");
        next(R.id.tv_resume_certi_next);

        CompoundButton profilePic = v(R.id.cb_use_profile_pic);
        assertEquals(View.VISIBLE, profilePic.getVisibility());
        profilePic.setChecked(true);
        next(R.id.tv_resume_photo_next);
        assertTrue(resume.getFragmentManager().findFragmentById(R.id.resume_container) instanceof Fragment_Preview);

        JSONObject data = saved();
        // Both ticked boxes are stored as skill objects in tick order, the email box under the
        // label Email Writing.
        assertEquals("[{\"Skill\":\"Internet\"},{\"Skill\":\"Email Writing\"}]", data.getString("SkillsList"));
        assertEquals(1, data.getJSONArray("ProjectsList").length());
        assertEquals(1, data.getJSONArray("CertificatesList").length());
        assertEquals("3 months", data.getJSONArray("CertificatesList").getJSONObject(0).getString("Duration"));
        // The photo is non-empty because the profile picture was taken over at the photo step.
        assertTrue(data.getBoolean("isFresher") && !data.getString("Photo").isEmpty());
    }

    @Test
    public void goingBackAndOnKeepsTheEntriesOfASavedResume() throws Exception {
        // The academics entry exists only in storage, so it must survive every step untouched.
        resume("{\"AcademicsList\":[{\"Degree\":\"12th\",\"CourseName\":\"12th\",\"CollegeName\":\"City School\","
                + "\"StudyType\":\"Completed\",\"PassingYear\":\"2016\",\"Percentage\":\"71\"}]," + SAVED.substring(1));
        openBuilder();
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();       // edit, not the preview
        ((CompoundButton) v(R.id.rb_resume_experienced)).setChecked(true);
        next(R.id.tv_resume_exp_type_next);
        next(R.id.tv_resume_skills_next);
        // The first experience row is filled, the add button creates a second row, and that one is
        // filled too.
        experience(0, "Lakeview Traders");
        next(R.id.bt_resume_exp_add);
        experience(1, "Eastern Foods");
        next(R.id.tv_resume_exp_next);
        resume.onBackPressed();                                        // from the projects back to the experiences, and on
        next(R.id.tv_resume_exp_next);
        next(R.id.tv_resume_proj_next);
        certificate("Tally Basics", "City Institute", "3 months", "A");
        resume.onBackPressed();                                        // typed, back to the projects, and on
        next(R.id.tv_resume_proj_next);
        next(R.id.tv_resume_certi_next);
        resume.onBackPressed();                                        // from the photo back to the certificates, and on
        next(R.id.tv_resume_certi_next);

        // Moving back and on again must neither drop the stored entries nor add copies of them,
        // hence the exact counts of one.
        JSONObject data = saved();
        assertEquals("City School", data.getJSONArray("AcademicsList").getJSONObject(0).getString("CollegeName"));
        assertEquals("Internet", data.getJSONArray("SkillsList").getJSONObject(0).getString("Skill"));
        assertEquals("Lakeview Traders", data.getJSONArray("ExperiencesList").getJSONObject(0).getString("CompanyName"));
        assertEquals("Eastern Foods", data.getJSONArray("ExperiencesList").getJSONObject(1).getString("CompanyName"));
        assertEquals(1, data.getJSONArray("SkillsList").length());
        assertEquals(1, data.getJSONArray("ProjectsList").length());
        assertEquals(1, data.getJSONArray("CertificatesList").length());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void skippedCertificatesThenAnUploadedPhoto() throws Exception {
        resume(SAVED);
        openBuilder();
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();       // edit, not the preview
        next(R.id.tv_resume_exp_type_next);
        next(R.id.tv_resume_skills_next);
        next(R.id.tv_resume_proj_next);
        // Skipping certificates asks for confirmation; its positive button goes on to the photo
        // step.
        next(R.id.tv_resume_certi_skip);
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();       // skip them
        idle();
        // Skills and projects passed through without edits stay exactly as stored.
        assertEquals("[{\"Skill\":\"Internet\"}]", saved().getString("SkillsList"));
        assertEquals(1, saved().getJSONArray("ProjectsList").length());

        File text = new File(resume.getCacheDir(), "notes.txt");
        Files.write(text.toPath(), "no picture".getBytes(StandardCharsets.UTF_8));
        upload(text);                                                  // not a picture: nothing is taken
        File photo = new File(resume.getCacheDir(), "photo.png");
        try (FileOutputStream out = new FileOutputStream(photo)) {
            Bitmap.createBitmap(400, 300, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        upload(photo);
        next(R.id.tv_resume_photo_next);
        byte[] jpeg = Base64.decode(saved().getString("Photo"), Base64.DEFAULT);
        Bitmap taken = BitmapFactory.decodeByteArray(jpeg, 0, jpeg.length);
        // The stored photo is 150 wide and 112 high: the 400×300 picture keeps its 4:3 ratio, 300
        // × 150 / 400 = 112.5, truncated to 112.
        assertEquals(150, taken.getWidth());
        assertEquals(112, taken.getHeight());
    }

    /** The photo step's upload button, and this file picked. */
    private void upload(File file) {
        // Answers the activity the upload button started for a result with RESULT_OK and the
        // file's URI, as a file picker would.
        next(R.id.tv_resume_photo_upload);
        ShadowActivity.IntentForResult pick = shadowOf(resume).getNextStartedActivityForResult();
        shadowOf(resume).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(file)));
        idle();
    }

    /** Types a company, designation, from and to into this row of the experience step. */
    private void experience(int row, String company) {
        // Experience rows are direct children of resume_exp_rows, so row is the child index; every
        // row gets the same designation and years.
        View entry = ((ViewGroup) v(R.id.resume_exp_rows)).getChildAt(row);
        int[] ids = {R.id.et_exp_company, R.id.et_exp_designation, R.id.et_exp_from, R.id.et_exp_to};
        String[] values = {company, "Clerk", "2019", "2021"};
        for (int i = 0; i < ids.length; i++) ((EditText) entry.findViewById(ids[i])).setText(values[i]);
    }

    /** Types the certificate's name, institute, duration and grade (as many as given) into the first row. */
    private void certificate(String... fields) {
        int[] ids = {R.id.et_certi_name, R.id.et_certi_institute, R.id.et_certi_duration, R.id.et_certi_grade};
        // Passing fewer than four values leaves the later fields empty, which is how the
        // mandatory-fields toast is provoked.
        for (int i = 0; i < fields.length; i++) type(R.id.certi_recycle_view, 0, ids[i], fields[i]);
    }

    /** The dialog on top if it is a showing AlertDialog. */
    private static AlertDialog alert() {
        // Yields null while no alert dialog is showing, so it can be polled inside idleUntil
        // before the dialog appears.
        return dialog() instanceof AlertDialog && dialog().isShowing() ? (AlertDialog) dialog() : null;
    }

    private void resume(String json) {
        // commit writes at once, so the builder opened next reads this JSON; the key matches the
        // one saved reads.
        RuntimeEnvironment.getApplication().getSharedPreferences("resume_data", Context.MODE_PRIVATE)
                .edit().putString("resume_details_1001", json).commit();
    }

    @Test
    public void previewGeneratesThePdfDownloadsAndOpensIt() throws Exception {
        // A null skill and a null e-mail must neither reach the PDF as the text null nor be sent
        // as a skill.
        resume(SAVED.replace("{\"Skill\":\"Internet\"}", "{\"Skill\":null}")                  // skills skipped, no e-mail
                .replace("\"asha.verma@mail.example\"", "null"));
        openBuilder();
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();       // "already exists": preview
        // The PDF expected afterwards carries v2 in its name.
        next(R.id.iv_resume_p2);
        ((AlertDialog) dialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();       // generate
        File pdf = new File(Environment.getExternalStorageDirectory(), "Resume/AshaVerma_v2.pdf");
        // The positive button changes to the show string once the PDF has been generated and
        // written, so this waits for the whole round trip.
        idleUntil(() -> alert() != null && resume.getString(R.string.show)
                .contentEquals(alert().getButton(DialogInterface.BUTTON_POSITIVE).getText()));
        String text = new String(Files.readAllBytes(pdf.toPath()), StandardCharsets.ISO_8859_1);
        assertTrue(text.startsWith("%PDF-1.4"));
        // The PDF shows each line with the standard ' operator, so these matches look for text
        // strings as drawn.
        assertTrue(text.contains("(Asha Verma) '") && text.contains("(- Library app, Catalogue of books) '"));
        assertFalse(text.contains("null"));
        // The first GenerateResume request carried the resume as a JSON string in data, with the
        // null skill dropped from SkillsList.
        assertEquals(0, new JSONObject(backend.requests("/ResumeBuilder/ResumeBuilderService.svc/GenerateResume").get(0)
                .json().getString("data")).getJSONArray("SkillsList").length());
        assertHttps("/ResumeBuilder/ResumeBuilderService.svc/GenerateResume");

        alert().getButton(DialogInterface.BUTTON_POSITIVE).performClick();                       // show
        idle();
        Intent view = shadowOf(resume).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("application/pdf", view.getType());
        // The PDF is opened through a content URI of the app's file provider, not a file URI.
        assertEquals("in.ac.wbnsou.android.provider", view.getData().getAuthority());
        // Opening the PDF finishes the builder.
        assertTrue(resume.isFinishing());
    }

    @Test
    public void savedResumesAreViewedAndShared() throws Exception {
        File pdf = new File(Environment.getExternalStorageDirectory(), "Resume/AshaVerma_v1.pdf");
        pdf.getParentFile().mkdirs();
        // A minimal file is enough, since only listing, sharing and opening it are checked.
        Files.write(pdf.toPath(), "%PDF-1.4\n%%EOF\n".getBytes(StandardCharsets.ISO_8859_1));
        hub("9876543210", false);
        click(R.id.resume_builder_layout);
        // The hub's chooser list is taken from the newest window root, the last name in the window
        // manager's list.
        WindowManagerGlobal windows = WindowManagerGlobal.getInstance();
        String[] roots = windows.getViewRootNames();
        find(windows.getRootView(roots[roots.length - 1]), ListView.class).performItemClick(null, 1, 1);   // "my resume"
        ListView files = find(dialog().getWindow().getDecorView(), ListView.class);
        // The adapter builds the first row directly, so its click handlers can be used without the
        // list being laid out.
        View row = files.getAdapter().getView(0, null, files);

        row.findViewById(R.id.inflate_resume_tv_share).performClick();
        Intent share = nextStarted();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared stream and the opened URI both point at the file written above.
        assertTrue(share.getParcelableExtra(Intent.EXTRA_STREAM).toString().endsWith("Resume/AshaVerma_v1.pdf"));
        row.performClick();
        Intent open = nextStarted();
        assertEquals(Intent.ACTION_VIEW, open.getAction());
        assertTrue(open.getData().toString().endsWith("Resume/AshaVerma_v1.pdf"));
    }
}
