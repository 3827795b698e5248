/*
 * Loads a special-section form from the REST API and shows it in one of two layouts. A v1 form
 * lists all its fields at once in a scroll view with a single submit button. A v2 form walks the
 * user through an intro card, then one field per step with slide and fade animations and a growing
 * progress bar, then an optional conclusion card and a final screen. The v1 and v2 field creators
 * append each input widget to the shared formFields list, and the shared submitOnClickListener
 * reads that list in the same order as the form's fields to validate and post the answers. The v2
 * continue tap installs submitOnClickListener on the main button, so setActions must have assigned
 * it before that tap.
 */
package com.branelor.centerisd.specialsections;

import android.animation.Animator;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Point;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.AppCompatSpinner;
import android.text.InputType;
import android.view.Display;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.branelor.centerisd.AppInfo;
import com.branelor.centerisd.R;
import com.branelor.centerisd.customviews.CustomCheckableImageView;
import com.branelor.centerisd.enums.SpecialSectionFieldType;
import com.branelor.centerisd.enums.SpecialSectionV2FieldType;
import com.branelor.centerisd.retrofit.CustomCallback;
import com.branelor.centerisd.retrofit.RestClient;
import com.branelor.centerisd.specialsections.general.SpecialSectionAbstractForm;
import com.branelor.centerisd.specialsections.general.SpecialSectionAbstractFormField;
import com.branelor.centerisd.specialsections.general.SpecialSectionFormFieldItem;
import com.branelor.centerisd.specialsections.v1.SpecialSectionV1Form;
import com.branelor.centerisd.specialsections.v1.SpecialSectionV1FormField;
import com.branelor.centerisd.specialsections.v1.SpecialSectionsV1FieldCreator;
import com.branelor.centerisd.specialsections.v2.SpecialSectionV2Form;
import com.branelor.centerisd.specialsections.v2.SpecialSectionV2FormField;
import com.branelor.centerisd.specialsections.v2.SpecialSectionsV2FieldCreator;
import com.branelor.centerisd.z_base.BaseFragment;
import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.Locale;

import retrofit.RetrofitError;

public class SpecialSectionsFragment extends BaseFragment
{
    /**
     * Milliseconds for the main step transitions. A quarter of it (250 ms) is used for swapping
     * the bottom bars, and double (2000 ms) for fading a new step in.
     */
    private static final int ANIMATION_DURATION = 1000;
    private RelativeLayout rl_special_sections_fragment_v2_main;
    private Button b_special_sections_fragment_v2;
    private FrameLayout fl_special_sections_fragment_v2_progress_bar;
    private View v_special_sections_fragment_v2_progress_bar;
    private FrameLayout fl_special_sections_fragment_v2_content;
    private TextView tv_special_sections_fragment_v2_cancel;
    private TextView tv_special_sections_fragment_v2_next;
    /**
     * Whichever of the v1 or v2 form was loaded. Submit reads fields and the post URL through this
     * reference, so the same validation code serves both versions.
     */
    private SpecialSectionAbstractForm<?> specialSectionForm;
    private SpecialSectionV1Form specialSectionV1Form;
    private SpecialSectionV2Form specialSectionV2Form;
    private ScrollView sv_special_sections_fragment_v1_main;
    private LinearLayout ll_special_sections_fragment_v1;
    private LinearLayout ll_special_sections_fragment_v2_cancel_next;
    private FrameLayout fl_special_sections_fragment_v2_bottom_buttons;
    private SpecialSectionsV1FieldCreator v1FieldCreator;
    private SpecialSectionsV2FieldCreator v2FieldCreator;
    /**
     * Every step view created by createFormField, in step order, shared with the v2 field creator.
     */
    private ArrayList<View> v2FormsViews;
    /**
     * Input widgets or checkbox lists that the creators add. Submit assumes entry i belongs to
     * field i of the loaded form's field list, so both lists must stay in the same order.
     */
    private ArrayList<Object> formFields;
    private InputMethodManager inputMethodManager;
    /**
     * Assigned in setActions. It is shared by the v1 submit button and by the v2 main button once
     * the last step is reached.
     */
    private View.OnClickListener submitOnClickListener;
    private int screenWidth;
    private int screenHeight;
    /**
     * Pixel width of one v2 progress step. It is computed when the intro card is dismissed.
     */
    private int progressPart;
    private Handler handler;
    /**
     * Hex color passed to the v2 creator. It falls back to black when the form gives none.
     */
    private String font_color;

