/*
 * Tests the all-jobs search's paging, the advanced-search filters and the applied-jobs list.
 * search() waits until the fragment's list has the expected row count and isLoadingJSON is false.
 * loadMore clicks the load-more row, which must be the last row with view type 2, then waits for
 * the new total. assertJobs checks that rows from index 0 hold consecutive ids, each drawn with
 * view type 1 as a job. Some tests trim or extend the seeded job array before the hub opens, to
 * change how the last page fills.
 */
package com.qualelix.raltevia.Internship;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.qualelix.raltevia.CustomUI.CustomEditText;
import com.raltevia.android.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Job search with its load-more row, the advanced search, and the applied jobs' status. */
@RunWith(RobolectricTestRunner.class)
public class JobSearchTest extends PlacementBase {

    private Fragment_Internship_Job_Search search(int rows) throws Exception {
        Fragment_Internship_Job_Search search = (Fragment_Internship_Job_Search) shown();
        idleUntil(() -> search.list.size() == rows && !search.isLoadingJSON);
        return search;
    }

    /** Clicks the load-more row, which must be the last row, and waits for the page. */
    private Fragment_Internship_Job_Search loadMore(Fragment_Internship_Job_Search search, int rows) throws Exception {
        int last = search.list.size() - 1;
        assertEquals(2, search.adapter.getItemViewType(last));
        row(search.recyclerView, last).findViewById(R.id.tv_load_more_jobs).performClick();
        return search(rows);
    }

    private static void assertJobs(Fragment_Internship_Job_Search search, int first, int count) {
        for (int i = 0; i < count; i++) {
            // Ids are built from the number, so first 101 and count 3 expect J101, J102 and J103
            // in rows 0 to 2.
            assertEquals("J" + (first + i), search.list.get(i).getId());
            assertEquals(1, search.adapter.getItemViewType(i));
        }
    }

    @Test
    public void searchPagesByTwentyAndLoadsMore() throws Exception {
        hub("9876543210", false);
        click(R.id.tv_view_get_hired_view_all_jobs);
        Fragment_Internship_Job_Search search = search(21);                           // 20 jobs and "load more"
        assertJobs(search, 101, 20);
        assertEquals(2, search.list.get(2).getApplyType());                          // J103 was applied for

        // Loading more brings the total to 25 with no load-more row left, and the second AllJobs
        // request sends paging as "20", the number of jobs already shown.
        loadMore(search, 25);
        assertJobs(search, 101, 25);                                                 // none dropped, none drawn as "load more"
        assertEquals("20", backend.requests("/JobsAPI/Jobs.svc/AllJobs").get(1).json().getString("paging"));
        row(search.recyclerView, 22).findViewById(R.id.jobs_card).performClick();   // J123's details, then back
        back();
        assertJobs(search(25), 101, 25);                                             // the jobs as they were

        back();
        // After each refresh, the list goes back to a first page of 21 rows, and load more again
        // reaches 25.
        click(R.id.tv_view_get_hired_view_all_jobs);                                // again: the kept jobs, then Refresh
        refresh();
        loadMore(search(21), 25);                                                    // the default search's first page, then more
        refresh();
        assertJobs(loadMore(search(21), 25), 101, 25);                               // again after the jobs that are shown
    }

    @Test
    public void aFullLastPageEndsWithAJob() throws Exception {
        JSONArray jobs = backend.seed("jobs").getJSONArray("jobs");
        while (jobs.length() > 20) jobs.remove(20);
        hub("9123456780", false);
        click(R.id.tv_view_get_hired_view_all_jobs);
        Fragment_Internship_Job_Search search = loadMore(search(21), 20);
        assertJobs(search, 101, 20);

        leftBeforeAFailure("/JobsAPI/Jobs.svc/AllJobs", this::refresh);               // no crash once left
    }

