/*
 * Lets the signed-in user view and edit a job-seeker profile. On creation it posts the user id to
 * the server and fills text fields, toggle rows and summary labels from the reply. Tapping a row
 * opens a searchable single-choice or multi-check dialog over a cached list, or first fetches that
 * list with Volley when it is empty or stale and opens the dialog from the response. Picks are
 * kept in shared string fields (ids, comma-joined id lists, codes) that submitDataToServer copies
 * into one JSON body. State, job role and education picks gate the city, position and degree
 * pickers, which load lists keyed by those ids.
 */
package com.qualelix.raltevia.Internship;

import android.app.DatePickerDialog;
import android.app.Fragment;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.JsonArrayRequest;
import com.android.volley.toolbox.JsonObjectRequest;
import com.raltevia.android.R;
import com.qualelix.raltevia.Activities.DrawerActivity;
import com.qualelix.raltevia.CustomUI.CustomButton;
import com.qualelix.raltevia.CustomUI.CustomCheckBox;
import com.qualelix.raltevia.CustomUI.CustomEditText;
import com.qualelix.raltevia.CustomUI.CustomTextView;
import com.qualelix.raltevia.Fragments.Fragment_HomeScreen;
import com.qualelix.raltevia.Model.CompleteProfile;
import com.qualelix.raltevia.Model.Location;
import com.qualelix.raltevia.ResumeBuilder.ResumeActivity;
import com.qualelix.raltevia.Utilities.Model;
import com.qualelix.raltevia.Utilities.VolleyHandler;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is the click listener for every tappable row, each toggle and the save button, and
 * onClick dispatches on the view id. All network callbacks run on the main thread through Volley,
 * so the shared list and string fields are read and written from one thread.
 */
public class Fragment_Complete_Profile extends Fragment implements View.OnClickListener {

    /**
     * Serves as the Volley request tag and as the key passed to cancelRequest in onStop, so only
     * requests that call setTag(TAG) are covered by that cancellation.
     */
    private static final String TAG = "Fragment_Complete_Profile";

    /**
     * Option codes passed to showList, showMultiCheckList and the fetch methods to choose which
     * fields receive a pick. POSITION, PREFERRED_CITIES and LANGUAGES open the multi-check dialog;
     * STATE, CITY, EDUCATION, DEGREE, EXPERIENCE, PREFERRED_STATES and JOB_ROLE open the
     * single-choice dialog.
     */
    public final static int POSITION = 1;
    public final static int STATE = 2;
    public final static int CITY = 3;
    public final static int EDUCATION = 4;
    public final static int DEGREE = 5;
    public final static int EXPERIENCE = 6;
    public final static int PREFERRED_STATES = 7;
    public final static int PREFERRED_CITIES = 8;
    public final static int LANGUAGES = 9;
    public final static int JOB_ROLE = 10;

    CustomEditText edt_complete_profile_first_name, edt_complete_profile_last_name, edt_complete_profile_email, edt_complete_profile_mobile_number, edt_complete_profile_address, edt_complete_profile_pin_code, edt_aadhaar_card;
    CustomTextView tv_complete_profile_state,
            tv_complete_profile_city,
            tv_complete_profile_date_of_birth,
            tv_complete_profile_education,
            tv_complete_profile_degree,
            tv_complete_profile_experience,
            tv_complete_profile_preferred_state,
            tv_complete_profile_prefer_city,
            tv_complete_profile_languages,
            tv_male, tv_female, tv_other,
            tv_both_job_type, tv_full_job_type, tv_part_job_type, tv_relocate_yes, tv_relocate_no;

    /**
     * Cached option lists filled from server replies. For the pickers in onClick an empty list
     * means "not loaded yet" and makes the next tap fetch instead of opening the dialog, so
     * clearing one of these lists forces a reload.
     */
    ArrayList<Location> stateList, cityList, educationList, degreeList, experienceList, languageList, relocateList, genderList, typeList, jobsList, roleList;
    /**
     * checked_list is the working selection of whichever multi-check dialog is open.
     * selected_languageList, preferred_City_list and selected_jobsList hold committed picks; they
     * seed checked_list when a dialog opens and receive its contents only when Done is pressed.
     */
    ArrayList<Location> checked_list, preferred_City_list, jobTypeList, selected_jobsList, selected_languageList;
    LinearLayout relocationOptionsLayout, ll_complete_profile_resume;
    /**
     * Holds the most recently created picker dialog; item clicks and the Done button dismiss
     * through this field, so each new dialog replaces the reference.
     */
    AlertDialog ad;
    AppCompatButton btn_complete_profile_save;

    /**
     * One progress dialog reused by the profile load and the list fetches; each fetch sets its own
     * message, shows it and dismisses it in its callbacks.
     */
    ProgressDialog pd;
    /**
     * Kept so the search box can cancel the previous "no items" toast before showing a new one,
     * instead of stacking them.
     */
    Toast toast;
    /**
     * Replaced each time a picker opens; the multi-check Clear button refreshes the list through
     * this field, which then points at the adapter of the dialog just built.
     */
    SearchAdapter searchAdapter;
    CompleteProfile completeProfile;
    DatePickerDialog.OnDateSetListener date;
    /**
     * Holds the last date picked and seeds the date picker's initial year, month and day; it
     * starts at the current date from onCreateView.
     */
    Calendar myCalendar;
    CustomTextView tv_job_role, tv_job_position;
    /**
     * The value -1 means nothing has been picked or loaded; the city, preferred-city and position
     * pickers only fetch when the matching id is greater than zero, otherwise they show a toast.
     */
    public int jobRoleId = -1, preferredStateId = -1, stateId = -1;
    // the state whose cities cityList holds; the city and preferred-city pickers share the list
    int cityListStateId = -1;
    /**
     * Form values exactly as submitDataToServer posts them. The id fields hold numbers as text,
     * the multi-select fields hold comma-joined ids such as "3,7", jobType holds "0", "1" or "2",
     * relocate holds "Y" or "N", and experience holds a display name rather than an id.
     */
    String stateIdText = "", cityIdText = "", genderType = "", education = "", degree = "", jobs = "", relocate = "", jobType = "", preferredStateIdText = "", preferredCityIds = "", languages = "", experience = "";
    /**
     * Last JSON body built by submitDataToServer.
     */
    String json = "";

    @Nullable
    @Override
    public View onCreateView(@NonNull final LayoutInflater inflater, @Nullable final ViewGroup container, @Nullable final Bundle savedInstanceState) {
        final View view = inflater.inflate(R.layout.fragment_complete_profile, container, false);
        // Needed so onCreateOptionsMenu is called for this fragment and the home item appears.
        setHasOptionsMenu(true);
        DrawerActivity.header.setText(R.string.complete_profile);
        myCalendar = Calendar.getInstance();
        // initialize must run before getUserProfileDetails, because the profile callback writes
        // into the views found there and uses the progress dialog and lists created there.
        initialize(view);
        getUserProfileDetails();
        return view;
    }