    @Override
    protected int getFragmentLayoutId()
    {
        // The layout holds both the v1 and v2 containers, and only one is made visible once the
        // response arrives.
        return R.layout.special_sections_fragment;
    }

    @Override
    protected void linkUI()
    {
        ll_special_sections_fragment_v1 = views.getLinearLayout(R.id.ll_special_sections_fragment_v1);
        sv_special_sections_fragment_v1_main = views.getScrollView(R.id.sv_special_sections_fragment_v1_main);
        rl_special_sections_fragment_v2_main = views.getRelativeLayout(R.id.rl_special_sections_fragment_v2_main);
        b_special_sections_fragment_v2 = views.getButton(R.id.b_special_sections_fragment_v2);
        fl_special_sections_fragment_v2_content = views.getFrameLayout(R.id.fl_special_sections_fragment_v2_content);
        fl_special_sections_fragment_v2_progress_bar = views.getFrameLayout(R.id.fl_special_sections_fragment_v2_progress_bar);
        v_special_sections_fragment_v2_progress_bar = views.get(R.id.v_special_sections_fragment_v2_progress_bar);
        tv_special_sections_fragment_v2_cancel = views.getTextView(R.id.tv_special_sections_fragment_v2_cancel);
        tv_special_sections_fragment_v2_next = views.getTextView(R.id.tv_special_sections_fragment_v2_next);
        ll_special_sections_fragment_v2_cancel_next = views.getLinearLayout(R.id.ll_special_sections_fragment_v2_cancel_next);
        fl_special_sections_fragment_v2_bottom_buttons = views.getFrameLayout(R.id.fl_special_sections_fragment_v2_bottom_buttons);
    }

    /**
     * Nothing to prepare here; the form data arrives asynchronously in initUI.
     */
    @Override
    protected void setData()
    {
    }

    @Override
    protected void initUI()
    {
        // Screen size in pixels. It is used to slide views fully off screen and to split the
        // progress bar width into steps.
        final Display display = getPrimaryActivity().getWindowManager().getDefaultDisplay();
        final Point size = new Point();
        display.getSize(size);
        screenWidth = size.x;
        screenHeight = size.y;
        // Initialised so that a submit tap before the response arrives iterates an empty list
        // rather than null.
        formFields = new ArrayList<>();
        inputMethodManager = (InputMethodManager) getPrimaryActivity().getSystemService(Context.INPUT_METHOD_SERVICE);

        // The forms link is absolute. Cutting ENDPOINT plus one more character (the separating
        // slash) leaves the relative path the Retrofit API expects. For example, ENDPOINT + "/a/b"
        // becomes "a/b".
        RestClient.getApi().getSpecialSections(AppInfo.CURRENT_SECTION.getLinks().getForms().substring(RestClient.ENDPOINT.length() + 1), AppInfo.CURRENT_SCHOOL.getToken(), new CustomCallback<SpecialSectionsResponse>(getPrimaryActivity()) {
            @Override
            public void onSuccess(SpecialSectionsResponse response)
            {
                // A fresh list is handed to the creator built below, so the creator and submit
                // share this same instance.
                formFields = new ArrayList<>();
                // A non-null section_type selects the v1 layout, otherwise a non-null form selects
                // v2. If both are null, nothing is shown.
                if (response.getSection_type() != null) {
                    specialSectionV1Form = response.getSection_type();
                    specialSectionForm = specialSectionV1Form;

                    sv_special_sections_fragment_v1_main.setVisibility(View.VISIBLE);
                    // The v1 creator appends its widgets to formFields and its views to
                    // ll_special_sections_fragment_v1.
                    v1FieldCreator = new SpecialSectionsV1FieldCreator(getPrimaryActivity(), formFields, ll_special_sections_fragment_v1);
                    setupV1Screen();
                } else if (response.getForm() != null) {
                    specialSectionV2Form = response.getForm();
                    specialSectionForm = specialSectionV2Form;
                    rl_special_sections_fragment_v2_main.setVisibility(View.VISIBLE);
                    // Step views, the handler and the colour are handed to the v2 creator, which
                    // shares them with this fragment.
                    v2FormsViews = new ArrayList<>();
                    handler = new Handler();
                    if(specialSectionV2Form.getFont_color() != null) {
                        font_color = specialSectionV2Form.getFont_color();
                    } else font_color = "#000000";
                    v2FieldCreator = new SpecialSectionsV2FieldCreator(getPrimaryActivity(),specialSectionV2Form,formFields,v2FormsViews,ANIMATION_DURATION,screenWidth,screenHeight,handler,font_color);
                    setUpV2Forms();
                }
            }

            @Override
            public void onError(RetrofitError error)
            {
            }
        });

    }

