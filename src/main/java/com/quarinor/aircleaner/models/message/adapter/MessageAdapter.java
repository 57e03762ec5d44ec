/*
 * Binds FilterOrShareMessage rows with two view delegates, chosen per row by msgkind: 1 gives a
 * filter-warning row and 2 a share-device row. Row buttons call into FilterOrSharePresenter, which
 * reports back through the hosting view. The details button starts a device lookup that ends in
 * onActionResult. The apply button sends an accept request that, on success, marks the row
 * accepted through selectMessageKind.
 */
package com.quarinor.aircleaner.models.message.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.gson.Gson;
import com.quarinor.aircleaner.R;
import com.quarinor.aircleaner.common.adapter.MultiItemTypeAdapter;
import com.quarinor.aircleaner.common.adapter.base.ItemViewDelegate;
import com.quarinor.aircleaner.common.adapter.base.ViewHolder;
import com.quarinor.aircleaner.models.market.MarketActivity;
import com.quarinor.aircleaner.models.message.presenter.FilterOrSharePresenter;
import com.quarinor.aircleaner.models.message.beans.FilterOrShareMessage;
import com.quarinor.library.utils.DateUtils;

import java.util.List;

public class MessageAdapter extends MultiItemTypeAdapter {

    private Context context;

    private FilterOrSharePresenter presenter;

    /**
     * datas is the caller's list, which the caller changes in place and then notifies; the third
     * argument is the presenter that row clicks are sent to.
     */
    public MessageAdapter(Context context, List<FilterOrShareMessage> datas, final FilterOrSharePresenter messageView) {
        super(context, datas);
        this.context = context;
        presenter = messageView;
        addItemViewDelegate(new FilterWarnItemDelegate());
        addItemViewDelegate(new ShareDeviceItemDelegate());
    }

    /**
     * Row for msgkind 1: a filter tip chosen by the numeric filter status, the time, the device
     * name, a shopping button and a details button.
     */
    public class FilterWarnItemDelegate implements ItemViewDelegate<FilterOrShareMessage> {

        @Override
        public int getLayoutId() {
            return R.layout.message_filterwarn_item;
        }

        @Override
        public void convert(ViewHolder holder, final FilterOrShareMessage message, int position) {
            // A row with no filter status shows no tip, but the rest of the row is still bound.
            // Status is parsed as an int, and a non-numeric value throws. Below 15 shows the stop
            // tip; 15 and above shows the low tip.
            if (TextUtils.isEmpty(message.getMsgcontent().getFilterStatus())) {
                holder.setText(R.id.item_text_content, "");
            } else if (Integer.parseInt(message.getMsgcontent().getFilterStatus()) < 15) {
                holder.setText(R.id.item_text_content, context.getResources().getString(R.string.filter_stop_tip));
            } else {
                holder.setText(R.id.item_text_content, context.getResources().getString(R.string.filter_low_tip));
            }
            holder.setText(R.id.item_text_time, DateUtils.formatTime(message.getTimestamp(), "yyyy-MM-dd HH:mm"));
            holder.setText(R.id.item_text_name, message.getMsgcontent().getName());
            // The shopping button opens the in-app market screen on a fixed product page passed as
            // the url extra.
            holder.setOnClickListener(R.id.item_btn_goshopping, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent intent = new Intent(context, MarketActivity.class);
                    intent.putExtra("url", "https://mall.store.example/appmall.php?m=appmall&c=goods&a=godetail&goods_id=44&channel_type=purifer-android");
                    context.startActivity(intent);
                }
            });
            holder.setOnClickListener(R.id.item_btn_goinfo, new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Opening details first asks the presenter whether this device is still in the
                    // account; the answer arrives in the host's onActionResult, not here.
                    presenter.checkDeviceExists(message.getMsgcontent().getDeviceId());
                }
            });
        }

        @Override
        public boolean isForViewType(FilterOrShareMessage message, int position) {
            return 1 == message.getMsgkind();
        }
    }

    /**
     * Row for msgkind 2: the invitation text, its time and an apply button in one of three states:
     * applied, open or expired.
     */
    public class ShareDeviceItemDelegate implements ItemViewDelegate<FilterOrShareMessage> {

        @Override
        public int getLayoutId() {
            return R.layout.message_sharedevice_item;
        }

        @Override
        public void convert(ViewHolder holder, final FilterOrShareMessage message, final int position) {
            holder.setText(R.id.item_text_time, DateUtils.formatTime(message.getTimestamp(), "yyyy-MM-dd HH:mm"));
            holder.setText(R.id.text_name, message.getMsgcontent().getMsg());
            // Each branch sets the color, text and enabled state, so a recycled view keeps nothing
            // from the last row it showed.
            TextView button = (TextView) holder.getConvertView().findViewById(R.id.item_text_apply);
            // Boolean.TRUE.equals treats a null accept flag as not accepted, leaving the effective
            // check to decide; an accepted message shows as applied even if it is still effective.
            if (Boolean.TRUE.equals(message.getMsgcontent().getAccept())) {
                button.setTextColor(context.getResources().getColor(R.color.sub_title_text_color));
                button.setText(R.string.message_applied);
                button.setEnabled(false);
            } else if (message.isEffective()) {
                button.setTextColor(context.getResources().getColor(R.color.theme_color));
                button.setText(R.string.message_apply);
                button.setEnabled(true);
                // The listener captures the bound position, which applyMessage hands back to
                // selectMessageKind on success.
                button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // The whole message content is sent back as JSON built by Gson, together
                        // with the message id.
                        presenter.applyMessage(message.getMsgid(), new Gson().toJson(message.getMsgcontent()), position);
                    }
                });
            } else {
                button.setTextColor(context.getResources().getColor(R.color.sub_title_text_color));
                button.setText(R.string.message_apply_timeout);
                button.setEnabled(false);
            }
        }

        @Override
        public boolean isForViewType(FilterOrShareMessage message, int position) {
            return 2 == message.getMsgkind();
        }
    }
}
