/*
 * The fuel-card management list shows the user's cards in a pull-to-refresh list, or an
 * empty-state layout instead. Passing the intent extra "DATA" as 1 picks the empty state; any
 * other value, or no intent, fills the list with one sample card built locally. A nested adapter
 * binds each card through a view holder stored in the row's tag. A single activity-wide flag
 * drives the status icon of every row. The title bar's right button opens the add-card screen.
 */
package com.syvovio.smarthome.phone.carlife;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.carlife.bean.OilCardInfoBean;
import com.syvovio.smarthome.phone.widgets.PullRefreshListView;
import com.syvovio.smarthome.phone.widgets.SmartImageView;

import java.util.ArrayList;
import java.util.List;

public class CarBindOilCardActivity extends TitleBarActivity {

    private PullRefreshListView listView;
    private RelativeLayout noCardLayout;
    private List<OilCardInfoBean> oilCards = new ArrayList<OilCardInfoBean>();
    private OilCardAdapter adapter;
    private LayoutInflater inflater;
    /**
     * One flag for the whole list, not per card: tapping any row flips it, and every row bound
     * afterwards shows the matching selected or unselected icon.
     */
    private boolean cardSelected = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bind_oilcard);

        showTitleWithRightText("油卡管理", R.drawable.title_back_white, "添加");

        inflater = getLayoutInflater();

        listView = (PullRefreshListView) findViewById(R.id.oilcard_list);
        noCardLayout = (RelativeLayout) findViewById(R.id.nocard_layout);

        Intent intent = getIntent();
        if (null != intent) {
            // getIntExtra returns 0 when "DATA" is missing, so only an explicit 1 hides the list.
            if (intent.getIntExtra("DATA", 0) == 1) {//用于测试 1为无加油卡  其他情况显示加油卡
                noCardLayout.setVisibility(View.VISIBLE);
                listView.setVisibility(View.GONE);
            } else {
                // This branch and the no-intent branch below build the same single sample card and
                // attach the adapter in the same way.
                OilCardInfoBean info = new OilCardInfoBean();
                info.setCardNo("1234567890000123");
                info.setCardStatus("hahahha");
                info.setCardType("中国石油");
                oilCards.add(info);

                adapter = new OilCardAdapter(oilCards);
                listView.setAdapter(adapter);
            }
        } else {
            OilCardInfoBean info = new OilCardInfoBean();
            info.setCardNo("1234567890000123");
            info.setCardStatus("hahahha");
            info.setCardType("中国石油");
            oilCards.add(info);

            adapter = new OilCardAdapter(oilCards);
            listView.setAdapter(adapter);
        }
    }

    @Override
    protected void onRightClick() {
        startActivity(new Intent(CarBindOilCardActivity.this, CarAddOilCardActivity.class));
    }

    /**
     * The adapter reads the list it was given directly, so adding to oilCards must be followed by
     * notifyDataSetChanged for the list to update.
     */
    class OilCardAdapter extends BaseAdapter {
        private List<OilCardInfoBean> cards;

        public OilCardAdapter(List<OilCardInfoBean> cards) {
            this.cards = cards;
        }

        @Override
        public int getCount() {
            return cards.size();
        }

        @Override
        public Object getItem(int position) {
            return cards.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so ids follow list order rather than the card.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final OilCardInfoBean item = (OilCardInfoBean) getItem(position);
            final OilCardViewHolder holder;
            // A new row is inflated only when no recycled view is offered. A recycled view already
            // carries its holder in the tag, which is set again below.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.car_bind_oilcard_item, parent, false);
                holder = new OilCardViewHolder(convertView);
            } else {
                holder = (OilCardViewHolder) convertView.getTag();
            }

            holder.cardImage.setImageResource(R.drawable.icon_zhongshiyou);
            holder.cardNumText.setText(item.getCardNo());
            holder.cardTypeText.setText(item.getCardType());
            // Binding shows the xuanze_pre or xuanze_nor icon from the shared flag, while a tap
            // switches to yizuofei or yiguashi. A row redrawn after a tap therefore goes back to
            // the selection icons.
            if (cardSelected)
                holder.cardStatusImage.setImageResource(R.drawable.xuanze_pre);
            else
                holder.cardStatusImage.setImageResource(R.drawable.xuanze_nor);

            convertView.setTag(holder);

            // A new listener is attached on every bind. It captures this row's holder, so only the
            // tapped row's icon changes right away even though the flag is shared.
            convertView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    cardSelected = !cardSelected;
                    if (cardSelected)
                        holder.cardStatusImage.setImageResource(R.drawable.yizuofei);
                    else
                        holder.cardStatusImage.setImageResource(R.drawable.yiguashi);
                }
            });

            return convertView;
        }

        private class OilCardViewHolder {
            SmartImageView cardImage;
            TextView cardTypeText;
            TextView cardNumText;
            SmartImageView cardStatusImage;

            OilCardViewHolder(View v) {
                cardImage = (SmartImageView) v.findViewById(R.id.card_img);
                cardTypeText = (TextView) v.findViewById(R.id.card_type);
                cardNumText = (TextView) v.findViewById(R.id.card_num);
                cardStatusImage = (SmartImageView) v.findViewById(R.id.card_status);
            }
        }
    }
}
