/*
 * Shows a paged list of athletics events, drawing each AthleticsScoreSchedule into a reused
 * athletics_item row and wiring its map, calendar and share buttons. setData fills the row and
 * toggles the visibility of each block from the item's fields: date, title, teams and scores,
 * address, score lines and map button. setActions binds click listeners that build intents from
 * the same item. The calendar and share texts start with filterName, so setFilterName should be
 * called before the user taps. Paging goes through getNextPage, which asks RestClient for the page
 * after currentPage, and the callback from getPageReuestCallback appends that page's items.
 */
package com.branelor.centerisd.athletics;

import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.net.Uri;
import android.provider.CalendarContract;
import android.support.v4.content.ContextCompat;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.branelor.centerisd.R;
import com.branelor.centerisd.athletics.retrofit_models.AthleticsResponse;
import com.branelor.centerisd.athletics.retrofit_models.AthleticsScoreLine;
import com.branelor.centerisd.athletics.retrofit_models.AthleticsScoreSchedule;
import com.branelor.centerisd.main.PrimaryActivity;
import com.branelor.centerisd.retrofit.CustomCallback;
import com.branelor.centerisd.retrofit.RestClient;
import com.branelor.centerisd.utils.Utils;
import com.branelor.centerisd.z_base.BaseRecyclerViewPaginationAdapter;
import com.branelor.centerisd.z_base.ViewsHolder;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import retrofit.RetrofitError;

