/*
 * Builds SQL strings for the message table and runs queries on it, turning each row back into a
 * UserMessage. The overridden builder methods supply insert, update and lookup statements to the
 * base class. The public finders build their own SELECT, COUNT or UPDATE text, run it while
 * holding the dbHelper lock, and close the database afterwards. Every statement is scoped by
 * user_id, so a message id only identifies a row together with its receiver. Message data is
 * stored as an id and title pair, and an id of -1 means the title column holds a plain data
 * string.
 */
package com.syvovio.smarthome.phone.user;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.syvovio.smarthome.phone.bean.MessageData;
import com.syvovio.smarthome.phone.bean.UserMessage;
import com.syvovio.smarthome.phone.bridge.MessageManager;

import java.util.ArrayList;
import java.util.List;

/**
 * message dao which saves the messages of the users, keyed by user id.
 * @see UserMessage
 */
public class MessageDao extends BaseDao {

	@Override
	protected Object readRow(Cursor cs) {
		return readMessage(cs);
	}

	@Override
	protected String buildInsertSql(Object obj) {
		return insertSql((UserMessage) obj);
	}

	@Override
	protected String buildInsertAllSql(Object[] obj) {
		return deleteSql((UserMessage[]) obj);
	}

	@Override
	protected String buildUpdateSql(Object obj) {
		return updateSql((UserMessage) obj);
	}

	@Override
	protected String buildFindSql(Object obj) {
		return selectSql((UserMessage) obj);
	}
	
	public MessageDao(Context ctx) {
		super(ctx);
	}

	@Override
	protected String getTableName() {
		return "message_table";
	}
	
	/**
	 * the receiver id must be defined!
	 * @param msg
	 * @return
	 */
	protected String insertSql(UserMessage msg) {
		// Complaint and repair messages carry a structured MessageData, which may be null. Any
		// other type has its data string wrapped with id -1, so for those types data is never
		// null, and readMessage later sees -1 and restores the string.
		MessageData data;
		if (MessageManager.MessageType.TypeComplaint.getValue() == msg.getMsgType() || MessageManager.MessageType.TypeRepair.getValue() == msg.getMsgType()) {
			data = msg.getMsgData();
		} else {
			data = new MessageData(-1L, msg.getMsgDataStr());
		}
		
		
		// Values are written into the statement text: numbers as they are, strings quoted after
		// escapeSql. The column list and the value list must therefore stay in the same order.
		StringBuilder sb = new StringBuilder();
		sb.append("INSERT INTO ").append(getTableName()).append(" (")
			.append("message_id, ")
			.append("user_id, ")
			.append("message_title, ")
			.append("message_content, ")
			.append("message_type, ")
			.append("message_type_name, ");
		// Both data columns are left out of the column list when data is null. The value block
		// below checks the same condition, so the two lists keep the same length.
		if (data != null) {
			sb.append("message_data_id, ")
			.append("message_data_title, ");
		}
		sb.append("message_sender_id, ")
			.append("message_sender_name, ")
			.append("message_send_time, ")
			.append("message_read_flag")
			.append(") ")
			.append("VALUES (")
			.append(msg.getMsgId()).append(", ")
			.append(msg.getReceiveId()).append(", ")
			.append("'").append(escapeSql(msg.getMsgTitle())).append("', ")
			.append("'").append(escapeSql(msg.getMsgContent())).append("', ")
			.append(msg.getMsgType()).append(", ")
			.append("'").append(escapeSql(msg.getMsgTypeName())).append("', ");
		if (data != null) {
			sb.append(data.getId()).append(", ")
				.append("'").append(escapeSql(data.getTitle())).append("', ");
		}
		sb.append(msg.getSenderId()).append(", ")
			.append("'").append(escapeSql(msg.getSenderName())).append("', ")
			.append(msg.getSendTimeMillis()).append(", ")
			.append(msg.getReadFlag())
			.append(")");
		return sb.toString();
	}
	
