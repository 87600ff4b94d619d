/*
 * Immutable holder for one story list item: six strings set in the constructor and exposed through
 * getters. StoryAdapter treats the title and description as HTML and the date as plain text. No
 * field is checked for null here.
 */
package org.zalbetro.crypto;

public class StoryEntry {

    private final String icon;
    private final String title;
    private final String description;
    private final String link;
    private final String date;
    private final String category;

    public StoryEntry(String icon, String title, String description, String link, String date, String category) {
        super();
        this.icon = icon;
        this.title = title;
        this.description = description;
        this.link = link;
        this.date = date;
        this.category = category;
    }

    public String getIcon() {
        return icon;
    }

    public String getTitle() {
        return title;
    }

    public String getDescription() {
        return description;
    }

    public String getLink() {
        return link;
    }

    public String getDate(){
        return date;
    }

    public String getCategory(){
        return category;
    }
}
