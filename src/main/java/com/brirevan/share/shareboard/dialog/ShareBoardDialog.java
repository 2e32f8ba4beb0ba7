package com.brirevan.share.shareboard.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.brirevan.share.bean.ShareBoardBean;
import com.brirevan.share.shareboard.adapter.ShareAdapter;
import com.brirevan.share.shareboard.listener.OnShareClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * 分享面板：标题和平台网格，点一个平台即回调并关闭面板
 */
public class ShareBoardDialog extends Dialog {

    private static final int COLUMNS = 4;

    private ShareBoardDialog(Activity activity) {
        super(activity);
    }

    public static class Builder {

        private final Activity activity;
        private int titleRes;
        private final List<ShareBoardBean> data = new ArrayList<>();
        private OnShareClickListener onShareClickListener;
        private DialogInterface.OnDismissListener onDismissListener;
        private DialogInterface.OnCancelListener onCancelListener;

        public Builder(Activity activity) {
            this.activity = activity;
        }

        public Builder setTitle(int titleRes) {
            this.titleRes = titleRes;
            return this;
        }

        public Builder setTitleRes(int titleRes) {
            return setTitle(titleRes);
        }

        public Builder setData(List<ShareBoardBean> beans) {
            data.clear();
            data.addAll(beans);
            return this;
        }

        public Builder setOnShareClickListener(OnShareClickListener listener) {
            this.onShareClickListener = listener;
            return this;
        }

        public Builder setOnDismissListener(DialogInterface.OnDismissListener listener) {
            this.onDismissListener = listener;
            return this;
        }

        public Builder setOnCancelListener(DialogInterface.OnCancelListener listener) {
            this.onCancelListener = listener;
            return this;
        }

        public ShareBoardDialog create() {
            final ShareBoardDialog dialog = new ShareBoardDialog(activity);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

            LinearLayout root = new LinearLayout(activity);
            root.setOrientation(LinearLayout.VERTICAL);
            if (titleRes != 0) {
                TextView title = new TextView(activity);
                title.setText(titleRes);
                title.setGravity(Gravity.CENTER);
                int padding = (int) (16 * activity.getResources().getDisplayMetrics().density);
                title.setPadding(padding, padding, padding, padding);
                root.addView(title);
            }
            final RecyclerView recyclerView = new RecyclerView(activity);
            recyclerView.setLayoutManager(new GridLayoutManager(activity, COLUMNS));
            recyclerView.setAdapter(new ShareAdapter(activity, data));
            recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
                @Override
                public void onChildViewAttachedToWindow(@NonNull View view) {
                    view.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            int position = recyclerView.getChildAdapterPosition(v);
                            if (position == RecyclerView.NO_POSITION) {
                                return;
                            }
                            // The board closes before the listener runs, so a listener that opens
                            // its own dialog is not covered by the board.
                            dialog.dismiss();
                            if (onShareClickListener != null) {
                                onShareClickListener.onShareClick(data.get(position).getShareMedia());
                            }
                        }
                    });
                }

                @Override
                public void onChildViewDetachedFromWindow(@NonNull View view) {
                    view.setOnClickListener(null);
                }
            });
            root.addView(recyclerView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));
            dialog.setContentView(root);
            dialog.setOnDismissListener(onDismissListener);
            dialog.setOnCancelListener(onCancelListener);
            Window window = dialog.getWindow();
            if (window != null) {
                window.setGravity(Gravity.BOTTOM);
                window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
            return dialog;
        }
    }
}
