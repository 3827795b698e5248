/*
 * Checks the Dining list, which shows dates that expand into their meals: tapping a date lists its
 * meals under it, and tapping another date closes the first and opens the second.
 */
package com.branelor.centerisd.dining;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.branelor.centerisd.AppTest;
import com.branelor.centerisd.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;

public class DiningFragmentTest extends AppTest {

    @Test
    public void tappingADateOpensItsMealsAndAnotherMovesThem() {
        RecyclerView list = openList("Dining");
        // Two collapsed dates, each followed by the separator.
        assertEquals("Monday, December 14 | Tuesday, December 15 | ", shown(list));
        list.getChildAt(0).performClick();
        // Two dates plus the first date's three meals.
        waitFor(() -> list.getChildCount() == 5);
        assertEquals("Monday, December 14 | BREAKFAST: Pancakes, fruit, milk | LUNCH: Chicken tenders, green beans, roll | DINNER: Spaghetti, salad | Tuesday, December 15 | ", shown(list));
        // Child 4 is the second date, after the first date and its three meals.
        list.getChildAt(4).performClick();
        waitFor(() -> list.getChildCount() == 4);
        assertEquals("Monday, December 14 | Tuesday, December 15 | BREAKFAST: Breakfast tacos, juice | LUNCH: Beef nachos, corn | ", shown(list));
    }

    // the rows shown: dates, and meals as "title: description"
    private static String shown(RecyclerView list) {
        StringBuilder shown = new StringBuilder();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            TextView date = row.findViewById(R.id.tv_dining_parent_item);
            // Rows without the date view are meal rows; every row ends in the separator, so the
            // whole string does too.
            shown.append(date != null ? date.getText() : ((TextView) row.findViewById(R.id.tv_dining_child_item_title)).getText() + ": "
                    + ((TextView) row.findViewById(R.id.tv_dining_child_item_description)).getText()).append(" | ");
        }
        return shown.toString();
    }
}
