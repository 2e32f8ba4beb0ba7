/*
 * Shows a list of ChatFunction entries as icon-and-label cells and runs an entry's execute method
 * with the stored Activity when its icon is tapped. setList replaces the backing list, and every
 * cell is built from item_chat_choose_more_function whatever the view type. The RecyclerView
 * overrides forward to the BaseViewHolder-typed helpers.
 */
package com.brirevan.wechat.ui.widget.inputmethod;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.brirevan.common.base.listadapter.BaseViewHolder;
import com.brirevan.log.LogUtil;
import com.brirevan.wechat.R;
import com.brirevan.wechat.ui.widget.inputmethod.function.ChatFunction;

import java.util.Collections;
import java.util.List;

public class ChatChooseFunctionAdapter extends RecyclerView.Adapter {

    private static final String TAG = "ChatChooseFunctionAdapter";

    private final Activity activity;

    /**
     * Starts as an empty list so getItemCount returns 0 before setList is called.
     */
    private List<ChatFunction> functions = Collections.emptyList();
    public ChatChooseFunctionAdapter(Activity activity) {
        this.activity = activity;
    }
    /**
     * Null becomes an empty list. The list is kept by reference, not copied, and nothing here
     * calls notifyDataSetChanged, so the caller must refresh the adapter after swapping lists.
     */
    public void setList(List<ChatFunction> list) {
        if (list == null) {
            list = Collections.emptyList();
        }

        functions = list;
    }

    @NonNull
    public BaseViewHolder createFunctionViewHolder(@NonNull ViewGroup parent, int viewType) {
        return new BaseViewHolder(parent, R.layout.item_chat_choose_more_function);
    }


    /**
     * Item i supplies the icon resource and the label string id. The click listener captures this
     * item's ChatFunction, and a recycled holder gets a fresh listener on each bind.
     */
    public void onBindViewHolder(@NonNull BaseViewHolder holder, int i) {
        final int position=holder.getAdapterPosition();
        final ChatFunction function = functions.get(i);
        ImageView ivChatFunctionImg = (ImageView) holder.getView(R.id.iv_chat_choose_function_img);
        TextView tvChatFunctionName = (TextView) holder.getView(R.id.tv_chat_choose_function_name);
        LogUtil.d(TAG, "position:" + position + "    function:" + function);
        ivChatFunctionImg.setImageResource(function.getIcon());
        tvChatFunctionName.setText(function.getNameResId());
        ivChatFunctionImg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogUtil.i("ChatChooseFunctionAdapter", "on click function: " +
                        function.getClass().getSimpleName());
                function.execute(activity);

            }
        });

    }


    @Override
    public int getItemCount() {
        return functions.size();
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only returns BaseViewHolder instances.
        onBindViewHolder((BaseViewHolder) holder, position);
    }

    @Override
    @NonNull
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createFunctionViewHolder(parent, viewType);
    }
}
