/*
 * Keeps the app's user records in the table user_table, building each SQL statement as a string
 * for the inherited BaseDao methods and running token and score changes directly through dbHelper.
 * One shared instance holds currentUser. The constructor seeds it from the stored rows, and
 * insertSql, updateSql, saveToken and deleteSql change it as a side effect of building or running
 * their statements. Logout keeps the user's row but stores its token as NULL and its expiry as 0.
 * The score methods touch only the current user's row and do nothing, or return 0, when there is
 * none.
 */
package com.syvovio.smarthome.phone.user;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.syvovio.smarthome.phone.CHApplication;
import com.syvovio.smarthome.phone.mine.bean.UserInfo;

import java.util.List;

public class UserInfoDao extends BaseDao {
	
	/**
	 * Created on the first getInstance call from the application context and reused afterwards.
	 */
	private static UserInfoDao instance;
	
	/**
	 * Shared by every static accessor; null until a logged row is found at startup or a user is
	 * inserted, updated or saved.
	 */
	private UserInfo currentUser = null;
	
	@Override
	protected Object readRow(Cursor cs) {
		return readUser(cs);
	}

	@Override
	protected String buildInsertSql(Object obj) {
		return insertSql((UserInfo) obj);
	}

	@Override
	protected String buildInsertAllSql(Object[] obj) {
		// Returns the DELETE statement from deleteSql, which delete() sends through insertAll;
		// building it also clears currentUser when one of the listed ids matches.
		return deleteSql((UserInfo[]) obj);
	}

	@Override
	protected String buildUpdateSql(Object obj) {
		return updateSql((UserInfo) obj);
	}

	@Override
	protected String buildFindSql(Object obj) {
		return selectSql((UserInfo) obj);
	}

	/**
	 * Needs the table to exist, since count and findAll run during construction.
	 */
	private UserInfoDao(Context ctx) {
		super(ctx);
		
		// init current user after launch to ensure the currentUser is the last 
		// logged user.
		if (count() > 0) {
			List<UserInfo> users = findAll();
			if (users != null && users.size() > 0) {
				// Walks the list backwards and stops at the first user whose isLogged is true, so
				// among several logged rows the latest in findAll's order wins; with none,
				// currentUser stays null.
				for (int i = users.size() - 1; i >= 0; i--) {
					UserInfo u = users.get(i);
					if (u.isLogged()) {
						currentUser = u;
						break;
					}
				}
			}
		}
	}
	
	public static UserInfoDao getInstance() {
		if (instance == null) {
			instance = new UserInfoDao(CHApplication.getInstance());
		}
		return instance;
	}
	
	public static UserInfo getCurrentUser()  {
		return getInstance().currentUser;
	}
	
	/**
	 * whether the current user has logged in
	 * @return
	 */
	public static boolean isLoggedIn() {
		// With no current user the answer is false; otherwise it is that user's own isLogged
		// result.
		return getInstance().currentUser != null ? getInstance().currentUser.isLogged() : false;
	}
	
	@Override
	protected String getTableName() {
		return "user_table";
	}
	
	/**
	 * Numeric fields go in unquoted and text fields in single quotes after escapeSql, and the
	 * column list must stay in the same order as the VALUES list.
	 */
	protected String insertSql(UserInfo user) {
		StringBuilder sb = new StringBuilder();
		sb.append("INSERT INTO ").append(getTableName()).append(" (")
			.append("user_id, ")
			.append("user_true_name, ")
			.append("user_nick_name, ")
			.append("user_head_url, ")
			.append("user_sex, ")
			.append("user_cellphone, ")
			.append("user_token, ")
			.append("user_expire_time, ")
			.append("user_score, ")
			.append("user_invite_code")
			.append(") ")
			.append("VALUES (")
			.append(user.getUserId()).append(", ")
			.append("'").append(escapeSql(user.getTrueName())).append("', ")
			.append("'").append(escapeSql(user.getNickName())).append("', ")
			.append("'").append(escapeSql(user.getHeadUrl())).append("', ")
			.append(user.getSex()).append(", ")
			.append("'").append(escapeSql(user.getCellPhone())).append("', ")
			.append("'").append(escapeSql(user.getToken())).append("', ")
			.append(user.getExpireTime()).append(", ")
			.append(user.getUserScore()).append(", ")
			.append("'").append(escapeSql(user.getInviteCode())).append("'")
			.append(")");
		
		// Building the statement already makes this user current, whether or not the statement is
		// then run.
		this.currentUser = user;
		
		return sb.toString();
	}
	
