/*
 * Groups ThemeAttrib entries under a category name and creates the list lazily, so a category
 * built with only a name starts out empty.
 */
package com.privolor.keyboard.data;

import java.util.ArrayList;
import java.util.List;

public class ThemeCategory {

    String categoryName;
    /**
     * May be null until add or getList is called; the two-argument constructor stores the given
     * list as is.
     */
    List<ThemeAttrib> themeList;

    public ThemeCategory(String categoryName) {
        this.categoryName = categoryName;
    }

    public ThemeCategory(List<ThemeAttrib> themeList, String categoryName) {
        this.themeList = themeList;
        this.categoryName = categoryName;
    }

    public void add(ThemeAttrib themeAttrib) {
        if (themeList == null) {
            themeList = new ArrayList<>();
        }
        themeList.add(themeAttrib);
    }

    public String getCategoryName() {
        return categoryName;
    }

    /**
     * Never returns null; the list it creates is kept, so items added through the returned list
     * stay in the category.
     */
    public List<ThemeAttrib> getList() {
        if (themeList == null) {
            themeList = new ArrayList<>();
        }
        return themeList;
    }

    public int size() {
        // Reports 0 for a null list without creating one.
        return (themeList == null) ? 0 : themeList.size();
    }

}
