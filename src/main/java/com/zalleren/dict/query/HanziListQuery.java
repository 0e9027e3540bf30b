/*
 * Runs a subclass-supplied SQL query for one page of Chinese characters on a worker thread and
 * delivers the list to the listener through a Handler bound to the caller's thread. selectColumns
 * picks either the traditional or the simplified column set, according to the app setting.
 * likeOperator picks equality or LIKE from the keyword, and subclasses use both when they build
 * their SQL. queryList reads eight columns by position into CharRecord items, which are stored as
 * DictEntry.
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
import com.zalleren.dict.storage.CharRecord;
import com.zalleren.dict.storage.DictEntry;
import com.zalleren.dict.storage.ResultListener;

public abstract class HanziListQuery implements DictSearcher{
	protected SQLiteDatabase db = null;
	protected boolean closeDb = false;
	protected ResultListener listener;
	protected abstract String buildSql(String keyword, int offset, int size);
	protected abstract String[] buildArgs(String keyword, int offset, int size);
	private String lang;
	private String itemType;
	
	public HanziListQuery(SQLiteDatabase db, boolean closeDb){
    	this.db = db;
    	this.closeDb = closeDb;
    	lang = AppConfig.getInstance().getContentLang();
    	itemType = "hanzi";
	}

	/**
	 * Both branches return eight columns in the same order: type, unicode, character, phonetic,
	 * radical, stroke count, second stroke count, and Cangjie or Wubi code. queryList depends on
	 * that order.
	 */
	protected String selectColumns(){
		// Read on every call, so the SQL follows the setting in force when it is built.
		boolean isTraditional = AppConfig.getInstance().isTraditional();
		String columns = null;
		if(isTraditional){
			columns = "hanzi.type,hanzi.unicode,hanzi.zi,hanzi.zhuyin,hanzi.bushoutw,hanzi.bihuacounttw,hanzi.bihuacounttw2,hanzi.cang";
		}else{
			columns = "hanzi.type,hanzi.unicode,hanzi.zi,hanzi.pinyin,hanzi.bushoucn,hanzi.bihuacountcn,hanzi.bihuacountcn2,hanzi.wubi";
		}
		return columns;
	}
	
	/**
	 * A LIKE comparison is chosen only when the keyword holds a % wildcard. For example, "木%"
	 * gives " like " and "木" gives " = "; a null keyword gives " = ". The spaces around each word
	 * let the result be joined directly between a column name and a placeholder.
	 */
	protected String likeOperator(String keyword){
		if(keyword == null)
			return " = ";
		if(keyword.indexOf("%")>=0)
			return " like ";
		else
			return " = ";
	}
	

	
	@Override
	public void search(final long token, final String keyword, final int offset, final int size){
		// The Handler binds to the calling thread's Looper, so onResult runs on the thread that
		// called search.
		final Handler handler = new Handler(){
            @Override
            public void handleMessage(Message msg) {
                List<DictEntry> list = (List<DictEntry>) msg.getData().get("list");
                listener.onResult(token, list);
            }     
        };
        
        new Thread() { 
            @Override
            public void run() {  
            	List<DictEntry> list = queryList(keyword, offset, size);
                Message msg = new Message();
                Bundle data = new Bundle();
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
	
    public List<DictEntry> queryList(String keyword,int offset, int size){
    	Cursor cursor = null;
		List<DictEntry> list = new ArrayList<DictEntry>();
    	try{
    		String sql = buildSql(keyword, offset, size);
    		String[] args = buildArgs(keyword, offset, size);
			cursor = db.rawQuery(sql, args);
            while (cursor.moveToNext()) {
                // Item type and language are fixed per instance at construction.
                CharRecord item = new CharRecord(lang, itemType);
                item.setType(cursor.getInt(0));
                item.setUnicode(cursor.getString(1));
                item.setZi(cursor.getString(2));
                // Holds zhuyin or pinyin, depending on which column set selectColumns chose.
                item.setPhonetic(cursor.getString(3));
                item.setRadical(cursor.getString(4));
                item.setStrokeCount(cursor.getInt(5));
				item.setStrokeCount2(cursor.getInt(6));
				item.setCangOrWubi(cursor.getString(7));
				list.add(item);
    		}
			
    	}catch(Exception err){
    		// On failure, the rows read so far are returned.
    		Log.e("LexiconApp", "failed to get list!\n" + err.getMessage());
    	}finally{
    		DbUtils.close(cursor);
    		if(closeDb)
    			DbUtils.close(db);
    	}
		
    	return list;
    }
}