	protected String updateSql(UserInfo user) {
		StringBuilder sb = new StringBuilder();
		sb.append("UPDATE ").append(getTableName()).append(" SET ")
			.append("user_true_name = ").append("'").append(escapeSql(user.getTrueName())).append("', ")
			.append("user_nick_name = ").append("'").append(escapeSql(user.getNickName())).append("', ")
			.append("user_head_url = ").append("'").append(escapeSql(user.getHeadUrl())).append("', ")
			.append("user_sex = ").append(user.getSex()).append(", ")
			.append("user_cellphone = ").append("'").append(escapeSql(user.getCellPhone())).append("', ")
			.append("user_score = ").append(user.getUserScore()).append(", ")
			.append("user_invite_code = ").append("'").append(escapeSql(user.getInviteCode())).append("'");
		
		// The token and expiry are written only for a logged user, so updating a logged-out user
		// leaves the stored token and expiry as they were.
		if (user.isLogged()) {
			sb.append(", ")
			.append("user_token = ").append("'").append(escapeSql(user.getToken())).append("', ")
			.append("user_expire_time = ").append(user.getExpireTime());
		}
		
		sb.append(" WHERE ")
			.append("user_id = ").append(user.getUserId());
		
		this.currentUser = user;
		
		return sb.toString();
	}
	
