/*
 * Shows one staff member's details from a StaffPerson passed in the fragment arguments.
 * getInstance stores the person under STAFF_PERSON and initNonUI reads it back. setData then fills
 * the avatar, name, title, department, phone, email and link views, hiding any row whose value is
 * null or empty. setActions wires the email button to a send chooser and the call button to a
 * CALL_PHONE permission check before dialing. URL spans in the link text are swapped for LinkSpan,
 * so a tap opens the URL in a WebViewFragment added to the main fragment.
 */
package com.branelor.centerisd.staff;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.text.Spannable;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.util.TypedValue;
import android.view.View;
import android.widget.Toast;

import com.branelor.centerisd.R;
import com.branelor.centerisd.WebViewFragment;
import com.branelor.centerisd.managers.PermissionsManager;
import com.branelor.centerisd.staff.retrofit_models.StaffPerson;
import com.branelor.centerisd.transformations.CircleTransform;
import com.branelor.centerisd.z_base.BaseFragment;
import com.squareup.picasso.Picasso;

public class StaffDetailsFragment extends BaseFragment
{
    public static final String STAFF_PERSON = "staff_person";

    private StaffPerson person;

    /**
     * Factory that carries the person in the arguments Bundle under STAFF_PERSON, which is why
     * StaffPerson must be Serializable.
     */
    public static StaffDetailsFragment getInstance(StaffPerson person)
    {
        StaffDetailsFragment staffDetailsFragment = new StaffDetailsFragment();
        Bundle bundle = new Bundle();

        bundle.putSerializable(STAFF_PERSON, person);
        staffDetailsFragment.setArguments(bundle);

        return staffDetailsFragment;
    }

    @Override
    protected void initUI()
    {

    }

    @Override
    protected void initNonUI()
    {
        // setData and the click handlers use person without a null check, so this must run first.
        // A fragment built without getInstance has null arguments and fails here.
        person = (StaffPerson) getArguments().getSerializable(STAFF_PERSON);
    }

    @Override
    protected void linkUI()
    {

    }

