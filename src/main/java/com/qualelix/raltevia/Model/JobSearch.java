/*
 * Bundles the values sent with a job search: a user id, a candidate id, an advanced-search flag
 * and a SearchData holding the criteria. getCandidateID and setCandidateID read and write the
 * TLCandidateId field. SearchData is stored by reference and starts null.
 */
package com.qualelix.raltevia.Model;

public class JobSearch {
    public String getRalteviaUserId() {
        return RalteviaUserId;
    }

    public void setRalteviaUserId(String ralteviaUserId) {
        RalteviaUserId = ralteviaUserId;
    }

    private String RalteviaUserId,TLCandidateId;

    public String getCandidateID() {
        return TLCandidateId;
    }

    public void setCandidateID(String tlCandidateId) {
        this.TLCandidateId = tlCandidateId;
    }

    private boolean forAdvancedSearch;
    private SearchData SearchData;

    public boolean isForAdvancedSearch() {
        return forAdvancedSearch;
    }

    public void setForAdvancedSearch(boolean forAdvancedSearch) {
        this.forAdvancedSearch = forAdvancedSearch;
    }

    public SearchData getSearchData() {
        return SearchData;
    }

    public void setSearchData(SearchData SearchData) {
        this.SearchData = SearchData;
    }
}
