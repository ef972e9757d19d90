package com.torretia.library.adapter;

/**
 * The recent-visits row of the city choice screen. Its one caller holds a field that is never
 * assigned, so only the type and setHistory are needed; there is no history list to refresh.
 */
public class RecentVisitsCitydapter {

    public void setHistory() {
    }
}
