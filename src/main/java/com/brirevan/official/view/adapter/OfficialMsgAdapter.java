/*
 * Shows a list of PushNotice items in a RecyclerView and turns taps into callbacks. Each row's
 * view type comes from OfficialMsgHandler.getLinkType and indexes one of three item layouts; only
 * types 0 and 1 get their title, content, time and icon bound. In normal mode, taps and long
 * presses go to the click listeners. In edit mode, a tap toggles the row's checkbox, writes the
 * flag back into the PushNotice and reports it. setMode rebinds every row to switch modes, and the
 * list is held by reference and set from outside.
 */
package com.brirevan.official.view.adapter;

import android.content.Context;
import android.graphics.Point;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.facebook.drawee.view.SimpleDraweeView;
import com.brirevan.common.funsupport.functionapp.AppFunSupportUtil;
import com.brirevan.component.api.official.bean.PushNotice;
import com.brirevan.data.fresco.FrescoUtil;
import com.brirevan.log.LogUtil;
import com.brirevan.official.view.TimeFormatter;
import com.brirevan.official.view.manager.OfficialMsgHandler;
import com.brirevan.p_msgrecord.R;

import java.util.ArrayList;
import java.util.List;

public class OfficialMsgAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    public static final String TAG = "OfficeMsgAdapter";

    private static final int MODE_NORMAL = 0; //普通模式，选择框不可见
    private static final int MODE_EDIT = 1;   //编辑模式，可选中

    /**
     * Static, so all adapters share it. Each constructor overwrites it with the current display
     * size in pixels, which bindContent reads to size rows.
     */
    private static Point screenSize = new Point();
    private Context mContext;

    private List<PushNotice> pageData = new ArrayList<>();
    private int mode = MODE_NORMAL;
    /**
     * Fraction of the screen width given to each row's clickLayout. On a 1080 px wide screen, rows
     * get (int)(1080 * 0.7) = 756 px.
     */
    private double widthRatio = 0.7;

    /**
     * Indexed directly by view type, so getLinkType must return 0, 1 or 2; any other value throws
     * in onCreateViewHolder.
     */
    private static final int[] itemLayouts = {
            R.layout.item_office_msg_low,
            R.layout.item_office_msg_middle,
            R.layout.item_office_msg_week
    };


    private ItemClickListener itemClickListener;
    private ItemLongClickListener itemLongClickListener;
    private SelectedChangeListener selectedChangeListener;

    public OfficialMsgAdapter(Context context) {
        mContext = context;
        WindowManager wm = (WindowManager) mContext.getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getSize(screenSize);
    }


    @Override
    public int getItemViewType(int position) {
        return OfficialMsgHandler.getLinkType(pageData.get(position));
    }

    /**
     * Returns the live list, so callers edit the adapter's data in place; a null list is first
     * replaced by an empty one.
     */
    public List<PushNotice> getPageData() {
        if (pageData == null) {
            LogUtil.i(TAG, "pageData是空的");
            pageData = new ArrayList<>();
        }
        return pageData;
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        final int layoutId = itemLayouts[viewType];
        return new OfficialMsgViewHolder(LayoutInflater.from(parent.getContext()).
                inflate(layoutId, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        final OfficialMsgViewHolder viewHolder = (OfficialMsgViewHolder) holder;
        int linkType = getItemViewType(position);
        final PushNotice notice = pageData.get(position);

        // Reset to the default tip on every bind because holders are recycled; bindContent may
        // then replace it with the notice's own URL text.
        if (viewHolder.detailText != null) {
            viewHolder.detailText.setText(mContext.getString(R.string.msg_show_detail_tip));
        }

        //点击事件,分为普通模式和编辑模式
        if (mode == MODE_NORMAL) {  //普通模式
            // Rows of link type 0 are not clickable in normal mode. The listener is cleared
            // explicitly so that a recycled holder does not keep one from an earlier row.
            if (linkType != 0) {
                viewHolder.wholeLayout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (itemClickListener != null) {
                            itemClickListener.onItemClick(viewHolder.wholeLayout, notice);
                        }
                    }
                });
            } else {
                viewHolder.wholeLayout.setOnClickListener(null);
            }
        } else {    //编辑模式
            viewHolder.wholeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    viewHolder.checkBox.setChecked(!viewHolder.checkBox.isChecked());
                    //点击时更新选中标志位，并通过接口通知选中状态变化
                    if (viewHolder.checkBox.isChecked()) {
                        notice.setIsCheck(true);
                    } else {
                        notice.setIsCheck(false);
                    }
                    // selectedChangeListener is called without a null check, so it must be set
                    // before edit mode is entered.
                    selectedChangeListener.onSelectedChanged(notice);
                }
            });
        }

        //长按事件
        viewHolder.wholeLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                if (itemLongClickListener != null && mode == MODE_NORMAL) {
                    itemLongClickListener.onItemLongClick(viewHolder.wholeLayout, notice);
                }
                // Returning true consumes the long press in both modes, so releasing after a long
                // press never also fires the row's click listener.
                return true;
            }
        });
        // Visibility is set on every bind because a recycled holder may come from the other mode;
        // in edit mode the checked state is restored from the notice.
        if (mode == MODE_NORMAL) {
            viewHolder.checkBox.setVisibility(View.GONE);
        } else {
            viewHolder.checkBox.setVisibility(View.VISIBLE);
            showCheckBox(holder, notice);
        }
        // Link type 2 rows get only the detail tip, listeners and checkbox handling above; their
        // other text views keep whatever the layout or an earlier bind set.
        switch (linkType) {
            case 0:
            case 1:
                bindContent(viewHolder, notice, 1);
                break;
            default:
                break;
        }
    }


    private void showCheckBox(RecyclerView.ViewHolder holder, PushNotice notice) {
        OfficialMsgViewHolder viewHolder = (OfficialMsgViewHolder) holder;
        viewHolder.checkBox.setVisibility(View.VISIBLE);
        viewHolder.checkBox.setChecked(notice.isCheck());
    }

    public void setMode(int mode) {
        // Any value other than MODE_NORMAL acts as edit mode. The full refresh rebinds every
        // visible row so that listeners and checkbox visibility follow the new mode.
        this.mode = mode;
        notifyDataSetChanged();
    }


    public void setPageData(List<PushNotice> pageData) {
        // Keeps the caller's list by reference and does not notify, so the caller must call a
        // notify method afterwards for the rows to change.
        this.pageData = pageData;
    }

    //绑定内容的实现
    private void bindContent(OfficialMsgViewHolder viewHolder, PushNotice pushNotice, int showDetail) {
        //设置clickLayout的宽度
        ViewGroup.LayoutParams layoutParams = viewHolder.clickLayout.getLayoutParams();
        // The int cast truncates toward zero; for example, 1081 * 0.7 = 756.7 becomes 756.
        layoutParams.width = (int) (screenSize.x *widthRatio);
        viewHolder.clickLayout.setLayoutParams(layoutParams);
        if (!TextUtils.isEmpty(pushNotice.getUrlText())) {
            viewHolder.detailText.setText(pushNotice.getUrlText());
        }
        //显示时间，图标加箭头
        viewHolder.timeText.setText(TimeFormatter.getShowTime(mContext, pushNotice.getCreateTime()));
        if (AppFunSupportUtil.isImoo()){
            FrescoUtil.with(viewHolder.icon).setAsCircle().load(R.drawable.ic_notice_imoo_arrow);
        } else {
            FrescoUtil.with(viewHolder.icon).setAsCircle().load(R.drawable.ic_notice_xtc_arrow);
        }
        // Title and content are set only when showDetail is 1, which is the value onBindViewHolder
        // passes.
        if (showDetail == 1) {
            viewHolder.tvTitle.setText(pushNotice.getTitle());
            viewHolder.tvContent.setText(pushNotice.getContent());
        }
    }


    /**
     * Looks up all views once when the row is inflated, so binding only sets their contents.
     * findViewById returns null for any id absent from the inflated layout.
     */
    private class OfficialMsgViewHolder extends RecyclerView.ViewHolder {
        TextView timeText;
        SimpleDraweeView icon;
        CheckBox checkBox;
        TextView tvTitle;
        TextView tvContent;
        TextView detailText;
        LinearLayout clickLayout;
        LinearLayout wholeLayout;

        SimpleDraweeView babyHead;
        ImageView characteristicImage;
        TextView babyNickname;
        TextView detailData;
        TextView characteristicText1;
        TextView characteristicText2;

        public OfficialMsgViewHolder(View itemView) {
            super(itemView);
            timeText = itemView.findViewById(R.id.tv_office_msg_time);
            icon = itemView.findViewById(R.id.iv_office);
            checkBox = itemView.findViewById(R.id.cb_official_delete);
            //不抢checkbox的事件，在点击整体界面的时候再响应
            checkBox.setClickable(false);
            tvTitle = itemView.findViewById(R.id.tv_office_msg_title);
            tvContent = itemView.findViewById(R.id.tv_office_msg_content);
            detailText=itemView.findViewById(R.id.tv_detail);
            clickLayout = itemView.findViewById(R.id.ll_office_msg_click);
            wholeLayout = itemView.findViewById(R.id.ll_whole);
            babyHead = itemView.findViewById(R.id.baby_head);
            characteristicImage = itemView.findViewById(R.id.characteristic_image);
            babyNickname = itemView.findViewById(R.id.baby_nickname);
            detailData = itemView.findViewById(R.id.tv_detail_data);
            characteristicText1 = itemView.findViewById(R.id.characteristic_text1);
            characteristicText2 = itemView.findViewById(R.id.characteristic_text2);
        }
    }


    @Override
    public int getItemCount() {
        // Reads pageData directly, without the null replacement that getPageData does.
        return pageData.size();
    }


    //Listener相关的接口
    public interface ItemClickListener {
        void onItemClick(View view,PushNotice pushNotice);
    }

    public interface ItemLongClickListener {
        void onItemLongClick(View view,PushNotice pushNotice);
    }

    public interface SelectedChangeListener {
        void onSelectedChanged(PushNotice pushNotice);
    }

    public void setItemClickListener(ItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setItemLongClickListener(ItemLongClickListener itemLongClickListener) {
        this.itemLongClickListener = itemLongClickListener;
    }

    public void setSelectedChangeListener(SelectedChangeListener selectedChangeListener) {
        this.selectedChangeListener = selectedChangeListener;
    }

}
