/*
 * Builds Android form field views in code, one public method per field kind, and each returns a
 * container ready to be placed in a page. Input widgets are appended, in call order, to the
 * caller's shared formFields list so their values can be read later: each EditText, each dropdown
 * spinner, one list of checkboxes per checkbox field, and a placeholder object for each text
 * separator. Yes/no answers are kept apart in yesNoFieldsValues, keyed by the position the caller
 * passes in. For the final screen, ShowFormsV2FinalScreenRunnable takes each view from formsViews
 * by index and re-parents it into one LinearLayout with a slide-in. It swaps each yes/no button
 * row for a checkable image, then posts itself for the next index every 100 ms until the list
 * ends.
 */
package com.branelor.centerisd.specialsections.v2;

import android.animation.Animator;
import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Handler;
import android.support.design.widget.TextInputEditText;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.AppCompatSpinner;
import android.text.InputType;
import android.util.Log;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;

import com.branelor.centerisd.R;
import com.branelor.centerisd.customviews.CustomCheckableImageView;
import com.branelor.centerisd.enums.SpecialSectionV2FieldType;
import com.branelor.centerisd.specialsections.SpecialSectionsDropdownMenuAdapter;
import com.branelor.centerisd.specialsections.general.SpecialSectionFormFieldItem;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

public class SpecialSectionsV2FieldCreator {
  /**
   * The creating Activity is expected here, because the final-screen runnable casts this context
   * to Activity to reach the UI thread.
   */
  private Context context;
  private SpecialSectionV2Form specialSectionV2Form;
  /**
   * Shared with the caller and appended to by the create methods in call order, so each entry's
   * index depends on the order in which fields are built.
   */
  private ArrayList<Object> formFields;
  /**
   * Read only by the final-screen runnable, by index, so each position must match the field at the
   * same index in specialSectionV2Form.getFields().
   */
  private ArrayList<View> formsViews;

  /**
   * Resolved once in the constructor and applied to every label, checkbox and input text this
   * creator makes.
   */
  private int fontColor;

  /**
   * Split inside this class: the yes/no bar hide and the row rise each take a quarter, and the bar
   * return and final slide-in take half. For example, 400 gives 100 ms and 200 ms.
   */
  private int animationDuration;

  private int screenWidth;
  private int screenHeight;

  private Handler handler;

  /**
   * Answers stored per field position; SparseBooleanArray.get returns false for a position with no
   * answer yet, so an unanswered question shows as unchecked on the final screen.
   */
  private SparseBooleanArray yesNoFieldsValues;

  /**
   * Pixel offsets read from dimension resources in the constructor and reused for margins,
   * paddings and the button height.
   */
  private int dp_1, dp_8, dp_14, dp_40;

  public SpecialSectionsV2FieldCreator(Context context, SpecialSectionV2Form specialSectionV2Form, ArrayList<Object> formFields,
      ArrayList<View> formsViews, int animationDuration, int screenWidth, int screenHeight, Handler handler, String fontColor) {
    this.context = context;
    this.specialSectionV2Form = specialSectionV2Form;
    this.formFields = formFields;
    this.formsViews = formsViews;

    // Set the font color
    try {
      this.fontColor = Color.parseColor(fontColor);
    } catch (IllegalArgumentException e) {
      // Color.parseColor throws IllegalArgumentException for a string it cannot read, such as
      // "#12", and in that case black is used.
      this.fontColor = Color.parseColor("#000000");
    }

    this.animationDuration = animationDuration;

    this.handler = handler;

    this.screenWidth = screenWidth;
    this.screenHeight = screenHeight;

    yesNoFieldsValues = new SparseBooleanArray();

    // Dimensions are read here once rather than each time a field is built.
    final Resources resources = context.getResources();
    dp_1 = resources.getDimensionPixelOffset(R.dimen.margin_1);
    dp_8 = resources.getDimensionPixelOffset(R.dimen.margin_8);
    dp_14 = resources.getDimensionPixelOffset(R.dimen.margin_14);
    dp_40 = resources.getDimensionPixelOffset(R.dimen.margin_40);
  }

