/*
 * Stores QuanziMsg objects in a local quanzi_msg table, one row per message, and reads them back.
 * Each row holds a few indexed fields plus the whole message serialized to JSON with the shared
 * Gson. Reads take the JSON from the content column and parse it back. The class is used through a
 * lazily created single instance, and each method that touches the table is synchronized on that
 * instance.
 */
package com.tormevex.quanzi;

import com.tormevex.base.ETMan;

import java.util.ArrayList;
import java.util.List;

public class QuanziHSQLDataMan extends DbSupport {

	private static QuanziHSQLDataMan dbDataManager;

	public static QuanziHSQLDataMan getDbDataManager() {
		if (dbDataManager == null)
			dbDataManager = new QuanziHSQLDataMan();
		return dbDataManager;
	}

	private QuanziHSQLDataMan() {
	}

	public synchronized void saveActicles(List<QuanziMsg> articles,String channel) {
		if (articles == null || articles.size() == 0)
			return;
		// The list is walked from the end, so articles.get(0) is inserted last.
		for (int i = articles.size() - 1; i >= 0; i--) {
			QuanziMsg article = articles.get(i);
			saveQuanziMsg(article,channel);
		}
	}

	//保存在本地
	public synchronized void saveUniqueQuanziMsg(QuanziMsg article,String channel) {
		// The insert is skipped when a row whose id equals the article's id already exists. The
		// insert does not write an id column.
		if(!isExistActicle(article.getId())){
			String sql = "insert into quanzi_msg(targetId,fromId ,type,updateTime,title,content,channel) values(?,?,?,?,?,?,?)";
			String content = ETMan.getMananger().getGson().toJson(article);
			String targetId = article.getTargetId();
			String fromId = article.getFromId();
			String type = article.getType();
			// The time is stored as text, because every bound parameter is a String.
			String updateTime = article.getUpdateTime()+"";
			String title = article.getTitle();
			getSystemDbContext().executeSQL(sql, new String[] { targetId,fromId, type,updateTime, title,content,channel});
		}
	}

	public synchronized void saveQuanziMsg(QuanziMsg article,String channel) {
		String sql = "insert into quanzi_msg(targetId,fromId ,type,updateTime,title,content,channel) values(?,?,?,?,?,?,?)";
		String content = ETMan.getMananger().getGson().toJson(article);
		String targetId = article.getTargetId();
		String fromId = article.getFromId();
		String type = article.getType();
		String updateTime = article.getUpdateTime()+"";
		String title = article.getTitle();
		getSystemDbContext().executeSQL(sql, new String[] { targetId,fromId, type,updateTime, title,content,channel});
	}

	/**
	 * 分页获取quanzi_msg表中指定channel的消息
	 */
	public synchronized List<QuanziMsg> listQuanziMsg(String channel, int offset, int limit) {
		// offset and limit go straight into the SQL, so they must be non-negative. For example,
		// offset 20 and limit 10 return the 21st to 30th rows by descending id.
		String sql = "select id,content from quanzi_msg where channel = ? order by id desc limit "+ offset + ","
				+ limit;
		List<String[]> results = getSystemDbContext().queryList(sql,
				new String[] {channel});
		List<QuanziMsg> items = new ArrayList<QuanziMsg>();
		for (String[] row : results) {
			try {
				// A row whose JSON fails to parse is silently left out, so the result can be
				// shorter than limit.
				items.add(getQuanziMsg(row));
			} catch (Exception e) {
			}
		}
		return items;
	}

	public QuanziMsg getQuanziMsg(String[] row) {
		// Column 1 is content, matching the select id,content order used by both list queries.
		String json = row[1];
		return ETMan.getMananger().getGson().fromJson(json, QuanziMsg.class);
	}
	/**根据Id判断该消息是否已经存在本地quanzi DB中。
	 */
	public synchronized boolean isExistActicle(Long articleId){
		String sql = "select id,time from quanzi_msg where id = ?";
		// If articleId is null, String.valueOf gives the text "null", which is what gets bound.
		List<String[]> results = getSystemDbContext().queryList(sql, new String[] { String.valueOf(articleId) });
		
		if (results != null && results.size() > 0) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * 根据Id获取quanzi_msg表中的消息内容
	 */
	public synchronized QuanziMsg listQuanziMsg(Long articleId) {
		String sql = "select id,content from  quanzi_msg where id = ? order by id desc";
		List<String[]> results = getSystemDbContext().queryList(sql,
				new String[] {String.valueOf(articleId)});
		QuanziMsg item = null;
		// Returns the first row that parses and stops there; it gives null when nothing matches or
		// no row parses.
		for (String[] row : results) {
			try {
				 item = getQuanziMsg(row);
				 break;
			} catch (Exception e) {
			}
		}
		return item;
	}

}
