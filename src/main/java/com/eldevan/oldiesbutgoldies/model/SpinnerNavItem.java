package com.eldevan.oldiesbutgoldies.model;

/**
 * One category of the navigation spinner.
 */
public class SpinnerNavItem {

    private String title;

    public SpinnerNavItem(String title) {
        this.title = title;
    }

    public String getTitle() {
        return title;
    }
}
