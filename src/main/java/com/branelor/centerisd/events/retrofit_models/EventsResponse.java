/*
 * Pairs the inherited pagination fields with one page of events; the list has no setter here.
 */
package com.branelor.centerisd.events.retrofit_models;

import com.branelor.centerisd.retrofit.pagination.models.BasePaginationResponse;

import java.util.ArrayList;

public class EventsResponse extends BasePaginationResponse {

    private ArrayList<Event> events;

    public ArrayList<Event> getEvents() {
        return events;
    }
}
