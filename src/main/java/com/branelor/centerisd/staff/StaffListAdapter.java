/*
 * Binds StaffPerson items to staff_item rows and fetches further pages of the staff list. setData
 * loads the avatar, or the default one, through a shared Picasso instance, sets name and title,
 * and hides the divider on the last row. getNextPage asks RestClient for page currentPage + 1. The
 * callback from getPageReuestCallback appends the returned members with addNextPageItems.
 */
package com.branelor.centerisd.staff;

import android.content.Context;
import android.view.View;

import com.branelor.centerisd.R;
import com.branelor.centerisd.main.PrimaryActivity;
import com.branelor.centerisd.retrofit.CustomCallback;
import com.branelor.centerisd.retrofit.RestClient;
import com.branelor.centerisd.staff.retrofit_models.StaffPerson;
import com.branelor.centerisd.staff.retrofit_models.StaffResponse;
import com.branelor.centerisd.transformations.CircleTransform;
import com.branelor.centerisd.z_base.BaseRecyclerViewPaginationAdapter;
import com.branelor.centerisd.z_base.ViewsHolder;
import com.squareup.picasso.Picasso;

import retrofit.RetrofitError;

public class StaffListAdapter extends BaseRecyclerViewPaginationAdapter<StaffResponse, StaffPerson>
{
    private Picasso picasso;

    StaffListAdapter(Context context)
    {
        super(context);
        // One Picasso instance, built from the adapter's context, is reused for every row.
        picasso = Picasso.with(context);
    }

    @Override
    protected void setData(ViewsHolder holder, StaffPerson item, int position)
    {
        if(item.getAvatar() != null && !item.getAvatar().isEmpty() && !item.getAvatar().equals(context.getResources().getString(R.string.incorrect_avatar)))
        {

            picasso.load(item.getAvatar()).transform(new CircleTransform()).into(holder.getImageView(R.id.iv_staff_item_avatar));
        }
        else
        {
            picasso.load(context.getResources().getString(R.string.default_avatar)).transform(new CircleTransform()).into(holder.getImageView(R.id.iv_staff_item_avatar));
        }
        holder.getTextView(R.id.tv_staff_item_name).setText(item.getFull_name());
        holder.getTextView(R.id.tv_staff_item_title).setText(item.getTitle());
        // INVISIBLE keeps the row height while hiding the divider under the last item only. With 5
        // items, position 4 hides it and positions 0 to 3 show it.
        holder.get(R.id.v_staff_item_divider).setVisibility(position == items.size() - 1 ? View.INVISIBLE : View.VISIBLE);
    }

    @Override
    protected CustomCallback<StaffResponse> getPageReuestCallback()
    {
        // The context given to the constructor must be a PrimaryActivity, or this cast throws.
        return new CustomCallback<StaffResponse>((PrimaryActivity) context)
        {
            @Override
            public void onSuccess(StaffResponse data)
            {
                addNextPageItems(data.getStaffMembers());
            }

            @Override
            public void onError(RetrofitError error)
            {

            }
        };
    }

    @Override
    protected void getNextPage(String filterId, CustomCallback<StaffResponse> callback)
    {
        // Requests the page after currentPage; when currentPage is 1 this asks for page 2.
        RestClient.getStaffMembers(filterId, currentPage + 1, callback);
    }

    @Override
    protected int getItemLayoutId(int viewType)
    {
        return R.layout.staff_item;
    }
}
