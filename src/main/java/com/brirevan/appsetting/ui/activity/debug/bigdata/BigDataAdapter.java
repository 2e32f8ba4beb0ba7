/*
 * Adapter that shows one DbRecord per row. It formats the function name, the event type with its
 * name from EType, the trigger time and the extend field into one text. setRecords replaces the
 * whole list and redraws.
 */
package com.brirevan.appsetting.ui.activity.debug.bigdata;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.brirevan.bigdata.common.constants.EType;
import com.brirevan.bigdata.report.db.DbRecord;

import java.util.List;

class BigDataAdapter extends BaseListAdapter<ItemViewHolder> {
    /**
     * Four lines, filled in this order by bindView: function name, event info, time, extend
     * fields.
     */
    private static final String EVENT_INFO_FORMAT = "%s\n事件%s\n时间：%s\n扩展字段%s";

    private Context context;
    @Nullable
    private List<DbRecord> records;

    BigDataAdapter(Context context) {
        this.context = context;
    }

    void setRecords(List<DbRecord> records) {
        this.records = records;
        notifyDataSetChanged();
    }

    @Override
    protected void bindView(int position, ItemViewHolder holder, ViewGroup parent) {
        // records is non-null here: getCount reports 0 while it is null, so the list requests no
        // positions until setRecords supplies a list.
        DbRecord record = records.get(position);
        int eType = record.getEventType();////获取事件类型
        String eventInfo = "类型：" + eType + " ， 事件描述：" + EType.getEventNameByEventType(eType);
        CharSequence text = String.format(EVENT_INFO_FORMAT,
                record.getFunctionName(),
                eventInfo,
                record.getTrigTime(),
                record.getExtend());
        holder.contentView.setText(text);
    }

    @Override
    protected Context getContext() {
        return context;
    }

    @Override
    protected ItemViewHolder createViewHolder(View convertView) {
        return new ItemViewHolder(convertView);
    }

    @Override
    public int getCount() {
        // Null before the first query, or if a query returns null; either case shows an empty
        // list.
        if (records == null) {
            return 0;
        }
        return records.size();
    }

}
