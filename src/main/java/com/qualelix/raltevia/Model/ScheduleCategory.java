/*
 * Holds a category id, a name and a video count, and is the list item of type 2 in lists that also
 * hold Schedule items of type 1.
 */
package com.qualelix.raltevia.Model;

import com.qualelix.raltevia.Interfaces.HistoryCategory;

public class ScheduleCategory implements HistoryCategory {
    /**
     * videosCount is stored as given and is not counted from any list of Schedule items.
     */
    private int CategoryId,videosCount;
    private String CategoryName;

    public int getCategoryId() {
        return CategoryId;
    }

    public void setCategoryId(int categoryId) {
        CategoryId = categoryId;
    }

    public String getCategoryName() {
        return CategoryName;
    }

    public void setCategoryName(String categoryName) {
        CategoryName = categoryName;
    }

    public int getVideosCount() {
        return videosCount;
    }

    public void setVideosCount(int videosCount) {
        this.videosCount = videosCount;
    }

    @Override
    public int getListItemType() {
        return 2;
    }
}
