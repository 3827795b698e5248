/*
 * Builds Android views for version-one form fields and inserts them into a shared LinearLayout, in
 * call order, ahead of the container's last child. Each public field method first adds an 18sp
 * caption when the label is non-empty. It then adds the input: a single-line EditText, a
 * multi-line EditText three times dp_40 tall, or a spinner framed with an overlaid arrow. Every
 * spinner and EditText is also appended to the caller's formFields list, but captions are not, so
 * that list holds only inputs in on-screen order.
 */
package com.branelor.centerisd.specialsections.v1;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatSpinner;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.branelor.centerisd.R;
import com.branelor.centerisd.specialsections.SpecialSectionsDropdownMenuAdapter;
import com.branelor.centerisd.specialsections.general.SpecialSectionFormFieldItem;

import java.util.ArrayList;

import static android.graphics.Color.WHITE;
import static android.text.InputType.TYPE_CLASS_TEXT;
import static android.text.InputType.TYPE_TEXT_FLAG_MULTI_LINE;
import static android.view.Gravity.CENTER;
import static android.view.Gravity.START;
import static android.view.Gravity.TOP;
import static android.view.ViewGroup.LayoutParams.MATCH_PARENT;
import static android.view.ViewGroup.LayoutParams.WRAP_CONTENT;
import static android.widget.Spinner.MODE_DROPDOWN;

public class SpecialSectionsV1FieldCreator {

    /**
     * Pixel sizes and colours resolved once in the constructor and reused for every view.
     */
    private int dp_1, dp_8, dp_12, dp_14, dp_18, dp_40, white_black, spinners_text_color;

    /**
     * Caller-owned list that receives each spinner and EditText as it is built; the spinner is
     * added, not its surrounding frame.
     */
    private ArrayList<Object> formFields;

    private LinearLayout ll_special_sections_fragment_v1;

    private Context context;

    /**
     * Next insertion index, incremented after every addView. Example: a container with 3 children
     * starts at 2, the first view goes in at 2 and pushes the old last child to 3, and the next
     * view goes in at 3.
     */
    private int viewPosition;

    public SpecialSectionsV1FieldCreator(Context context, ArrayList<Object> formFields, LinearLayout ll_special_sections_fragment_v1) {
        this.context = context;
        this.formFields = formFields;
        this.ll_special_sections_fragment_v1 = ll_special_sections_fragment_v1;
        // New views are inserted before the container's last child
        viewPosition = ll_special_sections_fragment_v1.getChildCount() - 1;

        Resources r = context.getResources();
        dp_1 = r.getDimensionPixelOffset(R.dimen.margin_1);
        dp_8 = r.getDimensionPixelOffset(R.dimen.margin_8);
        dp_12 = r.getDimensionPixelOffset(R.dimen.margin_12);
        dp_14 = r.getDimensionPixelOffset(R.dimen.margin_14);
        dp_18 = r.getDimensionPixelOffset(R.dimen.margin_18);
        dp_40 = r.getDimensionPixelOffset(R.dimen.margin_40);

        white_black = ContextCompat.getColor(context, R.color.white_black);
        spinners_text_color = ContextCompat.getColor(context, R.color.spinners_text_color);
    }

    public void createDropdownField(SpecialSectionV1FormField field) {
        if (!field.getLabel().isEmpty())
            createV1TextView(field.getLabel());
        // The frame is inserted at the current position, and the index then advances so the next
        // view follows it.
        ll_special_sections_fragment_v1.addView(createDropdDownMenu(field), viewPosition++);
    }

    public void createV1TextArea(SpecialSectionV1FormField field) {
        if (!field.getLabel().isEmpty())
            createV1TextView(field.getLabel());
        // Height is three times the dp_40 pixel size, and the multi-line flag lets the text wrap
        // onto several lines.
        createV1EditText(field.getName(), (dp_40 * 3), (TYPE_CLASS_TEXT | TYPE_TEXT_FLAG_MULTI_LINE));
    }