    private void initialize(View view) {
        // A fresh CompleteProfile whose preferred-cities value is read when the profile reply says
        // the user relocates.
        completeProfile = new CompleteProfile();

        LinearLayout stateLayout = view.findViewById(R.id.ll_complete_profile_state);
        LinearLayout cityLayout = view.findViewById(R.id.ll_complete_profile_city);
        LinearLayout dateOfBirthLayout = view.findViewById(R.id.ll_complete_profile_date_of_birth);
        LinearLayout educationLayout = view.findViewById(R.id.ll_complete_profile_education);
        LinearLayout degreeLayout = view.findViewById(R.id.ll_complete_profile_degree);
        LinearLayout experienceLayout = view.findViewById(R.id.ll_complete_profile_experience);
        LinearLayout preferredStateLayout = view.findViewById(R.id.ll_complete_profile_preferred_state);
        LinearLayout preferredCityLayout = view.findViewById(R.id.ll_complete_profile_preferred_city);
        LinearLayout languagesLayout = view.findViewById(R.id.ll_complete_profile_languages);
        ll_complete_profile_resume = view.findViewById(R.id.ll_complete_profile_resume);
        LinearLayout jobRoleLayout = view.findViewById(R.id.layout_cp_job_role);
        jobRoleLayout.setOnClickListener(this);
        tv_job_role = view.findViewById(R.id.tv_cp_job_role);
        LinearLayout layout_cp_job_position = view.findViewById(R.id.layout_cp_job_position);
        layout_cp_job_position.setOnClickListener(this);
        tv_job_position = view.findViewById(R.id.tv_cp_job_position);


        relocationOptionsLayout = view.findViewById(R.id.layout_relocate_fields);
        edt_complete_profile_first_name = view.findViewById(R.id.edt_complete_profile_first_name);
        edt_complete_profile_last_name = view.findViewById(R.id.edt_complete_profile_last_name);
        edt_complete_profile_email = view.findViewById(R.id.edt_complete_profile_email);
        edt_complete_profile_mobile_number = view.findViewById(R.id.edt_complete_profile_mobile_number);
        edt_complete_profile_address = view.findViewById(R.id.edt_complete_profile_address);
        edt_complete_profile_pin_code = view.findViewById(R.id.edt_complete_profile_pin_code);
        edt_aadhaar_card = view.findViewById(R.id.et_cp_aadhaar_number);
        tv_complete_profile_state = view.findViewById(R.id.tv_complete_profile_state);
        tv_complete_profile_city = view.findViewById(R.id.tv_complete_profile_city);
        tv_complete_profile_date_of_birth = view.findViewById(R.id.tv_complete_profile_date_of_birth);
        tv_complete_profile_education = view.findViewById(R.id.tv_complete_profile_education);
        tv_complete_profile_degree = view.findViewById(R.id.tv_complete_profile_degree);
        tv_complete_profile_experience = view.findViewById(R.id.tv_complete_profile_experience);
        tv_complete_profile_preferred_state = view.findViewById(R.id.tv_complete_profile_preferred_state);
        tv_complete_profile_prefer_city = view.findViewById(R.id.tv_complete_profile_prefer_city);
        tv_complete_profile_languages = view.findViewById(R.id.tv_complete_profile_languages);

        tv_male = view.findViewById(R.id.tv_cp_male);
        tv_female = view.findViewById(R.id.tv_cp_female);
        tv_other = view.findViewById(R.id.tv_cp_other_gender);
        tv_both_job_type = view.findViewById(R.id.tv_cp_both_job_type);
        tv_full_job_type = view.findViewById(R.id.tv_cp_full_job_type);
        tv_part_job_type = view.findViewById(R.id.tv_cp_part_job_type);
        tv_relocate_yes = view.findViewById(R.id.tv_cp_relocate_yes);
        tv_relocate_no = view.findViewById(R.id.tv_cp_relocate_no);
        tv_male.setOnClickListener(this);
        tv_female.setOnClickListener(this);
        tv_other.setOnClickListener(this);
        tv_both_job_type.setOnClickListener(this);
        tv_full_job_type.setOnClickListener(this);
        tv_part_job_type.setOnClickListener(this);
        tv_relocate_yes.setOnClickListener(this);
        tv_relocate_no.setOnClickListener(this);

        btn_complete_profile_save = view.findViewById(R.id.btn_complete_profile_save);
        // Created with the hosting activity, so initialize needs the fragment to be attached.
        pd = new ProgressDialog(getActivity());
        stateList = new ArrayList<>();
        cityList = new ArrayList<>();
        educationList = new ArrayList<>();
        degreeList = new ArrayList<>();
        experienceList = new ArrayList<>();
        genderList = new ArrayList<>();
        relocateList = new ArrayList<>();

        jobsList = new ArrayList<>();
        roleList = new ArrayList<Location>();
        languageList = new ArrayList<>();
        jobTypeList = new ArrayList<>();
        typeList = new ArrayList<>();
        // Allocated here so the multi-check dialog and the profile callback can clear and fill
        // them without null checks.
        checked_list = new ArrayList<>();
        preferred_City_list = new ArrayList<>();
        selected_jobsList = new ArrayList<Location>();
        selected_languageList = new ArrayList<Location>();

        btn_complete_profile_save.setOnClickListener(this);
        stateLayout.setOnClickListener(this);
        cityLayout.setOnClickListener(this);
        dateOfBirthLayout.setOnClickListener(this);
        educationLayout.setOnClickListener(this);
        degreeLayout.setOnClickListener(this);
        experienceLayout.setOnClickListener(this);
        preferredStateLayout.setOnClickListener(this);
        preferredCityLayout.setOnClickListener(this);
        languagesLayout.setOnClickListener(this);
        ll_complete_profile_resume.setOnClickListener(this);

        // Keeps the date-of-birth row out of focus handling, so a tap is delivered as a click that
        // opens the date picker.
        dateOfBirthLayout.setFocusable(false);
        // DatePicker reports a zero-based month, the same convention as Calendar.MONTH, so the
        // values are stored unchanged and updateLabel formats the whole date.
        date = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(final DatePicker view, final int year, final int month, final int dayOfMonth) {
                myCalendar.set(Calendar.YEAR, year);
                myCalendar.set(Calendar.MONTH, month);
                myCalendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
                updateLabel();
            }
        };
    }


    /**
     * Highlights the chosen relocate toggle and resets the other, shows the preferred state and
     * city fields only for "yes", and records "Y" or "N" for submission. Both the toggles and the
     * profile load call it, so the form and relocate never disagree.
     */
    private void setRelocation(boolean yes) {

        if (yes) {
            tv_relocate_yes.setBackgroundResource(R.drawable.selection_style);
            tv_relocate_yes.setTextColor(Color.WHITE);
            tv_relocate_no.setBackgroundResource(R.drawable.empty_style);
            tv_relocate_no.setTextColor(getActivity().getResources().getColor(R.color.carbon_color));
            relocationOptionsLayout.setVisibility(View.VISIBLE);
            relocate = "Y";
        } else {
            tv_relocate_no.setBackgroundResource(R.drawable.selection_style);
            tv_relocate_no.setTextColor(Color.WHITE);
            tv_relocate_yes.setBackgroundResource(R.drawable.empty_style);
            tv_relocate_yes.setTextColor(getActivity().getResources().getColor(R.color.carbon_color));
            relocationOptionsLayout.setVisibility(View.GONE);
            relocate = "N";
        }
    }

    @Override
    public void onClick(final View v) {

        switch (v.getId()) {
            case R.id.btn_complete_profile_save:
                // The three checks short-circuit, so only the first failing one shows its toast
                // and nothing is sent. Empty email, mobile and edt_aadhaar_card values all pass,
                // so the form can be saved with them blank.
                if (isValidEmail(edt_complete_profile_email.getText().toString().trim()) && isValidLength(edt_complete_profile_mobile_number, getString(R.string.mobile_number), 10) && isValidLength(edt_aadhaar_card, getString(R.string.aadhaar_card), 12))
                    submitDataToServer();
                break;
            case R.id.ll_complete_profile_state:
                // The state list is shared with the preferred-state picker; whichever loads it
                // first fills the cache for both.
                if (stateList.isEmpty()) {
                    getAllState(STATE);
                } else {
                    showList(stateList, STATE);
                }
                break;
            case R.id.ll_complete_profile_city:

                // Refetches when the cached cities belong to another state, since cityList is
                // shared with the preferred-city picker. Example: cities were loaded for preferred
                // state 5, the user taps city with stateId 9, and 5 != 9 triggers a new fetch.
                if (cityList.isEmpty() || cityListStateId != stateId) {
                    if (stateId > 0) {
                        getCitiesByStateID(stateId, CITY);
                    } else {
                        Toast.makeText(getActivity(), R.string.select_state_first, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    showList(cityList, CITY);
                }
                break;
            case R.id.ll_complete_profile_date_of_birth:
                // The picker opens on myCalendar's date, which is today until a date has been
                // picked in this fragment.
                new DatePickerDialog(getActivity(), date, myCalendar
                        .get(Calendar.YEAR), myCalendar.get(Calendar.MONTH),
                        myCalendar.get(Calendar.DAY_OF_MONTH)).show();
                break;
            case R.id.ll_complete_profile_education:
                if (educationList.isEmpty()) {
                    getEducation();
                } else {
                    showList(educationList, EDUCATION);
                }
                break;
            case R.id.ll_complete_profile_degree:
                // education holds the selected education id as text, filled by the profile load or
                // the education picker, and parseInt turns it back into the request parameter.
                if (education.isEmpty()) {
                    Toast.makeText(getActivity(), R.string.select_education_first, Toast.LENGTH_SHORT).show();
                } else {
                    // degreeList is filled ahead of time when an education is picked, so this
                    // fetch only runs when that prefetch left it empty.
                    if (degreeList.isEmpty())
                        getDegreeByEducationID(Integer.parseInt(education), true);
                    else
                        showList(degreeList, DEGREE);
                }
                break;
            case R.id.layout_cp_job_role:
                // Role lists are not keyed by anything, so once loaded they are reused for the
                // life of the fragment.
                if (roleList.isEmpty()) {
                    getJobRoleList();
                } else {
                    showList(roleList, JOB_ROLE);
                }
                break;
            case R.id.layout_cp_job_position:
                // jobsList is cleared whenever a new job role is picked, so an empty list here
                // means positions must be loaded for the current jobRoleId.
                if (jobsList.isEmpty()) {
                    if (jobRoleId > 0)
                        getPositionList(jobRoleId);
                    else
                        Toast.makeText(getActivity(), R.string.select_job_role_first, Toast.LENGTH_SHORT).show();
                } else {
                    // Opens the multi-check dialog with the committed positions in
                    // selected_jobsList already ticked.
                    showMultiCheckList(jobsList, POSITION);
                }
                break;
            case R.id.ll_complete_profile_experience:
                if (experienceList.isEmpty()) {
                    getExperience();
                } else {
                    showList(experienceList, EXPERIENCE);
                }
                break;

            case R.id.ll_complete_profile_preferred_state:
                if (stateList.isEmpty()) {
                    // Same fetch as the state row, but the option code tells the callback to open
                    // the picker in preferred-state mode.
                    getAllState(PREFERRED_STATES);
                } else {
                    showList(stateList, PREFERRED_STATES);
                }
                break;
            case R.id.ll_complete_profile_preferred_city:

                // Same staleness rule as the city row, keyed on preferredStateId instead of
                // stateId.
                if (cityList.isEmpty() || cityListStateId != preferredStateId) {
                    if (preferredStateId > 0) {
                        getCitiesByStateID(preferredStateId, PREFERRED_CITIES);
                    } else {
                        Toast.makeText(getActivity(), R.string.select_state_first, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Preferred cities are multi-select, unlike the single home city, so this
                    // opens the check-list dialog.
                    showMultiCheckList(cityList, PREFERRED_CITIES);
                }
                break;
            case R.id.ll_complete_profile_languages:
                // Languages are not keyed by anything, so the list is fetched once and reused.
                if (languageList.isEmpty()) {

                    getLanguagesList();
                } else {
                    showMultiCheckList(languageList, LANGUAGES);
                }
                break;
            case R.id.ll_complete_profile_resume:
                // The resume row is only visible when the profile reply had no resume.
                startActivity(new Intent(getActivity(), ResumeActivity.class));
                break;

            case R.id.tv_cp_male:
                // The toggle is highlighted first and then genderType records the value that is
                // posted.
                setGenderSelection(tv_male);
                genderType = "Male";
                break;
            case R.id.tv_cp_female:
                setGenderSelection(tv_female);
                genderType = "Female";
                break;
            case R.id.tv_cp_other_gender:
                setGenderSelection(tv_other);
                genderType = "Other";
                break;

            case R.id.tv_cp_both_job_type:
                // Job type codes posted to the server: "0" both, "1" full time, "2" part time; the
                // profile load maps them back the same way.
                setJobType(tv_both_job_type);
                jobType = "0";
                break;
            case R.id.tv_cp_full_job_type:
                setJobType(tv_full_job_type);
                jobType = "1";
                break;
            case R.id.tv_cp_part_job_type:
                setJobType(tv_part_job_type);
                jobType = "2";
                break;

            case R.id.tv_cp_relocate_yes:
                // Showing or hiding the relocation fields is handled inside setRelocation.
                setRelocation(true);
                break;
            case R.id.tv_cp_relocate_no:
                setRelocation(false);
                break;
        }
    }

    /**
     * Accepts an empty field or one of exactly the given length and toasts "please enter valid"
     * plus the field name otherwise. Example with length 10: "" passes, "9876543210" passes,
     * "98765" fails. Only the length is checked, not the characters.
     */
    private boolean isValidLength(CustomEditText editText, String message, int length) {

        String value = editText.getText().toString();
        if (value.length() != 0 && value.length() != length) {
            Toast.makeText(getActivity(), getString(R.string.please_enter_valid) + message, Toast.LENGTH_SHORT).show();
            return false;
        }

        return true;
    }

    /**
     * Loads the saved profile once when the view is created. Each key is applied only when present
     * and not null, since JSONObject.isNull is true for both cases, so absent values leave the
     * field as it is. Ids are kept in the string fields so an unchanged form posts the same values
     * back.
     */
    private void getUserProfileDetails() {
        pd.setMessage(getString(R.string.fetching_your_details));
        pd.show();

        HashMap<String, String> map = new HashMap<>();
        map.put("userid", "" + Model.USER_ID);
        JsonObjectRequest jsonObjectRequest = new JsonObjectRequest(Request.Method.POST, "https://jobs-service.example/JobsAPI/Jobs.svc/Profile",
                new JSONObject(map), new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Skips every view update once the fragment is no longer attached to an activity.
                if (getActivity() == null) return;
                try {
                    String value;

                    // The resume row is hidden when the server already has a non-empty resume
                    // value and shown otherwise.
                    if (!response.isNull("resume") && !response.getString("resume").isEmpty()) {
                        ll_complete_profile_resume.setVisibility(View.GONE);
                    } else {
                        ll_complete_profile_resume.setVisibility(View.VISIBLE);
                    }
                    if (!response.isNull("aadhaarnumber"))
                        edt_aadhaar_card.setText(response.getString("aadhaarnumber"));
                    if (!response.isNull("firstname"))
                        edt_complete_profile_first_name.setText(response.getString("firstname"));
                    if (!response.isNull("lastname"))
                        edt_complete_profile_last_name.setText(response.getString("lastname"));
                    if (!response.isNull("mobile"))
                        edt_complete_profile_mobile_number.setText(response.getString("mobile"));
                    if (!response.isNull("address"))
                        edt_complete_profile_address.setText(response.getString("address"));
                    if (!response.isNull("pincode"))
                        edt_complete_profile_pin_code.setText(response.getString("pincode"));
                    if (!response.isNull("state"))
                        tv_complete_profile_state.setText(response.getString("state"));
                    // getInt parses the same value, so the city picker can load this state's
                    // cities without the user picking the state again.
                    if (!response.isNull("stateid")) {
                        stateIdText = response.getString("stateid");
                        stateId = response.getInt("stateid");
                    }

                    if (!response.isNull("city"))
                        tv_complete_profile_city.setText(response.getString("city"));
                    // Only the id is kept for submission; the city name shown comes from the
                    // separate "city" key.
                    if (!response.isNull("cityid")) {
                        cityIdText = response.getString("cityid");

                    }

                    if (!response.isNull("email"))
                        edt_complete_profile_email.setText(response.getString("email"));
                    if (!response.isNull("dateofbirth"))
                        tv_complete_profile_date_of_birth.setText(response.getString("dateofbirth"));
                    // The display name and the id come from different keys: educationame is shown,
                    // while education holds the id that the degree picker sends.
                    if (!response.isNull("educationame"))
                        tv_complete_profile_education.setText(response.getString("educationame"));
                    if (!response.isNull("degree"))
                        degree = response.getString("degree");
                    if (!response.isNull("education"))
                        education = response.getString("education");
                    if (!response.isNull("degreename"))
                        tv_complete_profile_degree.setText(response.getString("degreename"));
                    // Experience is stored and posted as its display text, matching what the
                    // experience picker records.
                    if (!response.isNull("experience")) {
                        experience = response.getString("experience");
                        tv_complete_profile_experience.setText(experience);
                    }


                    // getString throws JSONException when the key is absent, which jumps to the
                    // catch and skips gender, job type and the three arrays below. The value is
                    // compared case-insensitively, so "y" also turns relocation on.
                    String isRelocate = response.getString("isrelocate");
                    if (isRelocate != null && isRelocate.equalsIgnoreCase("Y")) {
                        setRelocation(true);
                        tv_complete_profile_prefer_city.setText(completeProfile.getPreferredCities());
                    } else {
                        setRelocation(false);
                    }

                    // Only the exact values "Male", "Female" and "Other" highlight a toggle; any
                    // other value leaves all three unhighlighted and genderType unchanged.
                    value = response.getString("gender");
                    if (value != null) {
                        switch (value) {
                            case "Male":
                                setGenderSelection(tv_male);
                                genderType = "Male";
                                break;
                            case "Female":
                                setGenderSelection(tv_female);
                                genderType = "Female";
                                break;
                            case "Other":
                                setGenderSelection(tv_other);
                                genderType = "Other";
                                break;
                        }
                    }

                    // jobType is stored before the switch, so a code other than "0", "1" or "2" is
                    // still posted back unchanged even though no toggle lights up.
                    value = response.getString("jobtype");
                    if (value != null) {
                        jobType = value;
                        switch (value) {
                            case "0":
                                setJobType(tv_both_job_type);
                                break;
                            case "1":
                                setJobType(tv_full_job_type);
                                break;
                            case "2":
                                setJobType(tv_part_job_type);
                                break;
                        }
                    }

                    // Rebuilds the committed language selection and its id string. Example: ids 3
                    // and 7 build "3,7," and the trailing comma is then cut to "3,7".
                    JSONArray jsonArray = response.getJSONArray("Language");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        String language = "";
                        languages = "";
                        selected_languageList.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            Location location = new Location();
                            location.setLocationId(jsonObject.getInt("LanguageId"));
                            location.setLocationName(jsonObject.getString("LanguageName"));
                            selected_languageList.add(location);
                            languages += selected_languageList.get(i).getLocationId() + ",";
                        }
                        // The summary shows the first name and the count of the rest; with three
                        // languages it reads the first name followed by " + 2 other language(s)".
                        language = selected_languageList.get(0).getLocationName() + " + " + (selected_languageList.size() - 1) + " other language(s)";
                        languages = languages.substring(0, languages.length() - 1);
                        tv_complete_profile_languages.setText(language);
                    }

                    // Rebuilds the committed position selection, the jobs id string and the job
                    // role label from one array of roles.
                    jsonArray = response.getJSONArray("PreferredJobs");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        String functionalName;
                        String jobRole = "";
                        String previousFunctionalName = "";
                        int roleCount = 0;
                        jobs = "";

                        selected_jobsList.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            Location location = new Location();
                            location.setLocationId(jsonObject.getInt("RoleId"));
                            location.setLocationName(jsonObject.getString("Rolename"));
                            selected_jobsList.add(location);
                            jobs += location.getLocationId() + ",";
                            functionalName = jsonObject.getString("FunctionalName");

                            // count each change of functional role
                            if (!functionalName.equals(previousFunctionalName)) {
                                ++roleCount;
                                // jobRoleId ends as the FunctionalId of the last group found, so
                                // the position picker later loads that role's positions. Counting
                                // compares neighbouring entries, not distinct names:
                                // FunctionalName values A, A, B give roleCount 2 and the label "B
                                // + 1", while A, B, A give 3.
                                jobRoleId = jsonObject.getInt("FunctionalId");
                                jobRole = functionalName;
                                previousFunctionalName = jobRole;
                            }
                        }
                        // One position shows its bare name; more show the first name and how many
                        // others, e.g. three positions give "first + 2".
                        if (selected_jobsList.size() == 1) {
                            tv_job_position.setText(selected_jobsList.get(0).getLocationName());
                        } else {

                            tv_job_position.setText(selected_jobsList.get(0).getLocationName() + " + " + (selected_jobsList.size() - 1));
                        }

                        // Removes the trailing comma added after the last id; the array is known
                        // to be non-empty here, so the string has at least one character to cut.
                        jobs = jobs.substring(0, jobs.length() - 1);


                        if (!jobRole.isEmpty()) {
                            if (roleCount > 1)
                                tv_job_role.setText(jobRole + " + " + (roleCount - 1));
                            else
                                tv_job_role.setText(jobRole);
                        }
                    }

                    // Rebuilds the committed preferred cities, their id string and the preferred
                    // state label, counting state changes between neighbouring entries as the jobs
                    // block does.
                    jsonArray = response.getJSONArray("PreferredCities");
                    if (jsonArray != null && jsonArray.length() > 0) {
                        String stateName = "";
                        String preferredStateName = "";
                        String stateName_original = "";
                        int stateCount = 0;
                        preferredCityIds = "";
                        preferred_City_list.clear();
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject jsonObject = jsonArray.getJSONObject(i);
                            Location location = new Location();
                            location.setLocationId(jsonObject.getInt("CityId"));
                            location.setLocationName(jsonObject.getString("Cityname"));
                            preferred_City_list.add(location);
                            preferredCityIds += location.getLocationId() + ",";
                            stateName = jsonObject.getString("StateName");
                            // count each change of state
                            if (!stateName.equals(stateName_original)) {
                                ++stateCount;
                                // preferredStateId ends as the StateId of the last group found,
                                // which becomes the state whose cities the preferred-city picker
                                // loads.
                                preferredStateId = jsonObject.getInt("StateId");
                                preferredStateName = stateName;
                                stateName_original = preferredStateName;
                            }
                        }

                        // Clearing the shared city cache forces the next city or preferred-city
                        // tap to fetch again, so the list matches the state ids set above.
                        cityList.clear();

                        if (preferred_City_list.size() == 1) {
                            tv_complete_profile_prefer_city.setText(preferred_City_list.get(0).getLocationName());
                        } else {
                            tv_complete_profile_prefer_city.setText(preferred_City_list.get(0).getLocationName() + " + " + (preferred_City_list.size() - 1));
                        }
                        // Same trailing-comma trim as for languages and jobs; e.g. cities 11 and
                        // 42 give "11,42".
                        preferredCityIds = preferredCityIds.substring(0, preferredCityIds.length() - 1);
                        // Preferred state label example: two state groups, the last being S, show
                        // "S + 1".
                        if (!preferredStateName.isEmpty()) {
                            if (stateCount > 1)
                                tv_complete_profile_preferred_state.setText(preferredStateName + " + " + (stateCount - 1));
                            else
                                tv_complete_profile_preferred_state.setText(preferredStateName);


                        }

                    }


                } catch (JSONException e) {
                    // A parse error skips all fields after the failing key; the progress dialog is
                    // still dismissed below because the catch does not return.
                    e.printStackTrace();
                }
                pd.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pd.dismiss();
            }
        });
        // Volley's DefaultRetryPolicy with a 20000 ms timeout and 0 retries, so a slow reply fails
        // once instead of being sent again; every request in this class uses the same policy.
        jsonObjectRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleyHandler.getInstance(getActivity()).addToRequestQueue(jsonObjectRequest);
    }

    /**
     * Loads the functional roles and opens the single-choice role picker. It appends to roleList
     * without clearing, which is fine because onClick only calls it while roleList is empty.
     */
    private void getJobRoleList() {
        pd.setMessage(getString(R.string.fetching_role_list));
        pd.show();
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.POST, "https://jobs-service.example/JobsAPI/Jobs.svc/GetFunctionalRolesList", new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(final JSONArray response) {
                if (getActivity() == null) return;
                try {
                    for (int i = 0; i < response.length(); ++i) {
                        JSONObject jsonObject = response.getJSONObject(i);
                        Location location = new Location();
                        // The role id comes from the FunctionalRole key; it becomes jobRoleId when
                        // picked and is then sent to the positions request.
                        location.setLocationId(jsonObject.getInt("FunctionalRole"));
                        location.setLocationName(jsonObject.getString("Functionalname"));
                        roleList.add(location);
                    }
                    // The picker opens inside the try, so a parse error on any entry skips the
                    // dialog entirely.
                    showList(roleList, JOB_ROLE);

                } catch (Exception e) {
                    e.printStackTrace();
                }
                pd.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                Toast.makeText(getActivity(), R.string.unable_load_job_roles_list, Toast.LENGTH_SHORT).show();
                pd.dismiss();
            }
        });
        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleyHandler.getInstance(getActivity()).addToRequestQueue(jsonArrayRequest);
    }

    /**
     * Resets all three gender toggles to the empty style and carbon text colour, then highlights
     * only the given one, so exactly one toggle looks selected after each call.
     */
    private void setGenderSelection(CustomTextView textView) {

        tv_male.setBackgroundResource(R.drawable.empty_style);
        tv_female.setBackgroundResource(R.drawable.empty_style);
        tv_other.setBackgroundResource(R.drawable.empty_style);
        tv_male.setTextColor(getActivity().getResources().getColor(R.color.carbon_color));
        tv_female.setTextColor(getActivity().getResources().getColor(R.color.carbon_color));
        tv_other.setTextColor(getActivity().getResources().getColor(R.color.carbon_color));

        textView.setBackgroundResource(R.drawable.selection_style);
        textView.setTextColor(Color.WHITE);
    }

    /**
     * Same reset-then-highlight pattern as the gender toggles, applied to the three job type
     * toggles.
     */
    private void setJobType(CustomTextView textView) {

        tv_both_job_type.setBackgroundResource(R.drawable.empty_style);
        tv_full_job_type.setBackgroundResource(R.drawable.empty_style);
        tv_part_job_type.setBackgroundResource(R.drawable.empty_style);
        tv_both_job_type.setTextColor(getActivity().getResources().getColor(R.color.carbon_color));
        tv_full_job_type.setTextColor(getActivity().getResources().getColor(R.color.carbon_color));
        tv_part_job_type.setTextColor(getActivity().getResources().getColor(R.color.carbon_color));

        textView.setBackgroundResource(R.drawable.selection_style);
        textView.setTextColor(Color.WHITE);
    }

    /**
     * Formats the picked date with day first and a fixed US locale, so digits are ASCII whatever
     * the device language; e.g. 5 March 2001 gives "05-03-2001". The server receives this label
     * text as dateofbirth.
     */
    private void updateLabel() {
        String myFormat = "dd-MM-yyyy";
        SimpleDateFormat sdf = new SimpleDateFormat(myFormat, Locale.US);
        tv_complete_profile_date_of_birth.setText(sdf.format(myCalendar.getTime()));
    }

    /**
     * An empty address counts as valid so email stays optional; otherwise it must match Android's
     * Patterns.EMAIL_ADDRESS, and a mismatch shows a toast before returning false.
     */
    private boolean isValidEmail(String email) {

        if (email.isEmpty()) {
            return true;
        }
        if (Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            return true;
        }

        Toast.makeText(getActivity(), R.string.enter_valid_email_id, Toast.LENGTH_SHORT).show();
        return false;

    }

    /**
     * Fetches the state list shared by the state and preferred-state pickers, then opens the
     * picker chosen by option. The list is cleared first so a reload never doubles entries.
     */
    private void getAllState(final int option) {
        stateList.clear();
        pd.setMessage(getActivity().getString(R.string.state_list));
        pd.show();
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.POST, "https://jobs-service.example/JobsAPI/Jobs.svc/GetProfileCompleteStateList", new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                if (getActivity() == null) return;
                // Each entry is parsed in its own try, so one bad entry toasts and is skipped
                // while the rest still load.
                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject object = response.getJSONObject(i);
                        Location location = new Location();
                        location.setLocationId(object.getInt("StateId"));
                        location.setLocationName(object.getString("StateName"));
                        stateList.add(location);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), R.string.unable_load_state_list, Toast.LENGTH_SHORT).show();

                    }
                }
                pd.dismiss();

                // The single-choice dialog reads option to decide whether a pick sets the home
                // state or the preferred state.
                if (option == STATE) {
                    showList(stateList, STATE);
                } else if (option == PREFERRED_STATES) {
                    showList(stateList, PREFERRED_STATES);
                }


            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getActivity() == null) return;
                pd.dismiss();
                Toast.makeText(getActivity(), R.string.unable_load_state_list, Toast.LENGTH_SHORT).show();
            }
        });
        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleyHandler.getInstance(getActivity()).addToRequestQueue(jsonArrayRequest);
    }

    /**
     * Fetches the cities of one state into the shared cityList and records that state in
     * cityListStateId, which onClick compares to decide whether the cache can be reused. option
     * chooses the multi-check dialog for preferred cities or the single-choice dialog for the home
     * city.
     */
    private void getCitiesByStateID(final int stateID, final int option) {

        // Cleared before sending so the old state's cities are not shown while the request is in
        // flight.
        cityList.clear();
        pd.setMessage(getActivity().getString(R.string.cities_lis));
        pd.show();
        HashMap<String, String> map = new HashMap<>();
        map.put("StateId", "" + stateID);

        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.POST, "https://jobs-service.example/JobsAPI/Jobs.svc/GetProfileCompleteCityList",
                new JSONObject(map), new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                // Cleared again on arrival so the list holds only this reply, even if something
                // else added to it meanwhile.
                cityList.clear();
                // Recorded before parsing, so the cache is marked as belonging to stateID even if
                // some entries fail to parse.
                cityListStateId = stateID;
                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject object = response.getJSONObject(i);
                        Location location = new Location();
                        location.setLocationId(object.getInt("CityId"));
                        location.setLocationName(object.getString("CityName"));
                        cityList.add(location);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), R.string.unable__load_cities_lis, Toast.LENGTH_SHORT).show();

                    }
                }
                pd.dismiss();
                // Any option other than PREFERRED_CITIES, including CITY, opens the single-choice
                // dialog.
                if (option == PREFERRED_CITIES) showMultiCheckList(cityList, PREFERRED_CITIES);
                else showList(cityList, CITY);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pd.dismiss();
                if (getActivity() != null && isAdded())
                    Toast.makeText(getActivity(), R.string.unable__load_cities_lis, Toast.LENGTH_SHORT).show();
            }
        });
        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsonArrayRequest.setTag(TAG);
        VolleyHandler.getInstance(getActivity()).addToRequestQueue(jsonArrayRequest);
    }

    /**
     * Fetches all education levels and opens the single-choice picker; the list is cleared first
     * so a refetch replaces rather than extends it.
     */
    private void getEducation() {
        pd.setMessage(getString(R.string.fetching_education_list));
        pd.show();
        educationList.clear();
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.POST, "https://jobs-service.example/JobsAPI/Jobs.svc/GetEducationList", new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject object = response.getJSONObject(i);
                        Location location = new Location();
                        // The id becomes the education field and the key for the degree request;
                        // the name is what the picker and label show.
                        location.setLocationId(object.getInt("EducationId"));
                        location.setLocationName(object.getString("Education"));
                        educationList.add(location);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), R.string.unable_load_education_list, Toast.LENGTH_SHORT).show();

                    }
                }
                pd.dismiss();
                showList(educationList, EDUCATION);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pd.dismiss();
                if (getActivity() != null)
                    Toast.makeText(getActivity(), R.string.unable_load_education_list, Toast.LENGTH_SHORT).show();
            }
        });
        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsonArrayRequest.setTag(TAG);
        VolleyHandler.getInstance(getActivity()).addToRequestQueue(jsonArrayRequest);
    }

    /**
     * Fetches the degrees for one education id into degreeList. showList is true when the user
     * tapped the degree row and false when an education pick prefetches the list, so the picker
     * opens only in the first case.
     */
    private void getDegreeByEducationID(final int educationID, final boolean showList) {
        pd.setMessage(getString(R.string.fetching_degree_fist));
        pd.show();
        HashMap<String, String> map = new HashMap<>();
        map.put("EducationId", "" + educationID);

        // Cleared before sending, so degrees from a previous education never mix with the new
        // reply.
        degreeList.clear();
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.POST, "https://jobs-service.example/JobsAPI/Jobs.svc/GetDegreeList", new JSONObject(map), new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject object = response.getJSONObject(i);
                        Location location = new Location();
                        location.setLocationId(object.getInt("DegreeId"));
                        location.setLocationName(object.getString("Degree"));
                        degreeList.add(location);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), R.string.unable_load_degree_list, Toast.LENGTH_SHORT).show();

                    }
                }
                // The progress dialog is dismissed after the picker opens, whichever way showList
                // is set.
                if (showList)
                    showList(degreeList, DEGREE);
                pd.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pd.dismiss();
                Toast.makeText(getActivity(), R.string.unable_load_degree_list, Toast.LENGTH_SHORT).show();
            }
        });
        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsonArrayRequest.setTag(TAG);
        VolleyHandler.getInstance(getActivity()).addToRequestQueue(jsonArrayRequest);
    }

    /**
     * Fetches the positions of one functional role and opens the multi-check dialog. It appends to
     * jobsList without clearing; picking a new role clears that list in showList, and onClick only
     * calls this while it is empty.
     */
    private void getPositionList(final int id) {
        pd.setMessage(getString(R.string.positions_list));
        pd.show();
        HashMap<String, String> map = new HashMap<>();
        map.put("FunctionalRole", "" + id);
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.POST, "https://jobs-service.example/JobsAPI/Jobs.svc/GetRolesList", new JSONObject(map), new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                try {
                    for (int i = 0; i < response.length(); i++) {
                        JSONObject object = response.getJSONObject(i);
                        Location location = new Location();
                        location.setLocationName(object.getString("Rolename"));
                        location.setLocationId(object.getInt("RoleId"));
                        jobsList.add(location);
                    }
                    // Parsing and opening share one try, so a bad entry prevents the dialog from
                    // opening at all.
                    showMultiCheckList(jobsList, Fragment_Complete_Profile.POSITION);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                pd.dismiss();
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pd.dismiss();
                if (getActivity() != null)
                    Toast.makeText(getActivity(), R.string.unable_load_position_list, Toast.LENGTH_SHORT).show();
            }
        });
        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsonArrayRequest.setTag(TAG);
        VolleyHandler.getInstance(getActivity()).addToRequestQueue(jsonArrayRequest);
    }

    /**
     * Fetches the experience ranges and opens the single-choice picker. Entries carry only a name,
     * which the picker stores as experience and which is posted as text.
     */
    private void getExperience() {
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.POST, "https://jobs-service.example/JobsAPI/Jobs.svc/GetExperienceList", new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                if (getActivity() == null) return;
                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject object = response.getJSONObject(i);
                        Location location = new Location();
                        // The key is read exactly as spelled here, "Experince"; a reply without it
                        // fails that entry and shows the toast.
                        location.setLocationName(object.getString("Experince"));
                        experienceList.add(location);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        if (getActivity() != null)
                            Toast.makeText(getActivity(), R.string.unable_load_experience_list, Toast.LENGTH_SHORT).show();
                    }
                }
                pd.dismiss();
                showList(experienceList, EXPERIENCE);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
            }
        });
        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        VolleyHandler.getInstance(getActivity()).addToRequestQueue(jsonArrayRequest);
    }

    /**
     * Fetches all languages and opens the multi-check dialog with the committed languages ticked.
     */
    private void getLanguagesList() {
        pd.setMessage(getString(R.string.language_list));
        pd.show();
        languageList.clear();
        JsonArrayRequest jsonArrayRequest = new JsonArrayRequest(Request.Method.POST, "https://jobs-service.example/JobsAPI/Jobs.svc/GetLanguageList", new Response.Listener<JSONArray>() {
            @Override
            public void onResponse(JSONArray response) {
                for (int i = 0; i < response.length(); i++) {
                    try {
                        JSONObject object = response.getJSONObject(i);
                        Location location = new Location();
                        location.setLocationName(object.getString("Language"));
                        location.setLocationId(object.getInt("LanguageId"));
                        languageList.add(location);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        Toast.makeText(getActivity(), R.string.unable_load_language_list, Toast.LENGTH_SHORT).show();

                    }
                }
                pd.dismiss();
                // Opened after the whole list is parsed, so entries that failed to parse are
                // simply missing from the dialog.
                showMultiCheckList(languageList, LANGUAGES);
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                pd.dismiss();
                Toast.makeText(getActivity(), R.string.unable_load_language_list, Toast.LENGTH_SHORT).show();
            }
        });
        jsonArrayRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsonArrayRequest.setTag(TAG);
        VolleyHandler.getInstance(getActivity()).addToRequestQueue(jsonArrayRequest);
    }


    /**
     * Builds a searchable dialog of checkboxes over list. Ticks go into checked_list only;
     * pressing Done copies them into the committed list and id string chosen by option, while
     * dismissing the dialog any other way leaves the committed selection untouched. Items match by
     * both id and name.
     */
    private void showMultiCheckList(ArrayList<Location> list, final int option) {

        // Seeds the working selection with the committed picks for this option, so reopening the
        // dialog shows earlier choices ticked.
        checked_list.clear();
        switch (option) {
            case LANGUAGES:
                checked_list.addAll(selected_languageList);
                break;
            case PREFERRED_CITIES:
                checked_list.addAll(preferred_City_list);
                break;
            case POSITION:
                checked_list.addAll(selected_jobsList);
                break;
        }
        // backupList keeps the full list for the search filter, while tempList holds the rows
        // currently shown; getView reads rows from tempList by position.
        final ArrayList<Location> backupList = new ArrayList<>();
        final ArrayList<Location> tempList = new ArrayList<>();
        backupList.addAll(list);
        tempList.addAll(list);


        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(true);

        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_search_list, null);
        ListView listView = view.findViewById(R.id.adv_search_list);
        final CustomTextView tv_no_records = view.findViewById(R.id.tv_adv_no_records);
        final CustomTextView doneButton = view.findViewById(R.id.job_search_done);
        final CustomButton clearButton = view.findViewById(R.id.bt_clear_selected);

        // getView inflates a fresh row each time and does not reuse convertView, so each row gets
        // a new checkbox with no leftover listener.
        searchAdapter = new SearchAdapter(getActivity(), android.R.layout.simple_list_item_1, tempList) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {

                final Location loc = tempList.get(position);
                View view = getActivity().getLayoutInflater().inflate(R.layout.inflate_adv_job_search_list, parent, false);
                final CustomCheckBox checkBox = view.findViewById(R.id.cb_adv_job);
                checkBox.setText(loc.getLocationName());

                // A row is ticked when checked_list holds an entry with the same id and name as
                // this location.
                boolean selected = false;

                for (int j = 0; j < checked_list.size(); j++) {
                    if (checked_list.get(j).getLocationId() == loc.getLocationId() && checked_list.get(j).getLocationName().equals(loc.getLocationName())) {
                        selected = true;
                        break;
                    }
                }
                // The tick is set before the listener is attached, so restoring a row's state does
                // not trigger the listener and change checked_list.
                checkBox.setChecked(selected);
                // Adds loc when it is checked and not yet in checked_list; otherwise, if a
                // matching entry was found at index j, that entry is removed.
                checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                        boolean found = false;
                        int j;
                        for (j = 0; j < checked_list.size(); j++) {
                            if (checked_list.get(j).getLocationId() == loc.getLocationId() && checked_list.get(j).getLocationName().equals(loc.getLocationName())) {
                                found = true;
                                break;
                            }
                        }
                        if (isChecked && !found) {
                            checked_list.add(loc);

                        } else if (found) {
                            checked_list.remove(j);
                        }


                    }
                });
                return view;
            }
        };

        // No row click handler, so selection happens only through each row's checkbox.
        listView.setOnItemClickListener(null);
        doneButton.setVisibility(View.VISIBLE);
        clearButton.setVisibility(View.VISIBLE);
        // Removes the text transformation, so the Clear label is shown in its own case rather than
        // the button style's all-caps.
        clearButton.setTransformationMethod(null);


        // Clears the working selection and redraws the rows unticked; nothing is committed until
        // Done.
        clearButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checked_list.clear();
                searchAdapter.notifyDataSetChanged();
            }
        });
        // Commits the working selection for this option: builds the comma-joined id string,
        // updates the summary label and replaces the committed list. Example: ticked ids 4 and 12
        // give "4,12,", trimmed to "4,12", and a label like "first + 1 added".
        doneButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String selectedItemsID = "";
                for (int i = 0; i < checked_list.size(); i++) {
                    selectedItemsID += "" + checked_list.get(i).getLocationId() + ",";
                }
                // An empty selection leaves the string as "", so clearing every tick and pressing
                // Done posts an empty id list and blanks the label.
                if (selectedItemsID.length() > 1) {
                    selectedItemsID = selectedItemsID.substring(0, selectedItemsID.length() - 1);
                }
                switch (option) {
                    case LANGUAGES:

                        if (checked_list.size() == 1) {
                            tv_complete_profile_languages.setText(checked_list.get(0).getLocationName());
                        } else if (!checked_list.isEmpty()) {
                            tv_complete_profile_languages.setText(checked_list.get(0).getLocationName() + " + " + (checked_list.size() - 1) + " added");
                        } else {
                            tv_complete_profile_languages.setText("");
                        }

                        // The committed language list is cleared and refilled from checked_list,
                        // so it matches the ticks exactly when the dialog closes.
                        languages = selectedItemsID;
                        selected_languageList.clear();
                        selected_languageList.addAll(checked_list);
                        break;
                    case PREFERRED_CITIES:
                        if (checked_list.size() == 1) {
                            tv_complete_profile_prefer_city.setText(checked_list.get(0).getLocationName());
                        } else if (!checked_list.isEmpty()) {
                            tv_complete_profile_prefer_city.setText(checked_list.get(0).getLocationName() + " + " + (checked_list.size() - 1) + " added");
                        } else {
                            tv_complete_profile_prefer_city.setText("");
                        }
                        preferredCityIds = selectedItemsID;
                        preferred_City_list.clear();
                        preferred_City_list.addAll(checked_list);
                        break;
                    case POSITION:
                        if (checked_list.size() == 1) {
                            tv_job_position.setText(checked_list.get(0).getLocationName());
                        } else if (!checked_list.isEmpty()) {
                            tv_job_position.setText(checked_list.get(0).getLocationName() + " + " + (checked_list.size() - 1) + " added");
                        } else {
                            tv_job_position.setText("");
                        }

                        jobs = selectedItemsID;
                        selected_jobsList.clear();
                        selected_jobsList.addAll(checked_list);
                        break;
                }
                // Dismisses through the ad field, which this method set when it created the
                // dialog.
                ad.dismiss();
            }
        });

        listView.setAdapter(searchAdapter);
        final CustomEditText et_search = view.findViewById(R.id.adv_et_search_list);
        // Filters on every text change with a case-insensitive substring match on the name.
        // Example: typing "PUR" keeps "Kanpur" and drops "Delhi"; when nothing matches, the
        // no-records text is shown.
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                int textLength;
                if (et_search.getText().length() > 0) {
                    if (backupList != null && !backupList.isEmpty()) {
                        String textToSearch = et_search.getText().toString();
                        textLength = textToSearch.length();
                        tempList.clear();

                        Location location;
                        for (int i = 0; i < backupList.size(); i++) {
                            location = backupList.get(i);
                            // The length test only rejects names shorter than the search text,
                            // which contains could never match anyway.
                            if ((location.getLocationName().length() >= textLength) && location.getLocationName().toLowerCase().contains(textToSearch.toLowerCase())) {
                                tempList.add(location);
                            }
                        }

                        if (tempList.size() > 0) {
                            tv_no_records.setVisibility(View.GONE);
                        } else {
                            tv_no_records.setVisibility(View.VISIBLE);
                        }
                        searchAdapter.notifyDataSetChanged();

                    } else {
                        if (toast != null)
                            toast.cancel();
                        toast = Toast.makeText(getActivity(), R.string.no_items_search, Toast.LENGTH_SHORT);
                        toast.show();
                    }

                } else if (backupList != null) {
                    tempList.clear();
                    tempList.addAll(backupList);
                    searchAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        builder.setView(view);
        ad = builder.create();
        // The window is fetched after show so it exists, and a transparent background lets the
        // inflated layout's own background show as the dialog frame.
        ad.show();
        ad.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }


    /**
     * Builds a searchable single-choice dialog over a copy of list; tapping a row dismisses it and
     * writes the pick into the fields chosen by option. Some picks also clear dependent caches so
     * the next dependent picker reloads.
     */
    private void showList(final ArrayList<Location> list, final int option) {

        final ArrayList<Location> backupList = new ArrayList<>();
        final ArrayList<Location> tempList = new ArrayList<>();
        backupList.addAll(list);
        tempList.addAll(list);


        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setCancelable(true);
        View view = getActivity().getLayoutInflater().inflate(R.layout.dialog_search_list, null);
        ListView listView = view.findViewById(R.id.adv_search_list);
        CustomTextView tv_no_records = view.findViewById(R.id.tv_adv_no_records);
        CustomTextView doneButton = view.findViewById(R.id.job_search_done);
        CustomButton clearButton = view.findViewById(R.id.bt_clear_selected);

        // No Done or Clear controls here, since one tap completes the pick.
        searchAdapter = new SearchAdapter(getActivity(), android.R.layout.simple_list_item_1, tempList);
        doneButton.setVisibility(View.GONE);
        clearButton.setVisibility(View.GONE);

        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // position refers to tempList, so the tapped row maps to the right item even while
                // the list is filtered.
                Location loc = tempList.get(position);
                ad.dismiss();
                switch (option) {

                    case STATE:
                        stateIdText = "" + loc.getLocationId();
                        tv_complete_profile_state.setText(loc.getLocationName());
                        stateId = loc.getLocationId();
                        // Clearing the city cache makes the city picker load the new state's
                        // cities. The city label and cityIdText keep their old values until a new
                        // city is picked.
                        cityList.clear();

                        break;

                    case JOB_ROLE:
                        jobRoleId = loc.getLocationId();
                        // Clearing jobsList makes the position picker load positions for the new
                        // role on its next tap.
                        jobsList.clear();
                        tv_job_role.setText(loc.getLocationName());
                        break;


                    case CITY:
                        // Only the city's id is posted; its name goes to the label.
                        cityIdText = String.valueOf(loc.getLocationId());
                        tv_complete_profile_city.setText(loc.getLocationName());


                        break;
                    case EDUCATION:
                        education = String.valueOf(loc.getLocationId());
                        tv_complete_profile_education.setText(loc.getLocationName());
                        // Prefetches the degrees for the new education without opening the picker,
                        // so the degree row can open straight from the cache.
                        getDegreeByEducationID(loc.getLocationId(), false);
                        break;

                    case DEGREE:
                        degree = String.valueOf(loc.getLocationId());
                        tv_complete_profile_degree.setText(loc.getLocationName());
                        break;

                    case EXPERIENCE:
                        // Stores the display name, since experience entries carry no id.
                        experience = loc.getLocationName();
                        tv_complete_profile_experience.setText(experience);
                        break;

                    case PREFERRED_STATES:
                        preferredStateIdText = "" + loc.getLocationId();
                        tv_complete_profile_preferred_state.setText(loc.getLocationName());
                        preferredStateId = loc.getLocationId();
                        // Clears the shared city cache so the preferred-city picker reloads for
                        // this state.
                        cityList.clear();
                        break;

                }
            }
        });
        listView.setAdapter(searchAdapter);
        final CustomEditText et_search = view.findViewById(R.id.adv_et_search_list);
        // The same filter as in the multi-check dialog; it refreshes through searchAdapter, which
        // at this point is the adapter created above.
        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {
                int textLength;
                if (et_search.getText().length() > 0) {
                    if (backupList != null && !backupList.isEmpty()) {
                        String textToSearch = et_search.getText().toString();
                        textLength = textToSearch.length();
                        tempList.clear();

                        Location location;
                        for (int i = 0; i < backupList.size(); i++) {
                            location = backupList.get(i);
                            if ((location.getLocationName().length() >= textLength) && location.getLocationName().toLowerCase().contains(textToSearch.toLowerCase())) {
                                tempList.add(location);
                            }
                        }

                        if (tempList.size() > 0) {
                            tv_no_records.setVisibility(View.GONE);
                        } else {
                            tv_no_records.setVisibility(View.VISIBLE);
                        }
                        searchAdapter.notifyDataSetChanged();

                    } else {
                        if (toast != null)
                            toast.cancel();
                        toast = Toast.makeText(getActivity(), R.string.no_items_search, Toast.LENGTH_SHORT);
                        toast.show();
                    }

                } else if (backupList != null) {
                    tempList.clear();
                    tempList.addAll(backupList);
                    searchAdapter.notifyDataSetChanged();
                }

            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });


        builder.setView(view);
        ad = builder.create();
        ad.show();
        ad.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater menuInflater) {
        super.onCreateOptionsMenu(menu, menuInflater);
        menuInflater.inflate(R.menu.main_menu, menu);
        menu.findItem(R.id.home_menu).setVisible(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item replaces this fragment with a new home screen through Model.setFragment;
        // the call then falls through to the default handling.
        if (item.getItemId() == R.id.home_menu) {
            Fragment_HomeScreen fragment_HomeScreen = new Fragment_HomeScreen();
            Model.setFragment(getActivity(), fragment_HomeScreen, null);
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Posts every form value as strings in one JSON object. Ids, codes and comma-joined lists come
     * from the string fields kept by the pickers and the profile load; free-text fields are read
     * and trimmed at send time. The date of birth is sent as the label text.
     */
    private void submitDataToServer() {
        HashMap<String, String> map = new HashMap<>();

        map.put("userid", String.valueOf(Model.USER_ID));
        map.put("firstname", edt_complete_profile_first_name.getText().toString().trim());
        map.put("lastname", edt_complete_profile_last_name.getText().toString().trim());
        map.put("mobile", edt_complete_profile_mobile_number.getText().toString().trim());
        map.put("email", edt_complete_profile_email.getText().toString().trim());
        map.put("city", cityIdText);
        map.put("state", stateIdText);
        map.put("address", edt_complete_profile_address.getText().toString().trim());
        map.put("pincode", edt_complete_profile_pin_code.getText().toString().trim());
        map.put("dateofbirth", tv_complete_profile_date_of_birth.getText().toString().trim());
        map.put("gender", genderType);
        map.put("experience", experience);
        map.put("education", education);
        map.put("degree", degree);
        map.put("jobtype", jobType);
        map.put("isrelocate", relocate);
        map.put("aadhaarnumber", edt_aadhaar_card.getText().toString().trim());
        map.put("preferredcities", preferredCityIds);
        map.put("preferredjobs", jobs);
        map.put("languages", languages);
        // The body is built once and stored in json, then passed to the request as a string.
        json = new JSONObject(map).toString();

        JsonObjectRequest jsonRequest = new JsonObjectRequest(Request.Method.POST, "https://jobs-service.example/JobsAPI/Jobs.svc/ProfileUpdate", json, new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // getBoolean throws when isSuccess is missing, which lands in the catch and
                    // shows the generic retry toast.
                    if (response.getBoolean("isSuccess")) {
                        // On success the screen moves to Fragment_GetHired under that tag and a
                        // success toast follows.
                        Fragment_GetHired fragment_getHired = new Fragment_GetHired();
                        Model.setFragment(getActivity(), fragment_getHired, "Fragment_GetHired");
                        Toast.makeText(getActivity(), R.string.profile_updated_successfully, Toast.LENGTH_SHORT).show();

                    } else {
                        // On a refusal the server's own Message text is shown as a long toast.
                        Toast.makeText(getActivity(), response.getString("Message"), Toast.LENGTH_LONG).show();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    if (getActivity() != null && isAdded())
                        Toast.makeText(getActivity(), R.string.something_went_wrong_please_try_again, Toast.LENGTH_SHORT).show();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                // Network errors are only printed; no message is shown to the user.
                error.printStackTrace();
            }
        });

        jsonRequest.setRetryPolicy(new DefaultRetryPolicy(20000, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        jsonRequest.setTag(TAG);
        VolleyHandler.getInstance(getActivity()).addToRequestQueue(jsonRequest);

    }

    @Override
    public void onStop() {
        super.onStop();
        VolleyHandler.getInstance(getActivity()).cancelRequest(TAG);
    }
}
