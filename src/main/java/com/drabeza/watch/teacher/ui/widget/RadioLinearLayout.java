/*
 * A clickable LinearLayout that carries a checked flag and shows it as the state_checked drawable
 * state, which its children copy so they can style themselves from it. A click always checks it
 * and never unchecks it, which gives the radio behaviour; only setChecked(false) or toggle can
 * clear it. Check changes go to one OnCheckedChangeListener and are reported only when the value
 * really changes.
 */
package com.drabeza.watch.teacher.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.LinearLayout;

import androidx.annotation.Nullable;

import com.drabeza.watch.teacher.R;

public class RadioLinearLayout extends LinearLayout implements View.OnClickListener, Checkable {

    private static final int[] CHECKED_STATE_SET = {
            android.R.attr.state_checked
    };

    private OnCheckedChangeListener checkedChangeListener;

    private View.OnClickListener clickListener;

    private boolean checked;

    public RadioLinearLayout(Context context) {
        super(context);
        init(context, null);
    }

    public RadioLinearLayout(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public RadioLinearLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        // The styleable's first attribute sets the starting state, false when absent; it is
        // assigned directly, before any listener can be set, so no callback fires for it.
        TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.RadioLinearLayout);
        if (typedArray != null) {
            checked = typedArray.getBoolean(0, false);
            typedArray.recycle();
        }
        setClickable(true);
        // setOnClickListener is overridden below to store the listener elsewhere, so super is
        // called here to make this view the real click handler.
        super.setOnClickListener(this);
    }

    @Override
    protected int[] onCreateDrawableState(int extraSpace) {
        if (checked) {
            // One extra slot is requested for state_checked, which mergeDrawableStates writes into
            // the array.
            final int[] drawableState = super.onCreateDrawableState(extraSpace + 1);
            mergeDrawableStates(drawableState, CHECKED_STATE_SET);
            return drawableState;
        } else {
            return super.onCreateDrawableState(extraSpace);
        }
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        if (child != null) {
            // children take over this layout's drawable state
            child.setDuplicateParentStateEnabled(true);
        }
        super.addView(child, index, params);
    }

    @Override
    public void removeView(View view) {
        super.removeView(view);
    }

    @Override
    public void setChecked(boolean checked) {
        // Skipping same-value calls means the listener only hears real changes and no redraw is
        // done for nothing.
        if (this.checked == checked) {
            return;
        }
        this.checked = checked;
        refreshDrawableState();
        if (checkedChangeListener != null) {
            checkedChangeListener.onCheckedChanged(this, checked);
        }
    }

    @Override
    public boolean isChecked() {
        return checked;
    }

    @Override
    public void toggle() {
        setChecked(!checked);
    }

    public OnCheckedChangeListener getOnCheckedChangeListener() {
        return checkedChangeListener;
    }

    public void setOnCheckedChangeListener(OnCheckedChangeListener checkedChangeListener) {
        this.checkedChangeListener = checkedChangeListener;
    }

    public OnClickListener getOnClickListener() {
        return clickListener;
    }

    @Override
    public void setOnClickListener(OnClickListener l) {
        this.clickListener = l;
    }

    /**
     * The stored listener runs before the check; a click on an item that is already checked only
     * calls that listener.
     */
    @Override
    public void onClick(View view) {
        if (clickListener != null) {
            clickListener.onClick(view);
        }
        if (!checked) {
            setChecked(true);
        }
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(RadioLinearLayout view, boolean isChecked);
    }
}