	protected String updateSql(UserMessage msg) {
		// Same type rule as insertSql: only complaint and repair messages can end up with null
		// data here.
		MessageData data;
		if (MessageManager.MessageType.TypeComplaint.getValue() == msg.getMsgType() || MessageManager.MessageType.TypeRepair.getValue() == msg.getMsgType()) {
			data = msg.getMsgData();
		} else {
			data = new MessageData(-1L, msg.getMsgDataStr());
		}
		
		StringBuilder sb = new StringBuilder();
		sb.append("UPDATE ").append(getTableName()).append(" SET ")
			.append("message_title = ").append("'").append(escapeSql(msg.getMsgTitle())).append("', ")
			.append("message_content = ").append("'").append(escapeSql(msg.getMsgContent())).append("', ")
			.append("message_type = ").append(msg.getMsgType()).append(", ")
			.append("message_type_name = ").append("'").append(escapeSql(msg.getMsgTypeName())).append("', ");
		if (data != null) {
			sb.append("message_data_id = ").append(data.getId()).append(", ")
				.append("message_data_title = ").append("'").append(escapeSql(data.getTitle())).append("', ");
		} else {
			// A null data object still overwrites the stored pair with id -1 and an empty title.
			// readMessage reads that back as an empty data string instead of keeping the old
			// values.
			sb.append("message_data_id = ").append("-1").append(", ")
				.append("message_data_title = ").append("'").append("'").append(", ");
		}
		// The row is matched by both message_id and user_id, so the receive id must be set on msg
		// for the intended row to change.
		sb.append("message_sender_id = ").append(msg.getSenderId()).append(", ")
			.append("message_sender_name = ").append("'").append(escapeSql(msg.getSenderName())).append("', ")
			.append("message_send_time = ").append(msg.getSendTimeMillis()).append(", ")
			.append("message_read_flag = ").append(msg.getReadFlag()).append(" ")
			.append("WHERE ")
			.append("message_id = ").append(msg.getMsgId()).append(" ")
			.append("AND user_id = ").append(msg.getReceiveId());
		return sb.toString();
	}
	
	/**
	 * pay attention: delete the instance of UserMessage should obey one rule: the
	 * message id must be matched with correct receive id.
	 * @param msgs
	 * @return
	 */
	protected String deleteSql(UserMessage ... msgs) {
		// Builds one bracketed group per distinct receiver, joined by OR, so each message id is
		// deleted only under its own user_id. For messages (5, user 1), (6, user 2) and (7, user
		// 1), the receivers are [1, 2] and the clause becomes ( message_id IN ( 5 , 7 ) AND
		// user_id = 1 ) OR ( message_id IN ( 6 ) AND user_id = 2 ).
		StringBuilder sb = new StringBuilder()
			.append("DELETE FROM ").append(getTableName()).append(" WHERE ");
		long [] receivedIds = getReceiverIds(msgs);
		for (int i = 0; i < receivedIds.length; i++) {
			if (i != 0) {
				sb.append(" OR ");
			}
			// filterByReceiver keeps the input order, so the ids in each IN list appear in the
			// order they were passed.
			UserMessage [] filtered = filterByReceiver(receivedIds[i], msgs);
			sb.append(" ( message_id IN ( ");
			if (filtered != null && filtered.length > 0) {
				for (int j = 0; j < filtered.length; j++) {
					if (j != 0) {
						sb.append(" , ");
					}
					sb.append(filtered[j].getMsgId());
				}
			}
			sb.append(" ) AND user_id = ").append(receivedIds[i]).append(" ) ");
		}
		
		return sb.toString();
	}
	
	protected String selectSql(UserMessage msg) {
		// Returned through buildFindSql. The key is the message id together with its receiver, so
		// both must be set on msg.
		StringBuilder sb = new StringBuilder()
			.append("SELECT * FROM ").append(getTableName()).append(" WHERE ")
			.append("message_id = ").append(msg.getMsgId())
			.append(" AND user_id = ").append(msg.getReceiveId());
		return sb.toString();
	}
	
	protected UserMessage readMessage(Cursor cs) {
		// Columns are looked up by name, so their order in the table does not matter, but every
		// column named here must be present in the cursor.
		UserMessage msg = new UserMessage();
		msg.setMsgId(cs.getLong(cs.getColumnIndex("message_id")));
		msg.setReceiveId(cs.getLong(cs.getColumnIndex("user_id")));
		msg.setMsgTitle(cs.getString(cs.getColumnIndex("message_title")));
		msg.setMsgContent(cs.getString(cs.getColumnIndex("message_content")));
		msg.setMsgType(cs.getInt(cs.getColumnIndex("message_type")));
		msg.setMsgTypeName(cs.getString(cs.getColumnIndex("message_type_name")));
		msg.setSenderId(cs.getLong(cs.getColumnIndex("message_sender_id")));
		msg.setSenderName(cs.getString(cs.getColumnIndex("message_sender_name")));
		msg.setSendTime(cs.getLong(cs.getColumnIndex("message_send_time")));
		msg.setReadFlag(cs.getInt(cs.getColumnIndex("message_read_flag")));
		
		// The data id decides the shape of the restored data. -1 means the title column holds the
		// plain data string that insertSql wrote for types other than complaint and repair; any
		// other id rebuilds a MessageData from the id and title.
		int dataId = cs.getInt(cs.getColumnIndex("message_data_id"));
		String dataTitle = cs.getString(cs.getColumnIndex("message_data_title"));
		if (-1 != dataId) {
			msg.setMsgData(new MessageData(dataId, dataTitle));
		} else {
			msg.setMsgData(dataTitle);
		}
		
		return msg;
	}
	