    @Test
    public void aShortThirdPageKeepsEveryJob() throws Exception {
        JSONArray jobs = backend.seed("jobs").getJSONArray("jobs");
        // Twenty copies of the first jobs get ids J126 to J145, giving 45 jobs in pages of 20, 20
        // and 5. The rows go 21, then 41 (40 jobs plus load more), then 45.
        for (int i = 0; i < 20; i++) jobs.put(new JSONObject(jobs.getJSONObject(i).toString()).put("JobId", "J" + (126 + i)));
        hub("9123456780", false);
        click(R.id.tv_view_get_hired_view_all_jobs);
        assertJobs(loadMore(loadMore(search(21), 41), 45), 101, 45);
    }

    @Test
    public void advancedSearchFilters() throws Exception {
        hub("9876543210", false);
        RecyclerView recommended = view(R.id.jobs_list_recyclerView);
        // Row 5 is the hub's view-more row, and it opens the advanced search.
        row(recommended, 5).findViewById(R.id.tv_get_hired_view_more_jobs).performClick();
        Fragment_Advanced_Search filter = (Fragment_Advanced_Search) shown();
        // The filter waits for four positions and four states; searching with no position chosen
        // only shows a toast.
        idleUntil(() -> filter.positionList.size() == 4 && filter.stateList.size() == 4);
        click(R.id.bt_adv_search);
        assertEquals(drawer.getString(R.string.please_choose_position), ShadowToast.getTextOfLatestToast());

        click(R.id.adv_search_position);
        ListView positions = dialog().findViewById(R.id.adv_search_list);
        for (int i = 0; i < positions.getCount(); i++) {
            // Each box is set from a view the adapter builds, checked only for Telecaller, and
            // Done then closes the picker.
            CompoundButton box = positions.getAdapter().getView(i, null, positions).findViewById(R.id.cb_adv_job);
            box.setChecked(box.getText().toString().equals("Telecaller"));
        }
        dialog().findViewById(R.id.job_search_done).performClick();
        pick(R.id.adv_search_state, "Maharashtra");
        // Choosing a state loads its cities, and Maharashtra's list has three entries.
        idleUntil(() -> filter.cityList.size() == 3);
        pick(R.id.adv_search_city, "Pune");
        pick(R.id.adv_search_state, "West Bengal");                                  // Pune goes with its state
        assertEquals("All Cities", ((TextView) view(R.id.tv_adv_search_city)).getText().toString());
        idleUntil(() -> filter.cityList.get(1).getLocationName().equals("Kolkata"));
        pick(R.id.adv_search_city, "Kolkata");
        pick(R.id.adv_search_type, "Full Time");
        ((CustomEditText) view(R.id.et_adv_search_exp)).setText("1");
        click(R.id.bt_adv_search);

        Fragment_Internship_Job_Search search = search(2);
        assertEquals("J110", search.list.get(0).getId());                             // 1-3 years
        assertEquals("J122", search.list.get(1).getId());                             // 0-1 years
        assertEquals("2 Jobs found", ShadowToast.getTextOfLatestToast());

        leftBeforeAFailure("/JobsAPI/Jobs.svc/GetPositionList", () -> click(R.id.layout_more_jobs));
    }

    @Test
    public void appliedJobsShowTheirStage() throws Exception {
        hub("9876543210", false);
        click(R.id.tv_view_get_hired_applied_jobs);
        RecyclerView applied = view(R.id.applied_job_recycle_view);
        // The one applied job shows its company, J103 as the requirement and its stage, and the
        // no-jobs layout is hidden.
        idleUntil(() -> applied.getAdapter().getItemCount() == 1);
        View row = row(applied, 0);
        assertEquals("Bay Telecom", ((TextView) row.findViewById(R.id.tv_aj_company)).getText().toString());
        assertEquals("J103", ((TextView) row.findViewById(R.id.tv_aj_requirement)).getText().toString());
        assertEquals("Interview scheduled", ((TextView) row.findViewById(R.id.tv_aj_stage)).getText().toString());
        assertEquals(View.GONE, view(R.id.layout_aj_no_jobs).getVisibility());
        assertHttps("/JobsAPI/Jobs.svc/CandidateStatusBinding");

        drawer.onBackPressed();                                                       // to the hub, and again
        leftBeforeAFailure("/JobsAPI/Jobs.svc/CandidateStatusBinding", () -> click(R.id.tv_view_get_hired_applied_jobs));
    }
}
