/*
 * Holds one page of athletics schedule entries, on top of the paging data from its base class.
 */
package com.branelor.centerisd.athletics.retrofit_models;

import com.branelor.centerisd.retrofit.pagination.models.BasePaginationResponse;

import java.util.ArrayList;

public class AthleticsResponse extends BasePaginationResponse{
    private ArrayList<AthleticsScoreSchedule> scores_schedules;

    public ArrayList<AthleticsScoreSchedule> getScores_schedules() {
        return scores_schedules;
    }
}