    @Override
    protected void setData()
    {
        // The avatar URL is used only when it is non-null, non-empty and not equal to the
        // incorrect_avatar resource. Otherwise the default_avatar resource URL is loaded. Both are
        // cropped by CircleTransform.
        if (person.getAvatar() != null && !person.getAvatar().isEmpty() && !person.getAvatar().equals(getString(R.string.incorrect_avatar)))
        {
            Picasso.with(getPrimaryActivity()).load(person.getAvatar()).transform(new CircleTransform()).into(views.getImageView(R.id.iv_staff_details_fragment_avatar));
        }
        else
        {
            Picasso.with(getPrimaryActivity()).load(getString(R.string.default_avatar)).transform(new CircleTransform()).into(views.getImageView(R.id.iv_staff_details_fragment_avatar));
        }

        views.getTextView(R.id.tv_staff_details_fragment_name).setText(person.getFull_name());
        views.getTextView(R.id.tv_staff_details_fragment_title).setText(person.getTitle());

        if (person.getDepartment() != null && !person.getDepartment().isEmpty())
        {
            views.getTextView(R.id.tv_staff_details_fragment_department).setText(person.getDepartment());
        }
        else
        {
            // GONE rather than INVISIBLE, so the empty row takes no space.
            views.get(R.id.tv_staff_details_fragment_department).setVisibility(View.GONE);
        }

        if (person.getPhone_number() != null && !person.getPhone_number().isEmpty())
        {
            views.getTextView(R.id.tv_staff_details_fragment_phone).setText(person.getPhone_number());
        }
        else
        {
            // With no number the call button is hidden as well, since its handler builds the tel:
            // URI from this value.
            views.get(R.id.tv_staff_details_fragment_phone).setVisibility(View.GONE);
            views.get(R.id.b_staff_details_fragment_call).setVisibility(View.GONE);
        }

        if (person.getEmail() != null && !person.getEmail().isEmpty())
        {
            views.getTextView(R.id.tv_staff_details_fragment_email).setText(person.getEmail());

            // From Android O the address auto-sizes on one line, from 20sp down to 10sp in 2sp
            // steps.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O)
            {
                views.getTextView(R.id.tv_staff_details_fragment_email).setAutoSizeTextTypeUniformWithConfiguration(10, 20, 2, TypedValue.COMPLEX_UNIT_SP);
                views.getTextView(R.id.tv_staff_details_fragment_email).setMaxLines(1);
            }
            else
            {
                // Older versions pick a size by length. 26 to 29 characters use the 18sp
                // dimension, 30 or more use 16sp, and 25 or fewer keep the layout size. For
                // example, a 32-character address gets 16sp.
                int emailLength = person.getEmail().length();
                if (emailLength > 25 && emailLength < 30)
                {
                    // getDimension already returns pixels, so the unit is PX to avoid scaling the
                    // sp value twice.
                    views.getTextView(R.id.tv_staff_details_fragment_email).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_18_sp));
                }
                else if (emailLength >= 30)
                {
                    views.getTextView(R.id.tv_staff_details_fragment_email).setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimension(R.dimen.text_size_16_sp));
                }
            }
        }
        else
        {
            views.get(R.id.tv_staff_details_fragment_email).setVisibility(View.GONE);
        }

        if (person.getLink() != null && !person.getLink().isEmpty())
        {
            // Removes every <...> sequence, so "<a href='x'>Site</a>" becomes "Site". A value made
            // only of tags becomes empty and hides the row below.
            String parsedHtml = person.getLink().replaceAll("<[^>]*>", ""); // stripping html tags
            if (!parsedHtml.isEmpty())
            {
                views.getTextView(R.id.tv_staff_details_fragment_link).setText(parsedHtml);

                // replacing url spans so links open in the in-app web view
                if (views.getTextView(R.id.tv_staff_details_fragment_link).getText() instanceof Spannable)
                {
                    Spannable text = (Spannable) views.getTextView(R.id.tv_staff_details_fragment_link).getText();
                    // Each URLSpan over the displayed text is removed and a LinkSpan with the same
                    // URL is set on the same start and end. The link range stays the same, but a
                    // tap reaches LinkSpan.onClick.
                    URLSpan[] spans = text.getSpans(0, parsedHtml.length(), URLSpan.class);
                    for (URLSpan span : spans)
                    {
                        int start = text.getSpanStart(span);
                        int end = text.getSpanEnd(span);
                        text.removeSpan(span);
                        text.setSpan(new LinkSpan(span.getURL()), start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                }
            }
            else
            {
                views.get(R.id.tv_staff_details_fragment_link).setVisibility(View.GONE);
            }
        }
        else
        {
            views.get(R.id.tv_staff_details_fragment_link).setVisibility(View.GONE);
        }
    }

    @Override
    protected void setActions()
    {
        views.get(R.id.b_staff_details_fragment_send_email).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                // The message/rfc822 type limits the chooser to email handlers, with the recipient
                // prefilled and an empty subject and body.
                final Intent emailIntent = new Intent(android.content.Intent.ACTION_SEND);
                emailIntent.setType("message/rfc822");
                emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{person.getEmail()});
                emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "");
                emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, "");
                try
                {
                    getPrimaryActivity().startActivity(Intent.createChooser(emailIntent, "Send mail..."));
                }
                catch (ActivityNotFoundException ex)
                {
                    // Shown when no app can take the chooser intent, instead of letting
                    // ActivityNotFoundException escape the click.
                    Toast.makeText(getPrimaryActivity(), "There are no email clients installed.", Toast.LENGTH_SHORT).show();
                }
            }
        });

        views.get(R.id.b_staff_details_fragment_call).setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                // PermissionsManager decides whether to prompt. Dialing happens only in
                // onPermissionGranted, and a rejection does nothing.
                PermissionsManager.getInstance(getActivity()).checkCallPhonePermission(new PermissionsManager.OnPermissionsCallback()
                {
                    @Override
                    public void onPermissionGranted()
                    {
                        // CALL_PHONE is checked again just before ACTION_CALL, so the call starts
                        // only if it is granted at that moment.
                        if (ActivityCompat.checkSelfPermission(getContext(), Manifest.permission.CALL_PHONE) == PackageManager.PERMISSION_GRANTED)
                        {
                            Intent callIntent = new Intent(Intent.ACTION_CALL);
                            callIntent.setData(Uri.parse("tel:" + person.getPhone_number()));
                            getPrimaryActivity().startActivity(callIntent);
                        }
                    }

                    @Override
                    public void onPermissionRejected()
                    {

                    }
                });
            }
        });
    }

    @Override
    protected int getFragmentLayoutId()
    {
        return R.layout.staff_details_fragment;
    }


    /**
     * Non-static so onClick can reach the enclosing fragment's getMainFragment(). The URL stays in
     * URLSpan, so getURL() returns what was passed in.
     */
    @SuppressLint("ParcelCreator")
    class LinkSpan extends URLSpan
    {
        private LinkSpan(String url)
        {
            super(url);
        }

        @Override
        public void onClick(View widget)
        {
            // Overrides the default URLSpan click by pushing a WebViewFragment for the URL onto
            // the main fragment, labelled "Staff Link".
            getMainFragment().addFragment(WebViewFragment.createNewInstance(getURL()), "Staff Link");
        }
    }
}
