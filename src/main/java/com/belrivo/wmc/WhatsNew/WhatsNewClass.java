/*
 * Holds one what's-new entry: a title used for search and display, and an explaination shown as
 * its description.
 */
package com.belrivo.wmc.WhatsNew;

public class WhatsNewClass {


    public String title;
    public String explaination;

    public WhatsNewClass(String title, String explaination) {
        this.title = title;
        this.explaination = explaination;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
