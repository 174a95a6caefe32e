package com.syvovio.smarthome.phone.mine;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.syvovio.smarthome.phone.AppState;
import com.syvovio.smarthome.phone.R;
import com.syvovio.smarthome.phone.base.TitleBarActivity;
import com.syvovio.smarthome.phone.base.BaseTask;
import com.syvovio.smarthome.phone.base.UnreadCountListener;
import com.syvovio.smarthome.phone.bean.MessageTypeCount;
import com.syvovio.smarthome.phone.bean.UserMessage;
import com.syvovio.smarthome.phone.bridge.MessageManager;
import com.syvovio.smarthome.phone.bridge.MessageManager.MessageType;
import com.syvovio.smarthome.phone.mine.bean.UserInfo;
import com.syvovio.smarthome.phone.property.PropertyTaskRunner;
import com.syvovio.smarthome.phone.user.UserInfoDao;
import com.syvovio.smarthome.phone.utils.PreferencesUtil;
import com.syvovio.smarthome.phone.utils.DialogUtils;
import com.syvovio.smarthome.phone.widgets.MenuListViewItemModel;
import com.syvovio.smarthome.phone.widgets.TitleRightBtnPopUp;

import java.util.ArrayList;
import java.util.List;

public class MyMessageActivity extends TitleBarActivity implements 
						AdapterView.OnItemClickListener, UnreadCountListener{
	
	private ListView messageListView;
	private MyMessageAdapter messageAdapter;
	
	private TextView emptyView;
	

	private boolean guaranteeEnabled;
	private boolean complaintEnabled;
	private boolean accessControlEnabled;
	private boolean noticeEnabled;
	private boolean payEnabled;
	private boolean integralEnabled;
	private List<UserMessage> messageList;
	private long userId=-1;
	private Context context;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_my_message);
		showTitleWithIcons(getString(R.string.title_activity_my_message), R.drawable.title_btn_back_selector, R.drawable.title_btn_more_selector);
		context = this;
		UserInfo userInfo = UserInfoDao.getCurrentUser();
		if (userInfo != null) {
			userId = userInfo.getUserId();
		}
		
		long msgID = this.getIntent().getLongExtra("msgId", -1);
		if (msgID != -1) {
			openMessageInfo(msgID);
		}
		initViews();
		
		MessageManager.getInstance().addListener(this);
	}
	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		long msgID = intent.getLongExtra("msgId", -1);
		if (msgID != -1) {
			openMessageInfo(msgID);
		}
	}
	
	private void initViews() {
		messageList = new ArrayList<UserMessage>();
		guaranteeEnabled  = PreferencesUtil.getGuaranteeState(userId, context);
		complaintEnabled  = PreferencesUtil.getComplaintState(userId, context);
		accessControlEnabled  = PreferencesUtil.getAccessControlState(userId, context);
		noticeEnabled  = PreferencesUtil.getNoticeState(userId, context);
		payEnabled  = PreferencesUtil.getPayState(userId, context);
		integralEnabled  = PreferencesUtil.getIntegralState(userId, context);
		emptyView = (TextView) findViewById(R.id.no_data);
		messageAdapter = new MyMessageAdapter(this,this);
		messageListView = (ListView)findViewById(R.id.messagelistview);
		messageListView.setOnItemClickListener(this);
		
		messageAdapter.setListContentData(messageList);
		messageListView.setAdapter(messageAdapter);
	}

	
	@Override
	protected void onResume() {
		super.onResume();
		refreshView();
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		MessageManager.getInstance().removeListener(this);
	}
	
	private void refreshView() {
		loadMessages();
		updateEmptyView();
		messageAdapter.setListContentData(messageList);
		messageAdapter.notifyDataSetChanged();
	}
	protected void loadMessages() {
		messageList.clear();
		
		ArrayList<MessageType> typeList = new ArrayList<MessageType>();
		if(noticeEnabled){
			typeList.add(MessageType.TypeNotice);
		}
		if(guaranteeEnabled){
			typeList.add(MessageType.TypeRepair);
		}
		if(complaintEnabled){
			typeList.add(MessageType.TypeComplaint);
		}
		if(payEnabled){
			typeList.add(MessageType.TypePayment);
		}
		if(accessControlEnabled){
			typeList.add(MessageType.TypeEntrance);
		}
		if(integralEnabled){
			typeList.add(MessageType.TypeUserScore);
		}
		
		typeList.add(MessageType.TypeWallet);
		typeList.add(MessageType.TypeDevice);
		
		typeList.add(MessageType.TypeGroup);
		typeList.add(MessageType.TypeECExtension);
		
		typeList.add(MessageType.TypeExpressDelivery);
		
		//小区禁言
		typeList.add(MessageType.TypeGag);
		
		//费用确认缴费
		typeList.add(MessageType.TypePropertyPayment);
		
		List<UserMessage> list = MessageManager.getInstance().getUnreadMessages(userId, typeList.toArray(new MessageType[typeList.size()]));
		for (int i = 0; i < list.size(); i++) {
			if(!messageList.contains(list.get(i))){
				messageList.add(list.get(i));
			}
		}
	}
	public void openMessageInfo(long itemId) {
		Intent intent = new Intent(this, MyMessageInfoActivity.class);
		intent.putExtra("myMessageId", itemId);
		startActivityForResult(intent, 1);
	}
	
	@Override
	protected void onRightClick() {
		super.onRightClick();
		TitleRightBtnPopUp popUp = new TitleRightBtnPopUp(this);
		popUp.setDropDownView(rightOuterLayout);
		popUp.addItem(R.string.my_message_btn_markread, new MenuListViewItemModel.OnSubClickListener() {
			
			@Override
			public void onClick() {
				markAllRead();
			}
		});
		
		popUp.addItem(R.string.my_message_btn_clean, new MenuListViewItemModel.OnSubClickListener() {
			
			@Override
			public void onClick() {
				clearMessages();
			}
		});
		popUp.show();
	}
	private void clearMessages(){
		if(AppState.getInstance().isDataReady()){
			ArrayList<Long> list = new ArrayList<Long>();
			List<Long> appPropertyMsgList=new ArrayList<Long>();
			for (UserMessage userMessage : messageList) {
				if(userMessage.isRead() == false){
					list.add(userMessage.getMsgId());
					userMessage.setRead(true);
					if(userMessage.getMsgType() == MessageType.TypePropertyPayment.getValue()){
						appPropertyMsgList.add(userMessage.getMsgId());
					}
				}
			}
			if(appPropertyMsgList.size() > 0){
				long timestamp=System.currentTimeMillis();
				new PropertyTaskRunner().requestSetAppNoticeReaded(190015, timestamp, appPropertyMsgList,true);
			}
			if(list.size() > 0){
				long msgId[] = new long[list.size()];
				for (int i = 0; i < msgId.length; i++) {
					msgId[i] = list.get(i);
				}
				MessageManager.getInstance().markRead(userId, msgId);
			}
			MessageManager.getInstance().clearMessages(userId);
			messageList.clear();
			messageAdapter.setListContentData(messageList);
			messageAdapter.notifyDataSetChanged();
			updateEmptyView();
			MessageManager.getInstance().cancelAllNotifications();
			setResult(RESULT_OK,new Intent());
		} else {
			DialogUtils.showShortToast(
					this, R.string.msg_network_off);
		}
	}
	
	private void markAllRead() {
		if(AppState.getInstance().isDataReady()){
			ArrayList<Long> list = new ArrayList<Long>();
			List<Long> appPropertyMsgList=new ArrayList<Long>();
			for (UserMessage userMessage : messageList) {
				if(userMessage.isRead() == false){
					list.add(userMessage.getMsgId());
					userMessage.setRead(true);
					if(userMessage.getMsgType() == MessageType.TypePropertyPayment.getValue()){
						appPropertyMsgList.add(userMessage.getMsgId());
					}
				}
			}
			if(appPropertyMsgList.size() > 0){
				long timestamp=System.currentTimeMillis();
				new PropertyTaskRunner().requestSetAppNoticeReaded(190015, timestamp, appPropertyMsgList,true);
			}
			if(list.size() > 0){
				long msgId[] = new long[list.size()];
				for (int i = 0; i < msgId.length; i++) {
					msgId[i] = list.get(i);
				}
				MessageManager.getInstance().markRead(userId, msgId);
				messageAdapter.notifyDataSetChanged();
				updateEmptyView();
				setResult(RESULT_OK,new Intent());
			}
		} else {
			DialogUtils.showShortToast(
					this, R.string.msg_network_off);
		}
	}
	private void updateEmptyView() {
		if(messageList.size() <= 0){
			emptyView.setVisibility(View.VISIBLE);
			setLeftButtonVisible(true);
			setRightButtonVisible(false);
		} else {
			emptyView.setVisibility(View.GONE);
			setLeftButtonVisible(true);
			setRightButtonVisible(true);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			if(resultCode == RESULT_OK){
				loadMessages();
				updateEmptyView();
				messageAdapter.setListContentData(messageList);
				messageAdapter.notifyDataSetChanged();
				setResult(RESULT_OK,new Intent());
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void onRequestSuccess(BaseTask task) {
	}

	@Override
	protected void onRequestFailed(BaseTask task) {
		
	}

	@Override
	protected void onRequestError(BaseTask task) {
	}

	@Override
	public void onUnreadCounts(int unreadTotal, MessageTypeCount[] typeCounts) {//有新消息要刷新视图
		refreshView();
	}

	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		if(messageList != null && messageList.size() > position){
			openMessageInfo(messageList.get(position).getMsgId());
		}
	}
}