	/**
	 * get all the messages of the given types, newest first.
	 * @return
	 */
	public List<UserMessage> findByTypes(long receivedId, int ... types) {
		// Types are written as literal integers into the IN list, and rows are ordered by send
		// time, newest first. The uppercase column name still matches because SQLite column names
		// are case-insensitive.
		List<UserMessage> msgs = new ArrayList<UserMessage>();
		StringBuilder sb = new StringBuilder()
			.append("SELECT * FROM ").append(getTableName()).append(" WHERE ")
			.append("message_type IN ( ");
		if (types != null && types.length > 0) {
			for (int i = 0; i < types.length; i++) {
				if (i != 0) {
					sb.append(" , ");
				}
				sb.append(types[i]);
			}
		}
		sb.append(" ) ");
		sb.append("AND user_id = ").append(receivedId)
			.append(" ORDER BY MESSAGE_SEND_TIME DESC");
		
		// Holding the dbHelper lock keeps this query from overlapping the other locked calls on
		// the same helper, each of which closes the database when it is done.
		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			Cursor cs = null;
			try {
				cs = db.rawQuery(sb.toString(), null);
				while (cs.moveToNext()) {
					UserMessage msg = readMessage(cs);
					msgs.add(msg);
				}
			} finally {
				if (cs != null) {
					cs.close();
				}
				db.close();
			}
		}
		
