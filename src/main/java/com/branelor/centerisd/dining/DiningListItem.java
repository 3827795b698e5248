package com.branelor.centerisd.dining;

/**
 * Common type for DiningMenu day rows and DiningMeal rows, so both can share one adapter list.
 */
public interface DiningListItem {

}
