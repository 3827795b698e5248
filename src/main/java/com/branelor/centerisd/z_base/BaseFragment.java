/*
 * Gives every fragment one setup order. initNonUI runs in onCreate before any view exists, and
 * onCreateView inflates the layout and wraps it in a ViewsHolder. Once the host activity is
 * created, linkUI, initUI, setData and setActions run in that order. Helpers cast the host
 * activity and the parent fragment to the app's own types.
 */
package com.branelor.centerisd.z_base;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.branelor.centerisd.main.MainFragment;
import com.branelor.centerisd.main.PrimaryActivity;

@SuppressWarnings("ALL")
public abstract class BaseFragment extends Fragment {

    protected ViewsHolder views;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Inits nonUI variables
        // Such as bundle variables
        initNonUI();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated with a null parent, so the layout_ attributes on the layout's root element are
        // not applied from a parent.
        View fragmentView = inflater.inflate(getFragmentLayoutId(), null);

        // So clicks don't "go through" the fragment
        fragmentView.setClickable(true);
        views = new ViewsHolder(fragmentView);

        return fragmentView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so views is already set when linkUI starts.
        linkUI();
        initUI();
        setData();
        setActions();
    }

    /* -------------------------- Abstract methods ---------------------------- */

    protected abstract int getFragmentLayoutId();

    protected abstract void linkUI();
    protected abstract void initUI();
    protected abstract void setData();
    protected abstract void setActions();

    /* ------------------------ Miscellaneous --------------------------------- */

    protected PrimaryActivity getPrimaryActivity() {
        // Throws ClassCastException if the fragment is hosted by another activity type.
        return (PrimaryActivity) getActivity();
    }

    protected MainFragment getMainFragment() {
        // Returns null when the fragment is not nested in another fragment.
        return (MainFragment) getParentFragment();
    }

    protected void initNonUI() {
        // Do nothing by default
    }

    /**
     * The base always answers false; subclasses override it to report a different result.
     */
    public boolean backButtonPressed() {
        return false;
    }
}