    public void createV1TextField(SpecialSectionV1FormField field) {
        if (!field.getLabel().isEmpty())
            createV1TextView(field.getLabel());
        createV1EditText(field.getName(), WRAP_CONTENT, TYPE_CLASS_TEXT);
    }

    /**
     * Builds the spinner inside a framed box, with an arrow image layered on top of it at the end
     * edge.
     */
    private FrameLayout createDropdDownMenu(SpecialSectionV1FormField field) {
        FrameLayout frameLayout = new FrameLayout(context);
        frameLayout.setBackgroundResource(R.drawable.box_stroke_really_white_gray);
        frameLayout.setPadding(dp_1, dp_1, dp_1, dp_1);
        frameLayout.setLayoutParams(new FrameLayout.LayoutParams(MATCH_PARENT,
                WRAP_CONTENT, CENTER));

        AppCompatSpinner spinner = new AppCompatSpinner(context, MODE_DROPDOWN);
        spinner.setBackgroundColor(WHITE);
        spinner.setLayoutParams(new LinearLayout.LayoutParams(MATCH_PARENT,
                WRAP_CONTENT));
        // Copies only the item names, in item order, into the adapter's list.
        ArrayList<String> list = new ArrayList<>();
        for (SpecialSectionFormFieldItem item : field.getSection_items()) {
            list.add(item.getName());
        }
        spinner.setAdapter(new SpecialSectionsDropdownMenuAdapter(context, list,
                spinner));

        frameLayout.addView(spinner);
        formFields.add(spinner);

        ImageView dropdownArrow = new ImageView(context);
        // A non-clickable view does not consume touches, so a tap on the arrow reaches the spinner
        // beneath it.
        dropdownArrow.setClickable(false);
        dropdownArrow.setImageResource(R.drawable.ic_arrow_drop_down);
        FrameLayout.LayoutParams arrowLayoutParams =
                new FrameLayout.LayoutParams(WRAP_CONTENT, WRAP_CONTENT,
                        Gravity.END | Gravity.CENTER);
        arrowLayoutParams.rightMargin = dp_14;
        dropdownArrow.setLayoutParams(arrowLayoutParams);
        // Added after the spinner, so the arrow is drawn above it in the FrameLayout.
        frameLayout.addView(dropdownArrow);
        return frameLayout;
    }

    public void createDisclaimerNote(String disclaimerNote) {
        if (disclaimerNote != null && !disclaimerNote.isEmpty()) {
            createV1TextView(disclaimerNote);
        }
    }

    private void createV1EditText(String name, int height, int inputType) {
        EditText editText = new EditText(context);
        // The hint is the field name with underscores turned into spaces, so "first_name" shows
        // "first name".
        editText.setHint(name.replace("_", " "));
        editText.setInputType(inputType);
        editText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        editText.setTextColor(spinners_text_color);
        editText.setHintTextColor(spinners_text_color);
        editText.setPadding(dp_12, dp_8, dp_12, dp_8);
        editText.setGravity(TOP | START);
        editText.setBackgroundResource(R.drawable.box_stroke_really_white_gray);
        LinearLayout.LayoutParams layoutParams;
        // Width fills the container; height is either WRAP_CONTENT or a pixel value passed by the
        // caller.
        layoutParams = new LinearLayout.LayoutParams(MATCH_PARENT, height);
        layoutParams.topMargin = dp_8;
        editText.setLayoutParams(layoutParams);
        ll_special_sections_fragment_v1.addView(editText, viewPosition++);
        formFields.add(editText);
    }

    private void createV1TextView(String text) {
        TextView textView = new TextView(context);
        textView.setText(text);
        textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
        textView.setTextColor(white_black);
        LinearLayout.LayoutParams layoutParams;
        layoutParams = new LinearLayout.LayoutParams(MATCH_PARENT, WRAP_CONTENT);
        layoutParams.leftMargin = layoutParams.rightMargin = dp_12;
        layoutParams.topMargin = dp_18;
        textView.setLayoutParams(layoutParams);
        // Captions are inserted into the layout but are never added to formFields.
        ll_special_sections_fragment_v1.addView(textView, viewPosition++);
    }
}