    /**
     * Shows the v2 intro card. Tapping continue hides the intro and the main button, computes the
     * progress step width, reveals the progress and cancel/next bars and shows step 0. An empty
     * intro title from the form falls back to the intro_message string resource.
     */
    private void setUpV2Forms()
    {

        String intro_message_title = specialSectionV2Form.getIntro_message_title();

        if (intro_message_title.isEmpty()) {
            intro_message_title = getString(R.string.intro_message);
        }

        // The card and its continue handler are set up only when a title is available.
        if (!intro_message_title.isEmpty()) {
            final View introMessageView = v2FieldCreator.createV2TextSeparatorField(new SpecialSectionV2FormField(intro_message_title,specialSectionV2Form.getIntro_message_description()));
            fl_special_sections_fragment_v2_content.addView(introMessageView);
            b_special_sections_fragment_v2.setText(R.string.continue_text);
            b_special_sections_fragment_v2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    // The button is rebound before it is hidden, so when it reappears after the
                    // last field it submits, unless the conclusion step rebinds it first.
                    b_special_sections_fragment_v2.setOnClickListener(submitOnClickListener);
                    // The button slides below the bottom edge in 500 ms and is then set GONE,
                    // leaving room for the cancel/next bar.
                    b_special_sections_fragment_v2.animate().y(screenHeight).setDuration(500).setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation)
                        {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation)
                        {
                            b_special_sections_fragment_v2.setVisibility(View.GONE);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation)
                        {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation)
                        {

                        }
                    });
                    // The intro card fades out while sliding one screen height upward, and it is
                    // removed from the container once the animation ends.
                    introMessageView.animate().alpha(0.0f).translationY(screenHeight * -1).setDuration(ANIMATION_DURATION).setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation)
                        {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation)
                        {
                            fl_special_sections_fragment_v2_content.removeView(introMessageView);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation)
                        {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation)
                        {

                        }
                    });

                    // Step count is the number of fields plus 1 when the conclusion has neither
                    // title nor description, otherwise plus 2. For example, a 1080 px screen with
                    // 4 fields and a conclusion gives 1080 / 6 = 180 px per step. The bar then
                    // reaches 180 px at step 0, 900 px at the conclusion (position 4) and 1080 px
                    // on the final screen.
                    progressPart = screenWidth / (specialSectionV2Form.getFields().size() + (specialSectionV2Form.getConclusion_message_title().isEmpty() && specialSectionV2Form.getConclusion_message_description().isEmpty() ? 1 : 2));
                    fl_special_sections_fragment_v2_progress_bar.setVisibility(View.VISIBLE);
                    ll_special_sections_fragment_v2_cancel_next.setVisibility(View.VISIBLE);
                    // Starts the step sequence at the first field.
                    createFormField(0);
                }
            });
        }
    }

    /**
     * Shows step `position`: either the field at that index or, past the last field, the
     * conclusion and final-screen sequence. Each field step rebinds the next label to a click
     * handler that slides the current view away and calls this method again with position + 1.
     * That is how the steps chain one after another.
     */
    private void createFormField(final int position)
    {
        // The bar is widened before the step view is built, so it always covers position + 1
        // parts.
        updateV2ProgressBar(position);
        final View finalField;
        if (position < specialSectionV2Form.getFields().size()) {

            SpecialSectionV2FormField field = specialSectionV2Form.getFields().get(position);

            // The type string is upper-cased with the English locale so that it matches the enum
            // constant names whatever the device locale. A string matching no constant makes
            // valueOf throw IllegalArgumentException, so the default case only covers constants
            // that have no case below.
            SpecialSectionV2FieldType type = SpecialSectionV2FieldType.valueOf(field.getField_type().toUpperCase(Locale.ENGLISH));

            switch (type) {
                case INPUT_FIELD:
                    finalField = v2FieldCreator.createV2InputField(field);
                    break;
                case TEXT_SEPARATOR:
                    finalField = v2FieldCreator.createV2TextSeparatorField(field);
                    break;
                case CHECKBOX_FIELD:
                    finalField = v2FieldCreator.createV2CheckboxField(field);
                    break;
                case EMAIL_FIELD:
                    // Email, website, phone and text-area steps differ only in the InputType flags
                    // passed to the creator. Text area combines plain text with the multi-line
                    // flag.
                    finalField = v2FieldCreator.createV2EmailField(field, InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                    break;
                case WEBSITE_FIELD:
                    finalField = v2FieldCreator.createV2WebsiteField(field, InputType.TYPE_CLASS_TEXT);
                    break;
                case PHONE_FIELD:
                    finalField = v2FieldCreator.createV2PhoneField(field, InputType.TYPE_CLASS_PHONE);
                    break;
                case TEXT_AREA_FIELD:
                    finalField = v2FieldCreator.createV2InputField(field, InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                    break;
                case DATE_FIELD:
                    finalField = v2FieldCreator.createV2DateField(field);
                    break;
                case DROPDOWN_FIELD:
                    finalField = v2FieldCreator.createV2DropdownField(field);
                    break;
                case YES_NO_FIELD:
                    // Yes/no steps also get their position, the bottom-button frame and the next
                    // label, so the creator can act on the surrounding controls.
                    finalField = v2FieldCreator.createV2YesNoField(field,position,fl_special_sections_fragment_v2_bottom_buttons,tv_special_sections_fragment_v2_next);
                    break;
                default:
                    finalField = null;
                    break;
            }
            // Recorded even when null, so v2FormsViews keeps one entry per field step.
            v2FormsViews.add(finalField);

            // The listener is replaced at every step so that its closure captures this step's view
            // and position.
            tv_special_sections_fragment_v2_next.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v)
                {
                    // The soft keyboard is hidden from whichever view has focus before the step
                    // slides away.
                    final View view = getPrimaryActivity().getCurrentFocus();
                    if (view != null) {
                        inputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
                    }
                    // The current step slides one screen height up and is removed from the
                    // container when the slide ends.
                    finalField.animate().y(screenHeight * -1).setDuration(ANIMATION_DURATION).setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation)
                        {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation)
                        {
                            fl_special_sections_fragment_v2_content.removeView(finalField);
                        }

                        @Override
                        public void onAnimationCancel(Animator animation)
                        {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation)
                        {

                        }
                    });
                    // The next step is created at once, so its fade-in overlaps the outgoing
                    // slide.
                    createFormField(position + 1);
                }
            });
        } else {
            // With no conclusion text, the main button is labelled submit and no conclusion card
            // is built.
            if (specialSectionV2Form.getConclusion_message_description().isEmpty() && specialSectionV2Form.getConclusion_message_title().isEmpty()) {
                b_special_sections_fragment_v2.setText(R.string.submit);
                finalField = null;
            } else {
                finalField = v2FieldCreator.createV2TextSeparatorField(new SpecialSectionV2FormField(specialSectionV2Form.getConclusion_message_title(), specialSectionV2Form.getConclusion_message_description()));
            }

            // The cancel/next bar drops below the screen in 250 ms and is set GONE. The main
            // button is then shown and its translationY reset to 0 over 250 ms, bringing it back
            // from below the bottom edge.
            ll_special_sections_fragment_v2_cancel_next.animate().y(screenHeight).setDuration(ANIMATION_DURATION / 4).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animation)
                {

                }

                @Override
                public void onAnimationEnd(Animator animation)
                {
                    ll_special_sections_fragment_v2_cancel_next.setVisibility(View.GONE);
                    b_special_sections_fragment_v2.setVisibility(View.VISIBLE);
                    b_special_sections_fragment_v2.animate().translationY(0).setDuration(ANIMATION_DURATION / 4).setListener(new Animator.AnimatorListener() {
                        @Override
                        public void onAnimationStart(Animator animation)
                        {

                        }

                        @Override
                        public void onAnimationEnd(Animator animation)
                        {
                            // With a conclusion card, the returned button first acts as continue:
                            // its tap relabels it submit, rebinds it to submitOnClickListener,
                            // slides the card up, fills the last progress part and shows the final
                            // screen. Without a card, the final screen follows directly.
                            if (finalField != null) {
                                b_special_sections_fragment_v2.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v)
                                    {
                                        b_special_sections_fragment_v2.setText(R.string.submit);
                                        b_special_sections_fragment_v2.setOnClickListener(submitOnClickListener);
                                        finalField.animate().translationY(screenHeight * -1).setDuration(ANIMATION_DURATION).setListener(new Animator.AnimatorListener() {
                                            @Override
                                            public void onAnimationStart(Animator animation)
                                            {

                                            }

                                            @Override
                                            public void onAnimationEnd(Animator animation)
                                            {

                                            }

                                            @Override
                                            public void onAnimationCancel(Animator animation)
                                            {

                                            }

                                            @Override
                                            public void onAnimationRepeat(Animator animation)
                                            {

                                            }
                                        });
                                        updateV2ProgressBar(position + 1);
                                        showFormsV2FinalScreen();
                                    }
                                });
                            } else {
                                updateV2ProgressBar(position + 1);
                                showFormsV2FinalScreen();
                            }
                        }

                        @Override
                        public void onAnimationCancel(Animator animation)
                        {

                        }

                        @Override
                        public void onAnimationRepeat(Animator animation)
                        {

                        }
                    });
                }

                @Override
                public void onAnimationCancel(Animator animation)
                {

                }

                @Override
                public void onAnimationRepeat(Animator animation)
                {

                }
            });
        }
        // A new step view is added fully transparent and fades in over 2000 ms.
        if (finalField != null) {
            finalField.setAlpha(0.0f);
            fl_special_sections_fragment_v2_content.addView(finalField);
            finalField.animate().alpha(1.0f).setDuration(ANIMATION_DURATION * 2);
        }
    }

    /**
     * Sets the bar width to progressPart × (position + 1), so position 0 already fills one part.
     * Example: with a 180 px part, position 2 gives 540 px.
     */
    private void updateV2ProgressBar(int position)
    {
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) v_special_sections_fragment_v2_progress_bar.getLayoutParams();
        layoutParams.width = progressPart * (position + 1);
        v_special_sections_fragment_v2_progress_bar.setLayoutParams(layoutParams);
    }

    /**
     * Swaps the step container for the scrolling final area, clearing any step views left in it.
     * After 500 ms it posts the creator's runnable, starting at index 0, to fill
     * ll_special_sections_fragment_v2_scroll.
     */
    private void showFormsV2FinalScreen()
    {
        ll_special_sections_fragment_v2_cancel_next.setVisibility(View.GONE);
        fl_special_sections_fragment_v2_content.removeAllViews();
        fl_special_sections_fragment_v2_content.setVisibility(View.GONE);
        views.get(R.id.sv_special_sections_fragment_v2_scroll).setVisibility(View.VISIBLE);
        handler.postDelayed(v2FieldCreator.getNewShowFormsV2FinalScreenRunnable(0, views.getLinearLayout(R.id.ll_special_sections_fragment_v2_scroll)), 500);
    }

    @Override
    protected void setActions()
    {
        // Walks formFields in order and builds a properties map keyed by field name, choosing the
        // value by widget type. EditText gives its text, a spinner its selected item, a checkbox
        // list the checked names plus their ids, and a checkable image YES or NO. Only when every
        // entry passes is the map posted.
        submitOnClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                final LinkedTreeMap<String, Object> propertiesHashMap = new LinkedTreeMap<>();

                boolean isValid = true;
                // isValid is part of the loop condition, so checking stops at the first failing
                // field and only one alert is shown.
                for (int i = 0; i < formFields.size() && isValid; i++) {
                    if (formFields.get(i) instanceof EditText) {
                        final EditText currentField = (EditText) formFields.get(i);
                        // Looks up the field at the same index as the widget, which relies on
                        // formFields and getFields() sharing their order.
                        final SpecialSectionAbstractFormField currentFormField = specialSectionForm.getFields().get(i);
                        // A required field with no text stops the submit. A non-required empty
                        // field is sent as an empty string.
                        if (currentFormField.isRequired() && currentField.getText().length() == 0) {
                            showAlert(getString(R.string.you_should_write_something_in_the_field, currentFormField.getName()));
                            isValid = false;
                        } else {
                            propertiesHashMap.put(currentFormField.getName(), currentField.getText().toString());
                        }
                    } else if (formFields.get(i) instanceof AppCompatSpinner) {
                        final AppCompatSpinner currentField = (AppCompatSpinner) formFields.get(i);
                        final SpecialSectionAbstractFormField currentFormField = specialSectionForm.getFields().get(i);

                        // A required dropdown needs a selected item. Otherwise the selected item
                        // object itself is stored.
                        if (currentFormField.isRequired() && currentField.getSelectedItem() == null) {
                            showAlert(getString(R.string.you_should_select_something_in_the_dropdown_menu, currentFormField.getName()));
                            isValid = false;
                        } else {
                            propertiesHashMap.put(currentFormField.getName(), currentField.getSelectedItem());
                        }
                    } else if (formFields.get(i) instanceof ArrayList) {
                        // Checkbox j in this list corresponds to item j of the field. This branch
                        // reads specialSectionV2Form, so it assumes a v2 form is loaded.
                        final ArrayList<CheckBox> currentField = (ArrayList<CheckBox>) formFields.get(i);
                        final SpecialSectionV2FormField currentFormField = specialSectionV2Form.getFields().get(i);
                        final ArrayList<Integer> ids = new ArrayList<>();
                        final ArrayList<String> selectedValues = new ArrayList<>();

                        for (int j = 0; j < currentField.size(); j++) {
                            if (currentField.get(j).isChecked()) {
                                final SpecialSectionFormFieldItem currentItem = currentFormField.getItems().get(j);
                                ids.add(currentItem.getId());
                                selectedValues.add(currentItem.getName());
                            }
                        }

                        if (currentFormField.isRequired() && ids.isEmpty()) {
                            showAlert(getString(R.string.you_should_check_at_least_one_checkbox_in_the_checkbox_list, currentFormField.getName()));
                            isValid = false;
                        } else {
                            // Two keys are written per checkbox list. For example, a field "Color"
                            // with items A (id 7) and B (id 9), with only B checked, yields
                            // "Color" → ["B"] and "Color_ids" → [9].
                            propertiesHashMap.put(currentFormField.getName(), selectedValues);
                            propertiesHashMap.put(currentFormField.getName() + "_ids", ids);
                        }
                    } else if (formFields.get(i) instanceof CustomCheckableImageView) {
                        CustomCheckableImageView currView = (CustomCheckableImageView) formFields.get(i);
                        SpecialSectionV2FormField formField = specialSectionV2Form.getFields().get(i);
                        // Yes/no answers have no required check; an unchecked view is sent as NO.
                        propertiesHashMap.put(formField.getName(), currView.isChecked() ? "YES" : "NO");
                    }
                }

                if (isValid) {
                    // Request body shape: {"section": {"properties": {name: value, ...}}}.
                    LinkedTreeMap<String, Object> postParams = new LinkedTreeMap<>();
                    LinkedTreeMap<String, Object> sectionParams = new LinkedTreeMap<>();
                    sectionParams.put("properties", propertiesHashMap);
                    postParams.put("section", sectionParams);
                    // The post URL is made relative in the same way as the load URL in initUI.
                    RestClient.getApi().postSpecialSections(specialSectionForm.getUrl().substring(RestClient.ENDPOINT.length() + 1), AppInfo.CURRENT_SCHOOL.getToken(), postParams, new CustomCallback<Object>(getPrimaryActivity()) {
                        @Override
                        public void onSuccess(Object success)
                        {
                            // After a v1 submit, a non-cancelable dialog shows the form's success
                            // message, and OK goes back. After a v2 submit, the fragment goes back
                            // directly.
                            if (specialSectionV1Form != null) {
                                new AlertDialog.Builder(getPrimaryActivity()).setMessage(specialSectionV1Form.getSuccess_message()).setPositiveButton("OK", new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which)
                                    {
                                        getPrimaryActivity().onBackPressed();
                                    }
                                }).setCancelable(false).show();
                            } else {
                                getPrimaryActivity().onBackPressed();
                            }
                        }

                        @Override
                        public void onError(RetrofitError error)
                        {
                        }
                    });
                }
            }
        };
        // The v1 layout has its own submit button wired to the same listener.
        views.get(R.id.b_special_sections_fragment_v1_submit).setOnClickListener(submitOnClickListener);

        // Cancel finishes the whole hosting activity rather than only going back.
        tv_special_sections_fragment_v2_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                getPrimaryActivity().finish();
            }
        });
    }

    /**
     * Builds the v1 screen: the disclaimer note first, then one view per field in form order,
     * chosen by field type. Types other than text area, text field and dropdown are skipped. The
     * container is made visible only after all fields have been added.
     */
    private void setupV1Screen()
    {
        v1FieldCreator.createDisclaimerNote(specialSectionV1Form.getDisclaimer_note());

        for (SpecialSectionV1FormField formField : specialSectionV1Form.getFields()) {
            switch (SpecialSectionFieldType.getSpecialSectionFieldType(formField.getField_type())) {
                case TEXT_AREA:
                    v1FieldCreator.createV1TextArea(formField);
                    break;
                case TEXT_FIELD:
                    v1FieldCreator.createV1TextField(formField);
                    break;
                case DROPDOWN_MENU:
                    v1FieldCreator.createDropdownField(formField);
                    break;
                default:
                    break;
            }
        }
        ll_special_sections_fragment_v1.setVisibility(View.VISIBLE);
    }

    /**
     * Shows a message with an OK button that only dismisses the dialog.
     */
    private void showAlert(String alertString)
    {
        new AlertDialog.Builder(getPrimaryActivity()).setMessage(alertString).setPositiveButton("OK", null).show();
    }
}