public class AthleticsListAdapter extends
        BaseRecyclerViewPaginationAdapter<AthleticsResponse, AthleticsScoreSchedule> {

    /**
     * Sizes and colors are resolved once in the constructor, so setData does no resource lookups
     * per row. The text sizes come from getDimensionPixelOffset, so they are pixels, which is the
     * unit AbsoluteSizeSpan uses by default.
     */
    private int margin_2,
            margin_10,
            text_size_18_sp,
            text_size_20_sp,
            white_gray,
            highlightedLineColor,
            really_white_gray;
    /**
     * Filter label put in front of share and calendar titles. It is set only by setFilterName.
     */
    private String filterName;

    @Override
    protected int getItemLayoutId(int viewType) {
        // Every row uses the same layout, whatever the viewType.
        return R.layout.athletics_item;
    }

    AthleticsListAdapter(Context context) {
        super(context);
        Resources r = context.getResources();
        //Dimensions
        margin_2 = r.getDimensionPixelOffset(R.dimen.margin_2);
        margin_10 = r.getDimensionPixelOffset(R.dimen.margin_10);
        text_size_18_sp = r.getDimensionPixelOffset(R.dimen.text_size_18_sp);
        text_size_20_sp = r.getDimensionPixelOffset(R.dimen.text_size_20_sp);

        //Colors
        white_gray = ContextCompat.getColor(context, R.color.white_gray);
        highlightedLineColor = ContextCompat.getColor(context, R.color.main_activity_action_bar_color);
        really_white_gray = ContextCompat.getColor(context, R.color.really_white_gray);

    }


    /**
     * Each block is shown or hidden on every branch, because a recycled holder may still carry the
     * state of the item it last showed. The string fields used here are called directly with
     * isEmpty or length, so they must be non-null.
     */
    @Override
    protected void setData(ViewsHolder holder, AthleticsScoreSchedule item, int position) {

        // Data that is in all configurations
        // Date
        String date = String.format(Locale.US, "%s %s %s", item.getDay(), item.getMonth(),
                !item.getTime().isEmpty() ? " - " + item.getTime() : "");
        holder.getTextView(R.id.tv_athletics_item_date).setText(date);


        //Title
        if (!item.isVersus() && item.getTitle() != null && !item.getTitle().isEmpty()) {
            holder.getTextView(R.id.tv_athletics_item_title).setText(item.getTitle());
            holder.getTextView(R.id.tv_athletics_item_title).setVisibility(View.VISIBLE);
        } else {
            holder.get(R.id.tv_athletics_item_title).setVisibility(View.GONE);
        }


        // Configration A: Versus?
        // Versus names
        if (item.getHome_team().length() > 0) {
            holder.getTextView(R.id.tv_athletics_item_home_team).setText(item.getHome_team());
            holder.getTextView(R.id.tv_athletics_item_away_team).setText(item.getAway_team());
            holder.get(R.id.ll_athletics_item_versus).setVisibility(View.VISIBLE);
        } else {
            holder.get(R.id.ll_athletics_item_versus).setVisibility(View.GONE);
        }

        //Versus scores
        if (item.isVersus() && !item.getAway_score().isEmpty() && !item.getHome_score().isEmpty() && !item.isMulti_line()) {
            holder.getTextView(R.id.tv_athletics_item_home_score).setText(item.getHome_score());
            holder.getTextView(R.id.tv_athletics_item_away_score).setText(item.getAway_score());
            holder.get(R.id.ll_athletics_item_versus_scores).setVisibility(View.VISIBLE);
        } else {
            holder.get(R.id.ll_athletics_item_versus_scores).setVisibility(View.GONE);
        }

        // Data that is in both configurations- NO matter what
        // Address
        String address = createAddress(item);
        if (address.length() > 0) {
            holder.getTextView(R.id.tv_athletics_item_address).setText(address);
            holder.get(R.id.ll_athletics_item_address).setVisibility(View.VISIBLE);
        } else {
            holder.get(R.id.ll_athletics_item_address).setVisibility(View.GONE);
        }

        // Multi-lines
        //reset Scorelines: Because RECYCLER VIEW! :)
        holder.getLinearLayout(R.id.ll_athletics_item_multi_lines).removeAllViews();
        //add score lines
        for (int i = 0; i < item.getScore_lines().size(); i++) {
            AthleticsScoreLine scoreLine = item.getScore_lines().get(i);
            TextView tvLine = new TextView(context);
            tvLine.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

            // Primary lines are drawn whole in the highlight color at 20sp.
            if (scoreLine.isPrimary()) {
                tvLine.setTextColor(highlightedLineColor);
                tvLine.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
                tvLine.setText(scoreLine.getText());
            } else {
                SpannableStringBuilder str = new SpannableStringBuilder(scoreLine.getText());
                // Non-primary lines are split at the first colon into a gray 18-size label and a
                // highlighted 20-size value. For "Q1: 14" the parts are "Q1" and " 14", so
                // spanFrom is 3: "Q1:" is gray and " 14" is highlighted. With no colon the whole
                // text is gray. For "Q1:" split drops the trailing empty part, so spanFrom is 2
                // and the colon gets no span.
                String[] parts = scoreLine.getText().split(":");
                int spanFrom = parts[0].length();
                if (parts.length > 1) {
                    spanFrom = spanFrom + 1;
                }
                str.setSpan(new ForegroundColorSpan(white_gray), 0, spanFrom, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                str.setSpan(new AbsoluteSizeSpan(text_size_18_sp), 0, spanFrom, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

                if (parts.length > 1) {
                    str.setSpan(new ForegroundColorSpan(highlightedLineColor), spanFrom, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                    str.setSpan(new AbsoluteSizeSpan(text_size_20_sp), spanFrom, str.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }

                tvLine.setText(str);
            }

            holder.getLinearLayout(R.id.ll_athletics_item_multi_lines).addView(tvLine);

            // Add horizontal line if not the last one
            if (i != item.getScore_lines().size() - 1) {
                View lineView = new View(context);
                lineView.setBackgroundColor(really_white_gray);
                LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        margin_2);
                lineParams.topMargin = lineParams.bottomMargin = margin_10;
                lineView.setLayoutParams(lineParams);
                holder.getLinearLayout(R.id.ll_athletics_item_multi_lines).addView(lineView);
            }
        }

        // hide scorelines if we don't have any
        holder.get(R.id.ll_athletics_item_multi_lines).setVisibility(item.getScore_lines().isEmpty() ? View.GONE : View.VISIBLE);

        //hide the map button if we need to
        if (item.getLatitude().isEmpty() || item.getLongitude().isEmpty()) {
            holder.getImageView(R.id.iv_athletics_item_map).setVisibility(View.INVISIBLE);
            holder.get(R.id.tv_athletics_item_map).setVisibility(View.INVISIBLE);
        } else {
            holder.getImageView(R.id.iv_athletics_item_map).setVisibility(View.VISIBLE);
            holder.get(R.id.tv_athletics_item_map).setVisibility(View.VISIBLE);
        }


    }

    @Override
    protected void setActions(final ViewsHolder holder, final AthleticsScoreSchedule item, final int position) {
        // Actions -> LatLng for google maps
        holder.get(R.id.iv_athletics_item_map).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickSeeMap(item);
            }
        });

        // Actions -> Calendar/Reminders
        holder.get(R.id.fl_athletics_item_calendar).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onClickCalendar(item);
            }
        });

        // Actions -> Share
        holder.get(R.id.fl_news_details_fragment_share).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                onClickShare(item);
            }
        });
    }

    /**
     * Versus example: "Football: Eagles vs. Hawks" on the first line. Then place, address,
     * "city_state, state, zip" and "month day, time" follow, one per line. Parts are joined as
     * they are, so empty parts leave blank lines or bare commas.
     */
    private void onClickShare(AthleticsScoreSchedule item) {
        String shareText = "";
        if (item.isVersus()) {
            shareText += filterName
                    + ": "
                    + item.getHome_team()
                    + " vs. "
                    + item.getAway_team()
                    + "\n";
        } else {
            shareText += filterName
                    + ": "
                    + item.getTitle()
                    + "\n";
        }
        shareText +=
                item.getPlace()
                        + "\n"
                        + item.getAddress()
                        + "\n"
                        + item.getCity_state()
                        + ", "
                        + item.getState()
                        + ", "
                        + item.getZip()
                        + "\n"
                        + item.getMonth()
                        + " "
                        + item.getDay()
                        + ", "
                        + item.getTime();

        Utils.shareText(context, shareText);

    }

    /**
     * Opens an insert-event screen, prefilled with a title built like the share text and a
     * comma-joined location.
     */
    private void onClickCalendar(AthleticsScoreSchedule item) {
        Intent calIntent = new Intent(Intent.ACTION_INSERT);
        calIntent.setType("vnd.android.cursor.item/event");

        // Check Title
        if (item.isVersus()) {
            calIntent.putExtra(CalendarContract.Events.TITLE, filterName
                    + ": " + item.getHome_team()
                    + " vs. "
                    + item.getAway_team());
        } else {
            calIntent.putExtra(CalendarContract.Events.TITLE, filterName + ": " + item.getTitle());
        }

        //Check location
        calIntent.putExtra(CalendarContract.Events.EVENT_LOCATION, item.getPlace()
                + ", "
                + item.getAddress()
                + ", "
                + item.getCity_state()
                + ", "
                + item.getState()
                + ", "
                + item.getZip());

        // CHeck date/time
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US);
        try {
            Date formatted_date = dateFormat.parse(item.getFormatted_date());
            long date_long = formatted_date.getTime();
            calIntent.putExtra(CalendarContract.EXTRA_EVENT_BEGIN_TIME, date_long);
            // The end time is fixed at three hours after the start: 3 * 60 * 60 * 1000 =
            // 10,800,000 ms.
            calIntent.putExtra(CalendarContract.EXTRA_EVENT_END_TIME, date_long + 1000 * 60 * 60 * 3);
            calIntent.putExtra(CalendarContract.Events.ACCESS_LEVEL, CalendarContract.Events.ACCESS_PRIVATE);
            calIntent.putExtra(CalendarContract.Events.AVAILABILITY, CalendarContract.Events.AVAILABILITY_BUSY);
        } catch (ParseException p) {
            p.printStackTrace();
        }

        context.startActivity(calIntent);
    }

    /**
     * Starts turn-by-turn navigation to the item's latitude and longitude, trying three routes in
     * order. It tries Google Maps first, then any app that handles the URI, and finally shows a
     * toast. setData hides the map button when either coordinate is empty, so both are normally
     * present here.
     */
    private void onClickSeeMap(AthleticsScoreSchedule item) {
        Uri gmmIntentUri;
        gmmIntentUri = Uri.parse(String.format(Locale.ENGLISH, "google.navigation:q=%s,%s",
                item.getLatitude(), item.getLongitude()));

        // Create the intent with the location, and then make sure that it will be handled by google mapps
        Intent mapIntent = new Intent(Intent.ACTION_VIEW, gmmIntentUri);
        mapIntent.setPackage("com.google.android.apps.maps");

        // See if we have Google Maps, if so, use it
        try {
            context.startActivity(mapIntent);
        } catch (ActivityNotFoundException notInstalled) {
            // We don't, so just pass it to anything that can handle a view
            try {
                context.startActivity(new Intent(Intent.ACTION_VIEW, gmmIntentUri));
            } catch (ActivityNotFoundException notReallyInstalled) {
                // We have nothing to route, just tell the customer we have no way to route them
                Toast toast = Toast.makeText(context, "Please install a maps application", Toast.LENGTH_LONG);
                toast.show();
            }
        }
    }

    /**
     * Builds the multi-line address shown in the row, leaving out empty parts. For example, place
     * "Stadium", address "1 Main St", city_state "Springfield", state "TX" and zip "75001" give
     * "Stadium\n1 Main St, Springfield\nTX, 75001". Without the address, city_state goes on its
     * own line: "Stadium\nSpringfield\nTX, 75001". The zip joins with ", " only when a state was
     * written; otherwise it starts a new line. Separators are added only when sb already holds
     * text, so there is never a leading newline or comma.
     */
    private String createAddress(AthleticsScoreSchedule item) {
        StringBuilder sb = new StringBuilder();

        if (!item.getPlace().isEmpty()) {
            sb.append(item.getPlace());
        }

        boolean hasAddress = false;
        if (!item.getAddress().isEmpty()) {
            if (sb.length() > 0) {
                sb.append("\n");
            }
            hasAddress = true;
            sb.append(item.getAddress());
        }

        if (!item.getCity_state().isEmpty()) {
            if (sb.length() > 0) {
                if (!hasAddress) {
                    sb.append("\n");
                } else {
                    sb.append(", ");
                }
            }
            sb.append(item.getCity_state());
        }

        // Only a non-empty state sets this flag, despite its name.
        boolean hasStateOrCityStateWithNoAddress = false;
        if (!item.getState().isEmpty()) {
            if (sb.length() > 0) {
                sb.append("\n");
            }

            hasStateOrCityStateWithNoAddress = true;
            sb.append(item.getState());
        }

        if (!item.getZip().isEmpty()) {
            if (sb.length() > 0) {
                if (!hasStateOrCityStateWithNoAddress) {
                    sb.append("\n");
                } else {
                    sb.append(", ");
                }
            }
            sb.append(item.getZip());
        }

        return sb.toString();
    }


    void setFilterName(String title) {
        filterName = title;
    }


    @Override
    protected CustomCallback<AthleticsResponse> getPageReuestCallback() {
        // The context is cast to PrimaryActivity, so this adapter must be built with that activity
        // as its context.
        return new CustomCallback<AthleticsResponse>((PrimaryActivity) context) {
            @Override
            public void onSuccess(AthleticsResponse responseData) {
                addNextPageItems(responseData.getScores_schedules());
            }

            @Override
            public void onError(RetrofitError retrofitError) {

            }
        };
    }

    @Override
    protected void getNextPage(String filterId, CustomCallback<AthleticsResponse> requestCallback) {
        // Pages are asked for one past currentPage; filterId selects which sport or category is
        // listed.
        RestClient.getAthleticsEvents(filterId, currentPage + 1, requestCallback);
    }

}
