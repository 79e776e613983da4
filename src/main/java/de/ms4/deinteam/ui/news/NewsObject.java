/*
 * Declares the kinds of entries a news item can be.
 */
package de.ms4.deinteam.ui.news;

public class NewsObject {

    public enum Type {
        MESSAGE,
        CALENDAR,
        BIRTDAY,
        GAME,
        POLL,
        PENALTY
    }

}
