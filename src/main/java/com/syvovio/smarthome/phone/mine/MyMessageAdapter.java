/*
 * Renders UserMessage items held in CommonListAdapter's itemContents as rows showing the type,
 * send time and title, plus a marker for unread messages. Rows are recycled through a ViewHolder
 * kept in each view's tag. Item clicks open the message in MyMessageActivity by its id.
 * formatSendTime picks the time format depending on whether the message was sent on the current
 * day, as judged by a string resource pattern.
 */
package com.syvovio.smarthome.phone.mine;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.TextView;

import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.bean.UserMessage;
import com.syvovio.smarthome.phone.widgets.CommonListAdapter;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class MyMessageAdapter extends CommonListAdapter {

	private class ViewHolder {
		private TextView timeText;
		private TextView typeText;
		private TextView titleText;
		private ImageView newIcon;

		/**
		 * The holder looks up each row's child views once, so recycled rows skip repeated
		 * findViewById calls.
		 */
		ViewHolder( View itemView ) {
			timeText = (TextView) itemView.findViewById(R.id.messagedatetime);
			typeText = (TextView) itemView.findViewById(R.id.messagetype);
			titleText = (TextView) itemView.findViewById(R.id.messagetitle);
			newIcon = (ImageView) itemView.findViewById(R.id.img_isnew);
		}

		private void bind(UserMessage message) {
			typeText.setText( message.getMsgTypeName() );
			timeText.setText( formatSendTime( message.getSendTimeDate() ) );
			titleText.setText(message.getMsgTitle());
			
			// INVISIBLE rather than GONE keeps the marker's space, so read and unread rows keep
			// the same layout.
			if( message.isRead() == false ) {
				newIcon.setVisibility(View.VISIBLE);
			} else {
				newIcon.setVisibility(View.INVISIBLE);
			}
		}
	}
	
	private MyMessageActivity activity;

	public MyMessageAdapter(Context ctx, MyMessageActivity activity) {
		super(ctx);

		this.activity = activity;
	}

    @Override
    public Object getItem(int position) {
        return getMessage(position);
    }
    
    @Override
    public int getItemViewType(int position) {
    	UserMessage message = (UserMessage)itemContents.get(position);
    	return message.getMsgType();
    }

	public UserMessage getMessage( int position ) {
		UserMessage message = (UserMessage)itemContents.get(position);
		return message;
	}
	
    @Override
    public int getViewTypeCount() {
        return 1;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    	UserMessage message = getMessage(position);
    	// Only the message id is passed on; the activity decides how to show the message.
    	activity.openMessageInfo(message.getMsgId());
    }
    
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View ret = null;
		UserMessage message = getMessage(position);
		// A new row is inflated and gets its holder in the tag. A recycled row reuses the holder
		// from its tag and is re-bound with the current message.
		if ( convertView == null) {
			ret = mInflater.inflate(R.layout.my_message_listview_item, parent, false);

			ViewHolder holder = new ViewHolder( ret );
			holder.bind(message);

			ret.setTag(holder);
		} else {
			ViewHolder holder = (ViewHolder) convertView.getTag();
			holder.bind(message);

			ret = convertView;
			ret.setTag(holder);
		}

		return ret;
	}
	
	protected String formatSendTime(Date sendTimeData) {
        SimpleDateFormat format = new SimpleDateFormat(
                mInflater.getContext().getString(R.string.my_message_date_year),
                Locale.getDefault());
		// Dates are compared as strings formatted with the my_message_date_year pattern. If the
		// current time and the send time give the same string, the message counts as sent today.
		String curTimeStr = format.format(new Date());
		String sendTimeStr = format.format(sendTimeData);
		
		String result = null;
		if (sendTimeStr.equalsIgnoreCase(curTimeStr) ) {
			format = new SimpleDateFormat("HH:mm",Locale.getDefault());
            // Same-day messages show the today_text resource followed by HH:mm, for example the
            // today text plus "09:05".
            result = mInflater.getContext().getResources().getString(R.string.today_text) + format.format(sendTimeData);
		} else {
			format = new SimpleDateFormat(mInflater.getContext().getString(R.string.my_message_date_month),
                    Locale.getDefault());

			// Any other day is shown with the my_message_date_month pattern instead.
			result = format.format(sendTimeData);
		}

		return result;
	}
}