  /**
   * Stacks the question text, which fills all spare height, above a row of Yes and No buttons that
   * rises from below the screen once the bottom bar has slid away. A tap stores the answer under
   * pos, shows the bar again and clicks the next button. The field is not added to formFields
   * here, because createV2TextSeparatorField adds a placeholder only for the TEXT_SEPARATOR type.
   */
  public View createV2YesNoField(SpecialSectionV2FormField v2FormField, int pos, FrameLayout fl_special_sections_fragment_v2_bottom_buttons,
      TextView tv_special_sections_fragment_v2_next) {
    // Add a linear layout for the question and the yes/no option
    LinearLayout ll_forms_fragment_v2_field_container = new LinearLayout(context);
    ll_forms_fragment_v2_field_container.setOrientation(LinearLayout.VERTICAL);
    ll_forms_fragment_v2_field_container.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

    // Add a frame layout wrapper for yes/no question
    FrameLayout fl_forms_fragment_v2_field_wrapper = new FrameLayout(context);

    // A height of 0 with weight 1 gives the question wrapper all the height the button row leaves
    // unused, which pins the buttons to the bottom of the container.
    LinearLayout.LayoutParams fl_forms_fragment_v2_field_wrapper_layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0);
    fl_forms_fragment_v2_field_wrapper_layoutParams.weight = 1;
    fl_forms_fragment_v2_field_wrapper.setLayoutParams(fl_forms_fragment_v2_field_wrapper_layoutParams);

    // Add the field label and description to the field container
    fl_forms_fragment_v2_field_wrapper.addView(createV2TextSeparatorField(v2FormField));
    ll_forms_fragment_v2_field_container.addView(fl_forms_fragment_v2_field_wrapper);

    // Add a horizontal linear layout
    LinearLayout ll_forms_fragment_v2_field_horizontal_layout = new LinearLayout(context);
    ll_forms_fragment_v2_field_horizontal_layout.setOrientation(LinearLayout.HORIZONTAL);
    ll_forms_fragment_v2_field_horizontal_layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

    // Layout params for the buttons
    LinearLayout.LayoutParams button_layoutParams = new LinearLayout.LayoutParams(0, dp_40);
    button_layoutParams.weight = 1;
    button_layoutParams.leftMargin = button_layoutParams.topMargin = button_layoutParams.bottomMargin = dp_8;
    button_layoutParams.rightMargin = dp_8/2;

    // Yes button
    final Button b_yes = new Button(context);
    b_yes.setLayoutParams(button_layoutParams);
    b_yes.setBackgroundResource(R.drawable.forms_yes_button);
    b_yes.setText(R.string.yes);
    b_yes.setTextColor(Color.WHITE);
    ll_forms_fragment_v2_field_horizontal_layout.addView(b_yes);

    // No button
    final Button b_no = new Button(context);
    b_no.setLayoutParams(button_layoutParams);
    b_no.setBackgroundResource(R.drawable.forms_no_button);
    b_no.setText(R.string.no);
    b_no.setTextColor(ContextCompat.getColor(context, R.color.special_sections_submit_button_text_color));
    ll_forms_fragment_v2_field_horizontal_layout.addView(b_no);