	/**
	 * saves the token information of one user, storing the user first when it has no row yet,
	 * and makes that user the current one
	 * @param user
	 */
	public void saveToken(UserInfo user) {
		// find looks the row up by user_id through selectSql, so a user without a row is inserted
		// first and the UPDATE below has a row to change.
		if (find(user) == null) {
			insert(user);
		}
		// A cleared token, as logout leaves it, is stored as NULL, not as the text 'null', which
		// would read back as a logged user.
		StringBuilder sb = new StringBuilder();
		sb.append("UPDATE ").append(getTableName()).append(" SET ")
			.append("user_token = ").append(user.getToken() == null ? "NULL" : "'" + escapeSql(user.getToken()) + "'").append(", ")
			.append("user_expire_time = ").append(user.getExpireTime()).append(" ")
			.append("WHERE user_id = ").append(user.getUserId());
		
		// The same dbHelper lock guards setScore, getScore and addScore, so these direct writes
		// never overlap one another.
		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.execSQL(sb.toString());
			db.close();
		}
		currentUser = user;
	}
	
	/**
	 * logout: clears the token of the current user
	 */
	public void logout() {
		// With no current user, logout does nothing.
		if (currentUser != null) {
			currentUser.setToken(null);
			currentUser.setExpireTime(0L);
			saveToken(currentUser);
		}	
	}
	
	/**
	 * deletes the given users; the current user is cleared when it is among them
	 */
	public void delete(UserInfo ... users) {
		insertAll((Object[]) users);
	}
	
	/**
	 * For users with ids 3 and 7 this builds DELETE FROM user_table WHERE user_id IN ( 3 , 7 );
	 * with null or no users the parentheses stay empty.
	 */
	protected String deleteSql(UserInfo ... users) {
		StringBuilder sb = new StringBuilder()
			.append("DELETE FROM ").append(getTableName()).append(" WHERE ")
			.append("user_id IN ( ");
		if (users != null && users.length > 0) {
			for (int i = 0; i < users.length; i++) {
				if (i != 0) {
					sb.append(" , ");
				}
				sb.append(users[i].getUserId());
				
				// if delete operation uses the same user id as the current user,
				// then we have to reset the current user as null.
				if (currentUser != null && currentUser.getUserId() == users[i].getUserId()) {
					currentUser = null;
				}
			}
		}
		sb.append(" )");
		return sb.toString();
	}
	
	protected String selectSql(UserInfo user) {
		StringBuilder sb = new StringBuilder()
				.append("SELECT * FROM ").append(getTableName()).append(" WHERE ")
				.append("user_id = ").append(user.getUserId());
		return sb.toString();
	}
	
	/**
	 * Column names must match those used in insertSql; every field is copied, including a NULL
	 * token, which getString returns as null.
	 */
	protected UserInfo readUser(Cursor cs) {
		UserInfo u = new UserInfo();
		u.setUserId(cs.getLong(cs.getColumnIndex("user_id")));
		u.setTrueName(cs.getString(cs.getColumnIndex("user_true_name")));
		u.setNickName(cs.getString(cs.getColumnIndex("user_nick_name")));
		u.setHeadUrl(cs.getString(cs.getColumnIndex("user_head_url")));
		u.setSex(cs.getInt(cs.getColumnIndex("user_sex")));
		u.setCellPhone(cs.getString(cs.getColumnIndex("user_cellphone")));
		u.setToken(cs.getString(cs.getColumnIndex("user_token")));
		u.setExpireTime(cs.getLong(cs.getColumnIndex("user_expire_time")));
		u.setUserScore(cs.getInt(cs.getColumnIndex("user_score")));
		u.setInviteCode(cs.getString(cs.getColumnIndex("user_invite_code")));
		return u;
	}
	
	public synchronized void setScore(int score) {
		if (currentUser == null) {
			return;
		}
		long userId = currentUser.getUserId();
		StringBuilder sb = new StringBuilder()
				.append("UPDATE ").append(getTableName()).append(" SET ")
				.append("user_score = ").append(score)
				.append(" WHERE ")
				.append("user_id = ").append(userId);
		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.execSQL(sb.toString());
			db.close();
		}
	}
	
	/**
	 * A missing current user, or no row for it, both give 0, so 0 cannot tell an empty score from
	 * an absent one.
	 */
	public synchronized int getScore() {
		if (currentUser == null) {
			return 0;
		}
		long userId = currentUser.getUserId();
		StringBuilder sb = new StringBuilder()
				.append("SELECT * FROM ").append(getTableName()).append(" WHERE ")
				.append("user_id = ").append(userId);
		
		synchronized (dbHelper) {
			SQLiteDatabase db = dbHelper.getReadableDatabase();
			Cursor cs = db.rawQuery(sb.toString(), null);
			try {
				if (cs.moveToNext()) {
					UserInfo info = readUser(cs);
					if (info != null) {
						return info.getUserScore();
					}
				}
			} finally {
				cs.close();
				db.close();
			}
		}
		
		return 0;
	}
	
	public synchronized void addScore(int score) {
		// Holding the lock across the read, add and write keeps another holder of the same lock
		// from changing the score in between. getScore takes this lock again, which Java allows
		// for the thread that already holds it.
		synchronized (dbHelper) {
			if (currentUser == null) {
				return;
			}
			int preScore = getScore();
			// For example, a stored score of 10 and score 5 write 15; a negative score lowers the
			// total.
			score = preScore + score;
			long userId = currentUser.getUserId();
			
			StringBuilder sb = new StringBuilder()
					.append("UPDATE ").append(getTableName()).append(" SET ")
					.append("user_score = ").append(score)
					.append(" WHERE ")
					.append("user_id = ").append(userId);
			
			SQLiteDatabase db = dbHelper.getWritableDatabase();
			db.execSQL(sb.toString());
			db.close();
		}
	}
}
