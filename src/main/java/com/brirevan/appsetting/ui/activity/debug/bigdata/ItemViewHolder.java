/*
 * Holds the single text view of the shared row layout. It is looked up once when a row is inflated
 * and reused when that row is recycled.
 */
package com.brirevan.appsetting.ui.activity.debug.bigdata;

import android.view.View;
import android.widget.TextView;

import com.brirevan.appsetting.R;

class ItemViewHolder implements BaseHolder2 {
    TextView contentView;

    ItemViewHolder(View convertView) {
        contentView = (TextView) convertView.findViewById(R.id.text);
    }
}