    // One listener serves both buttons: only b_yes stores true and any other view stores false. A
    // second tap on the same question overwrites the earlier answer for pos.
    View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.equals(b_yes)) {
                yesNoFieldsValues.put(pos, true);
            }else{
                yesNoFieldsValues.put(pos, false);
            }

            // Visibility must be restored first, because the hide animation's end callback set the
            // bar to GONE, and sliding a GONE view back would show nothing.
            fl_special_sections_fragment_v2_bottom_buttons.setVisibility(View.VISIBLE);

            // The next button's own listener runs synchronously here, before the bar's slide-back
            // animation is started.
            tv_special_sections_fragment_v2_next.performClick();

            // Show the next button
            fl_special_sections_fragment_v2_bottom_buttons.animate()
                .translationY(0f)
                .setDuration(animationDuration/2)
                .setListener(new Animator.AnimatorListener() {
                    @Override
                    public void onAnimationStart(Animator animation) {
                        Log.d("", "");
                    }

                    @Override
                    public void onAnimationEnd(Animator animation) {
                        Log.d("", "");
                    }

                    @Override
                    public void onAnimationCancel(Animator animation) {

                    }

                    @Override
                    public void onAnimationRepeat(Animator animation) {

                    }
                });
        }
    };
    b_yes.setOnClickListener(onClickListener);
    b_no.setOnClickListener(onClickListener);

    ll_forms_fragment_v2_field_container.addView(ll_forms_fragment_v2_field_horizontal_layout);

    // Move down the yes/no option
    ll_forms_fragment_v2_field_horizontal_layout.setY(screenHeight);

    // Hide the next button
    fl_special_sections_fragment_v2_bottom_buttons.animate()
        .translationY(fl_special_sections_fragment_v2_bottom_buttons.getHeight())
        .setDuration(animationDuration/4)
        .setListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                // The bar is removed from layout only after it has slid out, and only then does
                // the button row start rising, so the two moves run one after the other.
                fl_special_sections_fragment_v2_bottom_buttons.setVisibility(View.GONE);

                // The rise also takes a quarter of animationDuration, so with 400 the bar leaves
                // in 100 ms and the row arrives 100 ms after that.
                ll_forms_fragment_v2_field_horizontal_layout.animate()
                        .translationY(0f)
                        .setDuration(animationDuration/4);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

    return ll_forms_fragment_v2_field_container;
  }

  /**
   * Shows the uppercased label above a scrollable column of checkboxes, one per item that has a
   * non-empty name. The kept checkboxes are added to formFields as one ArrayList entry, which is
   * empty when no item has a name.
   */
  public View createV2CheckboxField(SpecialSectionV2FormField v2FormField) {
    LinearLayout ll_forms_fragment_v2_field_container = createV2VerticalLinearLayoutContainerForField();

    // Add the field label to the field container
    ll_forms_fragment_v2_field_container.addView(createV2TextViewField(v2FormField.getLabel().toUpperCase(Locale.ENGLISH), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)));

    // The scrollable layout to put the checkbox items into
    ScrollView sv_forms_fragment_v2_field_scroll_view = new ScrollView(context);
    // The padding of 40 below is raw pixels, not a dimension resource, so its size on screen
    // varies with screen density.
    sv_forms_fragment_v2_field_scroll_view.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

    // Vertical layout to put the checkbox items into
    LinearLayout ll_forms_fragment_v2_field_vertical_layout = new LinearLayout(context);
    ll_forms_fragment_v2_field_vertical_layout.setOrientation(LinearLayout.VERTICAL);
    ll_forms_fragment_v2_field_vertical_layout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

    // Add the layout to the scrollview
    sv_forms_fragment_v2_field_scroll_view.addView(ll_forms_fragment_v2_field_vertical_layout);

    // Add padding to the checkbox layout
    sv_forms_fragment_v2_field_scroll_view.setPadding(40, 0, 0, 0);

    // Add the scrollview to the field
    ll_forms_fragment_v2_field_container.addView(sv_forms_fragment_v2_field_scroll_view);

    // Array list to hold the CheckBox fields created
    ArrayList<CheckBox> checkBoxFields = new ArrayList<>();

    // Go through each of the checkbox options and create a checkbox field for each
    for (SpecialSectionFormFieldItem specialSectionFormFieldItem : v2FormField.getItems()) {
      CheckBox checkBoxField = new CheckBox(context);

      // Item layoutParams
      LinearLayout.LayoutParams checkBoxParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
      checkBoxParams.topMargin = dp_8;

      checkBoxField.setLayoutParams(checkBoxParams);
      checkBoxField.setButtonDrawable(R.drawable.special_sections_checkbox_selector);
      // dp_8 is added to whatever left padding the checkbox already has, to move its text away
      // from the custom button drawable.
      checkBoxField.setPadding(checkBoxField.getPaddingLeft() + dp_8, checkBoxField.getPaddingTop(), checkBoxField.getPaddingRight(), checkBoxField.getPaddingBottom());
      checkBoxField.setText(specialSectionFormFieldItem.getName());
      checkBoxField.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
      checkBoxField.setTextColor(fontColor);

      // Each checkbox is built before this check, but one with a null or empty name is dropped.
      // For example, items named "A", "" and "B" give a list of two checkboxes.
      if (specialSectionFormFieldItem.getName() != null && !specialSectionFormFieldItem.getName().isEmpty()) {
        // Add the checkbox item to the checkbox layout
        ll_forms_fragment_v2_field_vertical_layout.addView(checkBoxField);

        // Add the CheckBox item to the checkbox list
        checkBoxFields.add(checkBoxField);
      }
    }

    formFields.add(checkBoxFields);

    return ll_forms_fragment_v2_field_container;
  }

  /**
   * Shows the uppercased label above a framed dropdown built by createDropdDownMenu, which also
   * adds the spinner to formFields.
   */
  public View createV2DropdownField(SpecialSectionV2FormField v2FormField) {
    LinearLayout ll_forms_fragment_v2_field_container = createV2VerticalLinearLayoutContainerForField();

    // Add the field label to the field container
    ll_forms_fragment_v2_field_container.addView(createV2TextViewField(v2FormField.getLabel().toUpperCase(Locale.ENGLISH), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)));

    // Add the dropdown menu to the field container
    ll_forms_fragment_v2_field_container.addView(createDropdDownMenu(v2FormField));

    return ll_forms_fragment_v2_field_container;
  }

  /**
   * Wraps a spinner and an arrow icon in a frame whose 1-unit padding leaves a thin rim of the
   * stroked background visible around the spinner. The spinner's own entry in formFields is the
   * only one this method adds.
   */
  private FrameLayout createDropdDownMenu(SpecialSectionV2FormField v2FormField) {
    FrameLayout fl_forms_fragment_v2_field_dropdown_menu_frame = new FrameLayout(context);
    fl_forms_fragment_v2_field_dropdown_menu_frame.setBackgroundResource(R.drawable.box_stroke_really_white_gray);
    fl_forms_fragment_v2_field_dropdown_menu_frame.setPadding(dp_1, dp_1, dp_1, dp_1);

    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    layoutParams.gravity = Gravity.CENTER;
    fl_forms_fragment_v2_field_dropdown_menu_frame.setLayoutParams(layoutParams);

    // Create the Spinner dropdown menu
    AppCompatSpinner spinner = new AppCompatSpinner(context, Spinner.MODE_DROPDOWN);
    spinner.setBackgroundColor(Color.WHITE);
    spinner.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    // Raw pixel padding of 10 above and below the spinner's content.
    spinner.setPadding(0,10,0,10);

    // List of all the dropdown items
    ArrayList<String> dropdownItemList = new ArrayList<>();

    // The first dropdown menu item is the description
    dropdownItemList.add(v2FormField.getDescription());

    // The description goes first, so an item's spinner position is its item index plus one. For
    // example, with description "Pick one" and items "Red" and "Blue", position 0 is "Pick one", 1
    // is "Red" and 2 is "Blue".
    for (SpecialSectionFormFieldItem specialSectionFormFieldItem : v2FormField.getItems()) {
      dropdownItemList.add(specialSectionFormFieldItem.getName());
    }

    spinner.setAdapter(new SpecialSectionsDropdownMenuAdapter(context, dropdownItemList, spinner));
    fl_forms_fragment_v2_field_dropdown_menu_frame.addView(spinner);

    // Add the field to the overall formFields list
    formFields.add(spinner);


    // The arrow is added after the spinner, so the frame draws it on top at the end edge, inset by
    // dp_14.
    ImageView dropdownArrow = new ImageView(context);
    dropdownArrow.setClickable(false);
    dropdownArrow.setImageResource(R.drawable.ic_arrow_drop_down);

    FrameLayout.LayoutParams arrowLayoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    arrowLayoutParams.gravity = Gravity.END | Gravity.CENTER;
    arrowLayoutParams.rightMargin = dp_14;
    dropdownArrow.setLayoutParams(arrowLayoutParams);

    fl_forms_fragment_v2_field_dropdown_menu_frame.addView(dropdownArrow);

    return fl_forms_fragment_v2_field_dropdown_menu_frame;
  }

  /**
   * Uses InputType.TYPE_CLASS_TEXT as the default keyboard type.
   */
  public View createV2InputField(SpecialSectionV2FormField v2FormField) {
    return createV2InputField(v2FormField, InputType.TYPE_CLASS_TEXT);
  }

  /**
   * Shows the uppercased label above an EditText whose hint is the field description, or "" when
   * the description is null or empty. createV2EditTextField appends the EditText to formFields.
   */
  public View createV2InputField(SpecialSectionV2FormField v2FormField, int inputType) {
    LinearLayout ll_forms_fragment_v2_field_container = createV2VerticalLinearLayoutContainerForField();

    // Add the field label to the field container
    ll_forms_fragment_v2_field_container.addView(createV2TextViewField(v2FormField.getLabel().toUpperCase(Locale.ENGLISH), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)));

    // Add the EditTextField with the field description
    EditText et_forms_fragment_v2_field_input;
    if (v2FormField.getDescription() != null && !v2FormField.getDescription().isEmpty()) {
      et_forms_fragment_v2_field_input = createV2EditTextField(v2FormField.getDescription(), inputType);
    } else {
      et_forms_fragment_v2_field_input = createV2EditTextField("", inputType);
    }

    ll_forms_fragment_v2_field_container.addView(et_forms_fragment_v2_field_input);

    return ll_forms_fragment_v2_field_container;
  }

  /**
   * Builds a read-only text box that starts with today's date in getCurrentDate's wording and
   * opens a DatePickerDialog, set to today, when tapped. The box is created first through
   * createV2EditTextField, so its formFields entry is added before the label is built.
   */
  public View createV2DateField(SpecialSectionV2FormField v2FormField) {
    // Create a date input field
    final EditText et_forms_fragment_v2_field_date = (EditText) createV2DateInputField();

    // We don't want people to be able to edit the date
    et_forms_fragment_v2_field_date.setFocusable(false);
    // With focus disabled, a tap reaches only the click listener and does not open the keyboard
    // for typing.
    et_forms_fragment_v2_field_date.setClickable(true);

    // Display the current date in the textbox
    et_forms_fragment_v2_field_date.setText(getCurrentDate());

    // On click listener to show the Android date picker dialog for the user to select the date
    et_forms_fragment_v2_field_date.setOnClickListener(new View.OnClickListener() {
        @Override

        public void onClick(View v) {
            // Calendar instance to get the initial date for the picker
            final Calendar c = Calendar.getInstance(Locale.getDefault());

            // Date picker dialog
            DatePickerDialog datePickerDialog = new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
                // when dialog box is closed, below method will be called.
                @Override
                public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                    // The text is replaced only when the picker's view reports isShown() at the
                    // moment the callback runs.
                    if (view.isShown()) {
                        // Set a Calendar instance to the user selected date
                        Calendar selected = Calendar.getInstance(Locale.getDefault());
                        // monthOfYear is zero-based just like Calendar.MONTH, so it is passed
                        // through unchanged, for example 2 for the third month.
                        selected.set(year, monthOfYear, dayOfMonth);

                        // The result looks like "<long weekday>, <short month> <day>, <year>" in
                        // the device locale. getCurrentDate instead writes the full English month
                        // name, so the text's wording changes after the first pick.
                        et_forms_fragment_v2_field_date.setText(String.format(Locale.getDefault(), "%s, %s %d, %d",
                                selected.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG_FORMAT, Locale.getDefault()),
                                selected.getDisplayName(Calendar.MONTH, Calendar.SHORT, Locale.getDefault()),
                                dayOfMonth,
                                year));
                    }
                }
            }, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));

            // Show the date picker dialog
            datePickerDialog.show();
        }
      });

    // Create the field container
    LinearLayout ll_forms_fragment_v2_field_container = createV2VerticalLinearLayoutContainerForField();

    // Add the field label to the field container
    ll_forms_fragment_v2_field_container.addView(createV2TextViewField(v2FormField.getLabel().toUpperCase(Locale.ENGLISH), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)));

    // Add the date input field
    ll_forms_fragment_v2_field_container.addView(et_forms_fragment_v2_field_date);

    return ll_forms_fragment_v2_field_container;
  }

  /**
   * A date box is a plain-text EditText with an empty hint, and it is still added to formFields
   * like any other input.
   */
  private View createV2DateInputField() {
    return createV2DateInputField(InputType.TYPE_CLASS_TEXT);
  }

  private View createV2DateInputField(int inputType) {
    return createV2EditTextField("", inputType);
  }

  /**
   * Builds "<weekday>, <month> <day>, <year>" with English names whatever the device locale, and
   * the day has no zero padding.
   */
  private String getCurrentDate() {
    Calendar calendar = Calendar.getInstance(TimeZone.getDefault());
    int day = calendar.get(Calendar.DAY_OF_MONTH);
    // Calendar.MONTH is zero-based, so 1 is added to match the 1 to 12 cases below: January comes
    // back as 0 and becomes 1.
    int month = calendar.get(Calendar.MONTH) + 1;
    int year = calendar.get(Calendar.YEAR);

    int dayOfWeek = calendar.get(Calendar.DAY_OF_WEEK);

    String dayOfWeekString = "";

    switch (dayOfWeek) {
      case Calendar.SUNDAY:
        dayOfWeekString = "Sunday";
        break;
      case Calendar.MONDAY:
        dayOfWeekString = "Monday";
        break;
      case Calendar.TUESDAY:
        dayOfWeekString = "Tuesday";
        break;
      case Calendar.WEDNESDAY:
        dayOfWeekString = "Wednesday";
        break;
      case Calendar.THURSDAY:
        dayOfWeekString = "Thursday";
        break;
      case Calendar.FRIDAY:
        dayOfWeekString = "Friday";
        break;
      case Calendar.SATURDAY:
        dayOfWeekString = "Saturday";
        break;
    }

    String monthString = "";

    switch (month) {
      case 1:
        monthString = "January";
        break;
      case 2:
        monthString = "February";
        break;
      case 3:
        monthString = "March";
        break;
      case 4:
        monthString = "April";
        break;
      case 5:
        monthString = "May";
        break;
      case 6:
        monthString = "June";
        break;
      case 7:
        monthString = "July";
        break;
      case 8:
        monthString = "August";
        break;
      case 9:
        monthString = "September";
        break;
      case 10:
        monthString = "October";
        break;
      case 11:
        monthString = "November";
        break;
      case 12:
        monthString = "December";
        break;
    }

    return dayOfWeekString + ", " + monthString + " " + day + ", " + year;
  }

  /**
   * Same layout as createV2InputField, except that the caller picks the keyboard type through
   * inputType.
   */
  public View createV2WebsiteField(SpecialSectionV2FormField v2FormField, int inputType) {
    LinearLayout ll_forms_fragment_v2_field_container = createV2VerticalLinearLayoutContainerForField();

    // Add the field label to the field container
    ll_forms_fragment_v2_field_container.addView(createV2TextViewField(v2FormField.getLabel().toUpperCase(Locale.ENGLISH), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)));

    // Add the EditTextField with the field description
    EditText et_forms_fragment_v2_field_input;
    if (v2FormField.getDescription() != null && !v2FormField.getDescription().isEmpty()) {
      et_forms_fragment_v2_field_input = createV2EditTextField(v2FormField.getDescription(), inputType);
    } else {
      et_forms_fragment_v2_field_input = createV2EditTextField("", inputType);
    }

    ll_forms_fragment_v2_field_container.addView(et_forms_fragment_v2_field_input);

    return ll_forms_fragment_v2_field_container;
  }

  /**
   * Same layout as createV2InputField, with the keyboard type taken from inputType. The EditText
   * is appended to formFields.
   */
  public View createV2EmailField(SpecialSectionV2FormField v2FormField, int inputType) {
    LinearLayout ll_forms_fragment_v2_field_container = createV2VerticalLinearLayoutContainerForField();

    // Add the field label to the field container
    ll_forms_fragment_v2_field_container.addView(createV2TextViewField(v2FormField.getLabel().toUpperCase(Locale.ENGLISH), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)));

    // Add the EditTextField with the field description
    EditText et_forms_fragment_v2_field_input;
    if (v2FormField.getDescription() != null && !v2FormField.getDescription().isEmpty()) {
      et_forms_fragment_v2_field_input = createV2EditTextField(v2FormField.getDescription(), inputType);
    } else {
      et_forms_fragment_v2_field_input = createV2EditTextField("", inputType);
    }

    ll_forms_fragment_v2_field_container.addView(et_forms_fragment_v2_field_input);

    return ll_forms_fragment_v2_field_container;
  }

  /**
   * Same layout as createV2InputField, with the keyboard type taken from inputType. The EditText
   * is appended to formFields.
   */
  public View createV2PhoneField(SpecialSectionV2FormField v2FormField, int inputType) {
    LinearLayout ll_forms_fragment_v2_field_container = createV2VerticalLinearLayoutContainerForField();

    // Add the field label to the field container
    ll_forms_fragment_v2_field_container.addView(createV2TextViewField(v2FormField.getLabel().toUpperCase(Locale.ENGLISH), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)));

    // Add the EditTextField with the field description
    EditText et_forms_fragment_v2_field_input;
    if (v2FormField.getDescription() != null && !v2FormField.getDescription().isEmpty()) {
      et_forms_fragment_v2_field_input = createV2EditTextField(v2FormField.getDescription(), inputType);
    } else {
      et_forms_fragment_v2_field_input = createV2EditTextField("", inputType);
    }

    ll_forms_fragment_v2_field_container.addView(et_forms_fragment_v2_field_input);

    return ll_forms_fragment_v2_field_container;
  }

  /**
   * Stacks the uppercased label above the description, which is shown as given. createV2YesNoField
   * reuses this method to show its question.
   */
  public View createV2TextSeparatorField(SpecialSectionV2FormField v2FormField) {
    LinearLayout ll_forms_fragment_v2_field_container = createV2VerticalLinearLayoutContainerForField();

    // Add the field label to the field container
    ll_forms_fragment_v2_field_container.addView(createV2TextViewField(v2FormField.getLabel().toUpperCase(Locale.ENGLISH), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)));

    // Add the text separator
    ll_forms_fragment_v2_field_container.addView(createV2TextViewField(v2FormField.getDescription(), new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)));

    // Add the field to the formFields list
    if (v2FormField.getField_type() != null && SpecialSectionV2FieldType.valueOf(v2FormField.getField_type().toUpperCase(Locale.ENGLISH)) == SpecialSectionV2FieldType.TEXT_SEPARATOR) {
      // A TEXT_SEPARATOR field has no input, so a plain object holds its slot and keeps later
      // formFields indexes in step with field positions. The type match ignores case, and enum
      // valueOf throws IllegalArgumentException for a name outside SpecialSectionV2FieldType.
      formFields.add(new Object());
    }

    return ll_forms_fragment_v2_field_container;
  }

  /**
   * Leaves the text with no gravity, so it takes the TextView's default alignment.
   */
  private TextView createV2TextViewField(String body, ViewGroup.LayoutParams layoutParams) {
    return createV2TextViewField(body, Gravity.NO_GRAVITY, layoutParams);
  }

  /**
   * Every text view gets 20sp text in fontColor and a raw 40-pixel left padding that lines it up
   * with the checkbox list and the input boxes.
   */
  private TextView createV2TextViewField(String body, int gravity, ViewGroup.LayoutParams layoutParams) {
    TextView tv_forms_fragment_v2_field_text_view = new TextView(context);
    tv_forms_fragment_v2_field_text_view.setLayoutParams(layoutParams);
    tv_forms_fragment_v2_field_text_view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
    tv_forms_fragment_v2_field_text_view.setTextColor(fontColor);
    tv_forms_fragment_v2_field_text_view.setGravity(gravity);
    tv_forms_fragment_v2_field_text_view.setPadding(40, 0, 0, 0);

    if (body != null && body.toUpperCase(Locale.ENGLISH).contentEquals(body)) {
      tv_forms_fragment_v2_field_text_view.setTextColor(fontColor);
    }

    tv_forms_fragment_v2_field_text_view.setText(body);

    return tv_forms_fragment_v2_field_text_view;
  }

  /**
   * Each EditText made here, whether for an input, website, email, phone or date field, is
   * appended to formFields, giving one entry per such field. The 40 and 38 paddings are raw
   * pixels.
   */
  private EditText createV2EditTextField(String hint, int inputType) {
    EditText et_forms_fragment_v2_field_edit_text = new TextInputEditText(context);
    et_forms_fragment_v2_field_edit_text.setHint(hint);
    et_forms_fragment_v2_field_edit_text.setInputType(inputType);
    et_forms_fragment_v2_field_edit_text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
    et_forms_fragment_v2_field_edit_text.setTextColor(fontColor);
    et_forms_fragment_v2_field_edit_text.setGravity(Gravity.START | Gravity.TOP);
    et_forms_fragment_v2_field_edit_text.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    et_forms_fragment_v2_field_edit_text.setPadding(40, 38, 0, 38);

    // Add the field to the overall formFields list
    formFields.add(et_forms_fragment_v2_field_edit_text);

    return et_forms_fragment_v2_field_edit_text;
  }

  /**
   * Uses FrameLayout params so the container fits a frame parent. The final-screen runnable casts
   * each view's params to FrameLayout.LayoutParams, so every view placed in formsViews must keep
   * params of that type.
   */
  private LinearLayout createV2VerticalLinearLayoutContainerForField() {
    LinearLayout linearLayout = new LinearLayout(context);
    linearLayout.setOrientation(LinearLayout.VERTICAL);
    FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
    layoutParams.gravity = Gravity.CENTER_VERTICAL;
    linearLayout.setLayoutParams(layoutParams);
    return linearLayout;
  }

  /**
   * The runnable is an inner class that reads this creator's lists, handler and sizes, so it is
   * built through this instance.
   */
  public ShowFormsV2FinalScreenRunnable getNewShowFormsV2FinalScreenRunnable(int pos, LinearLayout ll_forms_fragment_v2_container) {
    return new ShowFormsV2FinalScreenRunnable(pos, ll_forms_fragment_v2_container);
  }

  /**
   * Moves one view from formsViews into the final layout and then chains itself to the next index.
   */
  public class ShowFormsV2FinalScreenRunnable implements Runnable {
    private int pos;
    private LinearLayout linearLayout;

    ShowFormsV2FinalScreenRunnable(int pos, LinearLayout linearLayout) {
      this.pos = pos;
      this.linearLayout = linearLayout;
    }

    @Override
    public void run() {
      ((Activity) context).runOnUiThread(new Runnable() {
        @Override
        public void run() {
          // ViewGroup.addView throws IllegalStateException for a view that still has a parent, so
          // this view must already be detached when this runs.
          View view = formsViews.get(pos);

          // Replace the yes/no button group with the yes or no image for the final screen
          if (SpecialSectionV2FieldType.valueOf(specialSectionV2Form.getFields().get(pos).getField_type().toUpperCase(Locale.ENGLISH)) == SpecialSectionV2FieldType.YES_NO_FIELD) {
            // The yes/no container built by createV2YesNoField holds the question wrapper at index
            // 0 and the button row at index 1. Its checkable image is then inserted into
            // formFields at index pos, which shifts later entries right: [a, b] with pos 1 becomes
            // [a, image, b]. pos must be between 0 and the list size, or the insert throws.
            ViewGroup ll_forms_fragment_v2_field_container = (ViewGroup) view;

            ll_forms_fragment_v2_field_container.removeViewAt(1); // 0 -> Yes/No question, 1 -> yes/no buttons

            CustomCheckableImageView cciv_forms_fragment_v2_field_checkable_yesNO_image = new CustomCheckableImageView(context);
            cciv_forms_fragment_v2_field_checkable_yesNO_image.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            ((LinearLayout.LayoutParams)cciv_forms_fragment_v2_field_checkable_yesNO_image.getLayoutParams()).gravity = Gravity.START;

            // Set the image for the field to the yes/no selector
            cciv_forms_fragment_v2_field_checkable_yesNO_image.setImageResource(R.drawable.settings_notifications_selector);

            cciv_forms_fragment_v2_field_checkable_yesNO_image.init();

            // Set the checked state based on the user yes/no answer
            cciv_forms_fragment_v2_field_checkable_yesNO_image.setIsChecked(yesNoFieldsValues.get(pos));

            // Toggling the image on the final screen replaces the stored answer for pos, so
            // yesNoFieldsValues always holds the image's latest state.
            cciv_forms_fragment_v2_field_checkable_yesNO_image.setOnCheckedChangedListener(new CustomCheckableImageView.OnCheckedChangedListener(){
                @Override
                public void onCheckedChanged(boolean isChecked){
                    yesNoFieldsValues.delete(pos);
                    // After the delete, this put adds the new value back under the same key.
                    yesNoFieldsValues.put(pos, isChecked);
                }
            });

            // Add the image to the field container
            ll_forms_fragment_v2_field_container.addView(cciv_forms_fragment_v2_field_checkable_yesNO_image);

            // Add the yes/no image view to the formFieldsList at the correct position
            formFields.add(pos, cciv_forms_fragment_v2_field_checkable_yesNO_image);
          }

          // Add margins to the top and bottom for the views
          FrameLayout.LayoutParams fl_layoutParams = (FrameLayout.LayoutParams) view.getLayoutParams();
          // The new parent is a LinearLayout, so the frame params are copied into LinearLayout
          // params that keep the same width and height and add vertical margins of dp_8.
          LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                  fl_layoutParams.width, fl_layoutParams.height);
          layoutParams.gravity = Gravity.CENTER_HORIZONTAL;
          layoutParams.topMargin = dp_8;
          layoutParams.bottomMargin = dp_8;

          // Move it back to its original position for the animation to take effect
          view.setTranslationY(0);
          // The vertical translation was reset just above so that a yes/no row still offset from
          // its earlier slide-in does not leave the view out of place in the list.
          view.setLayoutParams(layoutParams);

          // Views are appended in index order, so the final screen lists them in the same order as
          // formsViews.
          linearLayout.addView(view);

          // Move it off screen to the left
          view.setX(screenWidth * -1);

          // The view starts a full screen width to the left and slides to x offset 0 while its
          // alpha animates to 1, taking half of animationDuration.
          view.animate().translationX(0).alpha(1).setDuration(animationDuration/2);

          // Each run schedules the next index 100 ms later with the same layout, and the chain
          // stops after the last index. With three views, indexes 0, 1 and 2 run, and index 2
          // schedules nothing.
          if (pos + 1 < formsViews.size()) {
            handler.postDelayed(new ShowFormsV2FinalScreenRunnable(pos + 1, linearLayout), 100);
          }
        }
      });
    }
  }
}
