/*
 * Drives both kinds of form section through the UI. One form is built on a single page as a
 * description followed by label and input pairs. The other is built step by step: it adds one view
 * at a time to a content frame and widens a progress bar by an equal part per step. Each test
 * first notes how many submissions are already recorded. It then checks that an incomplete submit
 * only shows a dialog and posts nothing, and finally compares the posted body, as parsed JSON,
 * with the expected object. settle and dialogMessage move the main looper forward so that queued
 * work runs before the views are read.
 */
package com.branelor.centerisd.specialsections;

import android.os.Looper;
import android.support.v7.widget.AppCompatSpinner;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.branelor.centerisd.AppTest;
import com.branelor.centerisd.R;
import com.google.gson.JsonParser;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SpecialSectionsFragmentTest extends AppTest {

    @Test
    public void v1FormShowsItsFieldsSaysWhichRequiredIsEmptyAndPostsItsProperties() {
        // Earlier tests may already have posted, so sent is both the size that must not change on
        // a failed submit and the index of this test's post.
        int sent = api.getSubmissions().size();
        startApp();
        chooseSection("Ask a Question");
        ViewGroup form = activity.findViewById(R.id.ll_special_sections_fragment_v1);
        waitFor(() -> form.getVisibility() == View.VISIBLE);

        // Child 0 is the description, and each later field takes two children, a label and then
        // its input.
        assertEquals("Answers are read by the campus office.", text(form.getChildAt(0)));
        assertEquals("Your name", text(form.getChildAt(1)));
        EditText name = (EditText) form.getChildAt(2);
        assertEquals("Question", text(form.getChildAt(3)));
        EditText question = (EditText) form.getChildAt(4);
        assertTrue((question.getInputType() & android.text.InputType.TYPE_TEXT_FLAG_MULTI_LINE) != 0);
        assertEquals("Campus", text(form.getChildAt(5)));
        // The spinner sits inside a wrapper view, so it is the first child of child 6, not child 6
        // itself.
        AppCompatSpinner campus = (AppCompatSpinner) ((ViewGroup) form.getChildAt(6)).getChildAt(0);
        assertEquals(2, campus.getCount());

        // Only the name is filled, so submit stops at the first empty required field, the
        // question, and nothing is sent.
        name.setText("Ana");
        activity.findViewById(R.id.b_special_sections_fragment_v1_submit).performClick();
        assertEquals("You should write something in the question field.", dialogMessage());
        assertEquals(sent, api.getSubmissions().size());

        question.setText("When is the next PTA meeting?");
        // Index 1 is the second campus; the posted body carries its label, not the index.
        campus.setSelection(1);
        activity.findViewById(R.id.b_special_sections_fragment_v1_submit).performClick();
        // Sending happens asynchronously, so the test polls until the success dialog appears;
        // dialogMessage may give null meanwhile, hence the constant's equals.
        waitFor(() -> "Thank you, your question was sent.".equals(dialogMessage()));
        // Gson compares JsonObjects as maps, so key order in the expected text does not matter.
        assertEquals(new JsonParser().parse("{\"section\":{\"properties\":{\"name\":\"Ana\","
                + "\"question\":\"When is the next PTA meeting?\",\"campus\":\"Middle School\"}}}"), api.getSubmissions().get(sent));
    }

    @Test
    public void v2FormGoesStepByStepToTheSummaryAndPostsTheCheckedValues() {
        int sent = api.getSubmissions().size();
        startApp();
        chooseSection("Registration Form");
        ViewGroup content = activity.findViewById(R.id.fl_special_sections_fragment_v2_content);
        // Until Continue is pressed, the frame holds only the intro view, with its title at child
        // 0 and description at child 1.
        waitFor(() -> content.getChildCount() == 1);
        assertEquals("REGISTRATION", text(((ViewGroup) content.getChildAt(0)).getChildAt(0)));
        assertEquals("Register a new student.", text(((ViewGroup) content.getChildAt(0)).getChildAt(1)));
        TextView button = activity.findViewById(R.id.b_special_sections_fragment_v2);
        assertEquals("Continue", text(button));
        button.performClick();
        View progress = activity.findViewById(R.id.v_special_sections_fragment_v2_progress_bar);
        // The bar's width after the first Continue is taken as one part. Step n is then expected
        // at n × part, for example step 4 at 4 × part.
        int part = progress.getLayoutParams().width;
        assertTrue(part > 0);

        step("STUDENT NAME", 1, part, "Ana Lopez");
        step("NOTES", 2, part, "");
        step("CONTACT", 3, part, null);
        ViewGroup date = step("BIRTH DATE", 4, part, null);
        // The date step shows a preset date written like "Monday, March 2, 2020", so its text is
        // only matched against that pattern.
        assertTrue(text(date.getChildAt(1)).matches("\\w+day, \\w+ \\d+, \\d{4}"));
        ((AppCompatSpinner) ((ViewGroup) step("GRADE", 5, part, null).getChildAt(1)).getChildAt(0)).setSelection(2);
        // a question without a description
        ViewGroup yesNo = (ViewGroup) step("RIDES THE BUS?", 6, part, null).getChildAt(1);
        // The yes/no step hides the bottom buttons, so step does not press Next there; tapping the
        // first choice moves on instead.
        assertEquals(View.GONE, activity.findViewById(R.id.fl_special_sections_fragment_v2_bottom_buttons).getVisibility());
        yesNo.getChildAt(0).performClick();
        settle();
        step("EMAIL", 7, part, "ana@example.com");
        step("PHONE", 8, part, "9365550100");
        // The checkbox list of the programs step is kept, so one box can be checked after the
        // summary refuses the empty list.
        ViewGroup programs = (ViewGroup) ((ViewGroup) step("PROGRAMS", 9, part, null).getChildAt(1)).getChildAt(0);
        step("FAMILY WEBSITE", 10, part, "");
        settle();
        // After the last Next, the newest child of the frame is the closing view that leads to the
        // summary.
        assertEquals("ALMOST DONE", text(((ViewGroup) content.getChildAt(content.getChildCount() - 1)).getChildAt(0)));

        button.performClick();
        settle();
        assertEquals("Submit", text(button));
        ViewGroup summary = activity.findViewById(R.id.ll_special_sections_fragment_v2_scroll);
        // There is one summary row per step, 10 in all.
        assertEquals(10, summary.getChildCount());
        // The summary sits two parts beyond the tenth step: 12 × part.
        assertEquals(12 * part, progress.getLayoutParams().width);
        button.performClick();
        assertEquals("You should check at least one checkbox in the programs checkbox list.", dialogMessage());
        assertEquals(sent, api.getSubmissions().size());

        ((CheckBox) programs.getChildAt(1)).setChecked(true);
        button.performClick();
        waitFor(() -> api.getSubmissions().size() > sent);
        // The birth date is taken from the screen because it depends on the day the test runs;
        // grade index 2 posts as its label.
        assertEquals(new JsonParser().parse("{\"section\":{\"properties\":{\"student_name\":\"Ana Lopez\",\"notes\":\"\","
                + "\"birth_date\":\"" + text(date.getChildAt(1)) + "\",\"grade\":\"First grade\",\"bus_rider\":\"YES\","
                + "\"email\":\"ana@example.com\",\"phone\":\"9365550100\",\"programs\":[\"Athletics\"],\"programs_ids\":[2],"
                + "\"website\":\"\"}}}"), api.getSubmissions().get(sent));
    }

    // The step shown now: its label, the progress bar at it; its text field filled, then Next (text null: left as it is)
    private ViewGroup step(String label, int number, int part, String text) {
        // Settling first lets the previous Next finish adding the new step, so the last child read
        // below is the current one.
        settle();
        ViewGroup content = activity.findViewById(R.id.fl_special_sections_fragment_v2_content);
        ViewGroup field = (ViewGroup) content.getChildAt(content.getChildCount() - 1);
        // Some steps wrap the label: when child 0 is a ViewGroup, the label is three levels down,
        // at its first child's first child.
        assertEquals(label, text(field.getChildAt(0) instanceof ViewGroup ? ((ViewGroup) ((ViewGroup) field.getChildAt(0)).getChildAt(0)).getChildAt(0) : field.getChildAt(0)));
        assertEquals(number * part, activity.findViewById(R.id.v_special_sections_fragment_v2_progress_bar).getLayoutParams().width);
        if (text != null) {
            ((EditText) field.getChildAt(1)).setText(text);
        }
        if (!label.equals("RIDES THE BUS?")) {
            activity.findViewById(R.id.tv_special_sections_fragment_v2_next).performClick();
        }
        return field;
    }

    private static void settle() {
        // Five seconds of looper time covers delayed posts such as step transitions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private static String dialogMessage() {
        // A short idle lets a dialog that a click posted to the main thread get shown before it is
        // looked up.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
        // It gives null rather than throwing when no dialog exists yet, so callers can poll it.
        if (ShadowDialog.getLatestDialog() == null) {
            return null;
        }
        return text(ShadowDialog.getLatestDialog().findViewById(android.R.id.message));
    }
}
