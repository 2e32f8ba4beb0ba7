/*
 * Turns RadioLinearLayout children into one radio group and keeps the selected child's id in
 * checkedId. The hierarchy listener set in init wires each such direct child as it is added: the
 * child gets an id, its check changes go to internalCheckedListener and its clicks go to the item
 * click listener. A newly checked child unchecks the previous one before the outside listener
 * hears of it. addView covers children that arrive already checked, and removing the selected
 * child clears checkedId.
 */
package com.drabeza.watch.teacher.ui.widget;

import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Checkable;
import android.widget.LinearLayout;

import androidx.annotation.IdRes;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.view.ViewCompat;

public class CheckableGroup extends LinearLayout {

    private OnCheckedChangeListener checkedChangeListener;

    private View.OnClickListener itemClickListener;

    /**
     * Id of the selected child, or -1 for none; -1 is the same value as View.NO_ID.
     */
    private int checkedId = -1;

    /**
     * Acts only when a child becomes checked under a new id. For example, with 10 selected and
     * child 20 clicked, child 10 is unchecked, checkedId becomes 20, and the listener gets child
     * 20 and id 20. The isChecked false event that child 10 fires back here during the uncheck is
     * ignored.
     */
    private RadioLinearLayout.OnCheckedChangeListener internalCheckedListener =
            new RadioLinearLayout.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(RadioLinearLayout view, boolean isChecked) {
                    int id = view.getId();
                    if (isChecked && checkedId != id) {
                        if (checkedId != -1) {
                            setCheckedStateForView(checkedId, false);
                        }
                        checkedId = id;
                        if (checkedChangeListener != null) {
                            checkedChangeListener.onCheckedChanged(view, checkedId);
                        }
                    }
                }
            };

    /**
     * Reads itemClickListener at click time, so setOnItemClickListener works before or after
     * children are added.
     */
    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            if (itemClickListener != null) {
                itemClickListener.onClick(view);
            }
        }
    };

    public CheckableGroup(Context context) {
        super(context);
        init();
    }

    public CheckableGroup(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CheckableGroup(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public CheckableGroup(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        // A child added already checked becomes the selection and the listener is told. This runs
        // before super.addView, so before the hierarchy listener has attached
        // internalCheckedListener; a child without an id is given one here.
        if (child instanceof Checkable) {
            Checkable checkable = (Checkable) child;
            if (checkable.isChecked()) {
                if (checkedId != -1) {
                    setCheckedStateForView(checkedId, false);
                }
                if (child.getId() == NO_ID) {
                    child.setId(ViewCompat.generateViewId());
                }
                checkedId = child.getId();
                setCheckedStateForView(checkedId, true);
                if (checkedChangeListener != null) {
                    checkedChangeListener.onCheckedChanged(checkable, checkedId);
                }
            }
        }
        super.addView(child, index, params);
    }

    /**
     * Only checks the view; for a RadioLinearLayout child the check reaches
     * internalCheckedListener, which unchecks the old selection and updates checkedId. Does
     * nothing when the id is not found, the view is not Checkable or it is already the selection.
     */
    public void setCheckedItemID(@IdRes int id) {
        View view = findViewById(id);
        if (view != null && view instanceof Checkable) {
            if (checkedId != id) {
                ((Checkable) view).setChecked(true);
            }
        }
    }

    public void setOnItemClickListener(View.OnClickListener onItemClickListener) {
        itemClickListener = onItemClickListener;
    }

    /**
     * Replays the current selection to the new listener straight away, so it learns the state
     * without waiting for a change.
     */
    public void setOnCheckedChangeListener(OnCheckedChangeListener checkedChangeListener) {
        this.checkedChangeListener = checkedChangeListener;
        if (checkedId != -1 && this.checkedChangeListener != null) {
            this.checkedChangeListener.onCheckedChanged((Checkable) findViewById(checkedId), checkedId);
        }
    }

    public OnCheckedChangeListener getOnCheckedChangeListener() {
        return checkedChangeListener;
    }

    private void init() {
        // This is the group's only hierarchy listener; a later setOnHierarchyChangeListener call
        // on the group replaces it, and new children would no longer be wired.
        setOnHierarchyChangeListener(new OnHierarchyChangeListener() {
            @Override
            public void onChildViewAdded(View parent, View child) {
                if (parent == CheckableGroup.this && child instanceof RadioLinearLayout) {
                    if (child.getId() == NO_ID) {
                        child.setId(ViewCompat.generateViewId());
                    }
                    ((RadioLinearLayout) child).setOnCheckedChangeListener(internalCheckedListener);
                    // RadioLinearLayout overrides setOnClickListener to keep this as its own click
                    // listener, which it calls before checking itself, so item clicks are reported
                    // ahead of the check change.
                    child.setOnClickListener(onClickListener);
                }
            }

            @Override
            public void onChildViewRemoved(View parent, View child) {
                // checkedId is reset when the removed child is the selection.
                if (parent == CheckableGroup.this && child instanceof RadioLinearLayout) {
                    ((RadioLinearLayout) child).setOnCheckedChangeListener(null);
                }
                if (parent == CheckableGroup.this && child.getId() != NO_ID && child.getId() == checkedId) {
                    checkedId = -1;
                }
            }
        });
    }

    private void setCheckedStateForView(int viewId, boolean checked) {
        View checkedView = findViewById(viewId);
        if (checkedView instanceof Checkable) {
            ((Checkable) checkedView).setChecked(checked);
        }
    }

    public interface OnCheckedChangeListener {

        void onCheckedChanged(Checkable view, @IdRes int checkedId);
    }
}
