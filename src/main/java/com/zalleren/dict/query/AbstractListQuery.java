/*
 * Runs a subclass-supplied SQL query for one page of idiom entries on a new worker thread, then
 * hands the resulting list to the registered listener on the thread that called search. Subclasses
 * supply only the SQL text and its bound arguments. queryList turns each row into a DictEntry
 * tagged with the content language read at construction and the item type "chengyu". The listener
 * must be set before a result arrives. When closeDb is set, the database is closed at the end of
 * every query.
 */
package com.zalleren.dict.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import com.zalleren.dict.storage.AppConfig;
import com.zalleren.dict.storage.DictEntry;
import com.zalleren.dict.storage.ResultListener;

public abstract class AbstractListQuery implements DictSearcher{
	protected String tableName = "cy";
	protected SQLiteDatabase db = null;
	protected boolean closeDb = false;
	protected String columns = "id,type,name,pinyin,zhuyin";
	protected ResultListener listener;
	/**
	 * The statement must select id, type, name, pinyin and zhuyin in that order, because queryList
	 * reads the columns by index 0 to 4.
	 */
	protected abstract String buildSql(String keyword, int offset, int size);
	protected abstract String[] buildArgs(String keyword, int offset, int size);
	private String lang;
	private String itemType;
	
	public AbstractListQuery(SQLiteDatabase db, boolean closeDb){
    	this.db = db;
    	this.closeDb = closeDb;
    	// Read once here, so a later change to the content language does not affect entries built
    	// by an existing instance.
    	lang = AppConfig.getInstance().getContentLang();
    	itemType = "chengyu";
	}
	
	@Override
	public void search(final long token, final String keyword, final int offset, final int size){
		// The no-argument Handler binds to the calling thread's Looper, so search must be called
		// from a thread with a Looper, and onResult then runs on that thread.
		final Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                List<DictEntry> list = (List<DictEntry>) msg.getData().get("list");
                listener.onResult(token, list);
            }     
        };
        
        // Each call starts its own thread, so results of overlapping calls can arrive in any
        // order; the token passed back to onResult tells them apart.
        new Thread() { 
            @Override
            public void run() {  
            	List<DictEntry> list = queryList(keyword, offset, size);
                Message msg = new Message();
                Bundle data = new Bundle();
                // The cast holds because queryList always returns an ArrayList.
                data.putSerializable("list", (Serializable) list); 
                msg.setData(data);  
                handler.sendMessage(msg);
            }
        }.start(); 
	}

	@Override
	public void setListener(ResultListener listener){
		this.listener = listener;
	}
	
	/**
	 * 查询列表项目
	 * 该方法查询指定范围的条目记录
	 * 
	 * @param keyword
	 * @param offset
	 * @param size
	 */
    public List<DictEntry> queryList(String keyword,int offset, int size){
    	Cursor cursor = null;
		List<DictEntry> list = new ArrayList<DictEntry>();
    	try{
    		String sql = buildSql(keyword, offset, size);
    		String[] args = buildArgs(keyword, offset, size);
			// If anything fails, the list keeps the rows already read, the error is logged, and
			// the partial list is returned.
			cursor = db.rawQuery(sql, args);
            while (cursor.moveToNext()) {
            	DictEntry item = new DictEntry(lang, itemType);
				//id,type,name,pinyin,zhuyin
            	item.setId(cursor.getInt(0));
            	item.setType(cursor.getInt(1));
            	item.setName(cursor.getString(2));
            	item.setPinyin(cursor.getString(3));
            	item.setZhuyin(cursor.getString(4));
				list.add(item);
    		}
			
    	}catch(Exception err){
    		Log.e("LexiconApp", "failed to get list!\n" + err.getMessage());
    	}finally{
    		// The cursor is closed whether the query succeeded or not.
    		DbUtils.close(cursor);
    		if(closeDb)
    			DbUtils.close(db);
    	}
		
    	return list;
    }

}
