/*
 * Wraps one list row and finds its descendant views by id. The constructor walks the whole view
 * tree once and indexes every view that has an id, the root included. get serves lookups from that
 * index and copies each hit into a second cache. The typed getters only cast what get returns.
 */
package com.branelor.centerisd.z_base;

import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class ViewsHolder extends RecyclerView.ViewHolder {

    private SparseArray<View> views = new SparseArray<>();
    /**
     * Holds every id found in the tree, while views holds only ids already looked up; with
     * duplicate ids, the view met last in the depth-first walk wins.
     */
    private SparseArray<View> otherViews = new SparseArray<>();

    public View root;

    public ViewsHolder(View v) {
        super(v);
        root = v;
        linkViews(v);
    }

    private void linkViews(View v) {
        // Views without an id are never indexed, but their children are still walked.
        if(v.getId() != View.NO_ID) {
            otherViews.put(v.getId(), v);
        }
        if(v instanceof ViewGroup) {
            for(int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                linkViews(((ViewGroup) v).getChildAt(i));
            }
        }
    }

    public View get(int id) {
        View foundView = views.get(id);
        // An id not in the tree returns null and is not cached, so each repeated miss checks both
        // arrays again.
        if(foundView == null) {
            foundView = otherViews.get(id);
            if(foundView != null) {
                views.put(id, foundView);
            }
        }
        return foundView;
    }

    /**
     * Each typed getter throws ClassCastException if the view has a different type; a null result
     * is passed through.
     */
    public TextView getTextView(int id) {
        return (TextView) get(id);
    }

    public EditText getEditText(int id) {
        return (EditText) get(id);
    }

    public ImageView getImageView(int id) {
        return (ImageView) get(id);
    }

    public RecyclerView getRecyclerView(int id) {
        return (RecyclerView) get(id);
    }

    public WebView getWebView(int id) {
        return (WebView) get(id);
    }

    public ScrollView getScrollView(int id) {
        return (ScrollView) get(id);
    }

    public LinearLayout getLinearLayout(int id) {
        return (LinearLayout) get(id);
    }

    public RelativeLayout getRelativeLayout(int id) {
        return (RelativeLayout) get(id);
    }

    public FrameLayout getFrameLayout(int id) {
        return (FrameLayout) get(id);
    }

    public Button getButton(int id) {
        return (Button) get(id);
    }
}