		return msgs;
	}
	
	/**
	 * get all the unread user message
	 * @param receivedId
	 * @return
	 */
	public List<UserMessage> findUnread(long receivedId) {
		// Unread means message_read_flag = 0, and markRead sets it to 1. There is no ORDER BY, so
		// rows come back in whatever order SQLite returns them.
		List<UserMessage> msgs = new ArrayList<UserMessage>();
		StringBuilder sb = new StringBuilder()
			.append("SELECT * FROM ").append(getTableName()).append(" WHERE ")
			.append("user_id = ").append(receivedId)
			.append(" AND message_read_flag = 0");
		
		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			Cursor cs = db.rawQuery(sb.toString(), null);
			while (cs.moveToNext()) {
				UserMessage msg = readMessage(cs);
				msgs.add(msg);
			}
			cs.close();
			db.close();
		}
		
		return msgs;
	}
	
	/**
	 * 获取指定用户的信息未读数量
	 * @param userId
	 * @return
	 */
	public int countUnread(long userId) {
		// unreadNum stays 0 only if the cursor returns no row; otherwise it takes the value of the
		// first column.
		int unreadNum = 0;
		StringBuilder sb = new StringBuilder()
			.append("SELECT COUNT(*) FROM ").append(getTableName()).append(" WHERE ")
			.append("user_id = ").append(userId)
			.append(" AND message_read_flag = 0");
		
		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			Cursor cs = db.rawQuery(sb.toString(), null);
			try {
				if (cs.moveToNext()) {
					unreadNum = cs.getInt(0);
				}
			} finally {
				cs.close();
				db.close();
			}
		}
		
		return unreadNum;
	}
	
	/**
	 * get all the unread user messages by types
	 * @param receivedId
	 * @return
	 */
	public List<UserMessage> findUnreadByTypes(long receivedId, int ... types) {
		// Uses the same IN list as findByTypes, narrowed to unread rows and without any ordering.
		List<UserMessage> msgs = new ArrayList<UserMessage>();
		StringBuilder sb = new StringBuilder()
			.append("SELECT * FROM ").append(getTableName()).append(" WHERE ")
			.append("message_type IN ( ");
		if (types != null && types.length > 0) {
			for (int i = 0; i < types.length; i++) {
				if (i != 0) {
					sb.append(" , ");
				}
				sb.append(types[i]);
			}
		}
		sb.append(" ) ");
		sb.append("AND user_id = ").append(receivedId)
			.append(" AND message_read_flag = 0");
		
		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			Cursor cs = db.rawQuery(sb.toString(), null);
			while (cs.moveToNext()) {
				UserMessage msg = readMessage(cs);
				msgs.add(msg);
			}
			cs.close();
			db.close();
		}
		
		return msgs;		
	}
	
	/**
	 * 获取指定数据，用户，消息类型的未读消息
	 * @param msgType
	 * @param userId
	 * @param dataId
	 * @return
	 */
	public List<UserMessage> findUnreadByTypeAndData(int msgType, long userId, long dataId) {
		// Matches one type and one data id. A dataId other than -1 can only have been stored for
		// complaint or repair messages, because insertSql and updateSql save every other type with
		// -1.
		List<UserMessage> msgs = new ArrayList<UserMessage>();
		StringBuilder sb = new StringBuilder()
			.append("SELECT * FROM ").append(getTableName()).append(" WHERE ")
			.append("message_type = ").append(msgType)
			.append(" AND user_id = ").append(userId)
			.append(" AND message_data_id = ").append(dataId)
			.append(" AND message_read_flag = 0");
		
		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			Cursor cs = db.rawQuery(sb.toString(), null);
			while (cs.moveToNext()) {
				UserMessage msg = readMessage(cs);
				msgs.add(msg);
			}
			cs.close();
			db.close();
		}
		
		return msgs;
	}
	
	/**
	 * count the unread user messages by types
	 * @param receivedId
	 * @return
	 */
	public int countUnreadByTypes(long receivedId, int ... types) {
		// Counts with the same filter as findUnreadByTypes. The result stays 0 when the cursor
		// returns no row.
		int unreadCount = 0;
		StringBuilder sb = new StringBuilder()
			.append("SELECT COUNT(*) FROM ").append(getTableName()).append(" WHERE ")
			.append("message_type IN ( ");
		if (types != null && types.length > 0) {
			for (int i = 0; i < types.length; i++) {
				if (i != 0) {
					sb.append(" , ");
				}
				sb.append(types[i]);
			}
		}
		sb.append(" ) ");
		sb.append("AND user_id = ").append(receivedId)
			.append(" AND message_read_flag = 0");
		
		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			Cursor cs = db.rawQuery(sb.toString(), null);
			try {
				if (cs != null && cs.moveToNext()) {
					unreadCount = cs.getInt(0);
				}
			} finally {
				cs.close();
				db.close();
			}
		}
		
		return unreadCount;
	}
	
	/**
	 * mark the given messages of one user as read
	 * @param receivedId
	 * @param msgs
	 */
	public void markRead(long receivedId, long ... msgs) {
		// Sets message_read_flag to 1 only for the listed ids that belong to receivedId, so ids
		// owned by another user stay unread.
		StringBuilder sb = new StringBuilder()
			.append("UPDATE ").append(getTableName()).append(" SET ")
			.append("message_read_flag = 1")
			.append(" WHERE message_id IN ( ");
		if (msgs != null && msgs.length > 0) {
			for (int i = 0; i < msgs.length; i++) {
				if (i != 0) {
					sb.append(" , ");
				}
				sb.append(msgs[i]);
			}
		}
		sb.append(" )");
		
		sb.append(" AND user_id = ").append(receivedId);
		
		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			// The write goes through the writable database under the same lock as the readers.
			db.execSQL(sb.toString());
			db.close();
		}
	}
	
	/**
	 * delete all the messages for one user.
	 * @param userId
	 */
	public void deleteByUser(long userId) {
		// Removes every row with this user_id, whatever its type or read state.
		StringBuilder sb = new StringBuilder()
			.append("DELETE FROM ").append(getTableName()).append(" WHERE ")
			.append("user_id = ").append(userId);
		
		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.execSQL(sb.toString());
			db.close();
		}
	}
	
	/**
	 * extract the distinct receiver ids of the specified user messages.
	 * @param msgs
	 * @return
	 */
	public static long [] getReceiverIds(UserMessage ... msgs) {
		// Keeps receivers in first-seen order and uses list contains for the duplicate check,
		// which compares boxed longs by value. For receive ids 3, 1, 3 the result is [3, 1].
		ArrayList<Long> classifier = new ArrayList<Long>();
		
		for (UserMessage msg : msgs) {
			if (!classifier.contains(msg.getReceiveId())) {
				classifier.add(msg.getReceiveId());
			}
		}
		
		long [] ids = new long[classifier.size()];
		for (int i = 0; i < ids.length; i++) {
			ids[i] = classifier.get(i);
		}
		return ids;
	}
	
	/**
	 * to classify all the user messages by the specified received id.
	 * @param receivedId
	 * @param msgs
	 * @return
	 */
	public static UserMessage [] filterByReceiver(long receivedId, UserMessage ... msgs) {
		// Returns an empty array rather than null when nothing matches, and keeps the matches in
		// input order.
		ArrayList<UserMessage> filtered = new ArrayList<UserMessage>();
		
		for (UserMessage msg : msgs) {
			if (receivedId == msg.getReceiveId()) {
				filtered.add(msg);
			}
		}
		
		return filtered.toArray(new UserMessage[0]);
	}
}
