/*
 * An image view that toggles between two images taken from the StateListDrawable it is created
 * with. The constructors call init, which records that drawable's checked and unchecked images and
 * installs a click handler. Each click flips isChecked, shows the matching image and notifies the
 * registered listener. setIsChecked changes the state and image without notifying the listener.
 */
package com.branelor.centerisd.customviews;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;
import android.view.View;

public class CustomCheckableImageView extends AppCompatImageView {

    private OnCheckedChangedListener onCheckedChangedListener;
    private Drawable onDrawable;
    private Drawable offDrawable;
    private boolean isChecked = false;

    public CustomCheckableImageView(Context context) {
        super(context);
        init();
    }

    public CustomCheckableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CustomCheckableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Finds the two images by pushing the checked state, then the unchecked state, into the
     * drawable and reading getCurrent after each. If the view has no drawable when it is built, no
     * images are stored and no click handler is installed.
     */
    public void init() {
        if (getDrawable() != null) {
            // The cast requires the starting drawable to be a StateListDrawable; any other
            // drawable throws ClassCastException here.
            StateListDrawable stateListDrawable = (StateListDrawable) getDrawable();
            stateListDrawable.setState(new int[]{android.R.attr.state_checked});
            this.onDrawable = stateListDrawable.getCurrent();
            stateListDrawable.setState(new int[]{-android.R.attr.state_checked});
            this.offDrawable = stateListDrawable.getCurrent();

            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    isChecked = !isChecked;
                    setImageDrawable(isChecked ? onDrawable : offDrawable);
                    // The listener is called unconditionally, so setOnCheckedChangedListener must
                    // be called before the view can be clicked.
                    onCheckedChangedListener.onCheckedChanged(isChecked);
                }
            });
        }
    }

    public void setOnCheckedChangedListener(OnCheckedChangedListener onCheckedChangedListener) {
        this.onCheckedChangedListener = onCheckedChangedListener;
    }

    public void setIsChecked(boolean isChecked) {
        this.isChecked = isChecked;
        setImageDrawable(isChecked ? onDrawable : offDrawable);
    }

    public boolean isChecked() {
        return isChecked;
    }

    public interface OnCheckedChangedListener {
        public void onCheckedChanged(boolean isChecked);
    }

}
