/*
 * Looks up a word in the ciyu table by its exact name and folds every matching row into one
 * CharRecord. getListByName reads the rows ordered by pronseq. getItemByName turns each row into a
 * Meaning holding one Sense, which holds one Example carrying that row's meaning text; it also
 * copies the first row's pronunciation to the top-level record. There is no depth counter: with
 * closeDb set, getListByName closes the database in its own finally before getItemByName's finally
 * closes it again.
 */
package com.zalleren.dict.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

import com.zalleren.dict.storage.AppConfig;
import com.zalleren.dict.storage.CharRecord;
import com.zalleren.dict.storage.Example;
import com.zalleren.dict.storage.Meaning;
import com.zalleren.dict.storage.Sense;

/**
 * 通过词条名称获取记录
 *
 */
public class ItemByNameQuery {
    private SQLiteDatabase db = null;
	private boolean closeDb = true;
	private String table = "ciyu";
	private String itemType;
	private String lang;

	public ItemByNameQuery(SQLiteDatabase db, boolean closeDb){
		this.db = db;
		this.closeDb = closeDb;
		lang = AppConfig.getInstance().getContentLang();
		itemType = "ciyu";
	}
	
	/**
	 * Indices follow the column list in getListByName: name, pronseq, pinyin, zhuyin, meaning,
	 * pron.
	 */
	private CharRecord readItem(Cursor cursor){
		CharRecord item = new CharRecord(lang, itemType);
		item.setZi(cursor.getString(0));
		item.setPronSeq(cursor.getInt(1));
		item.setPinyin(cursor.getString(2));
		item.setZhuyin(cursor.getString(3));
		item.setMeaning(cursor.getString(4));
		item.setPron(cursor.getString(5));
		return item;
	}

	public CharRecord getItemByName(String item){
	    List<CharRecord> allList;
	    // Always returned non-null. When nothing matches, it carries only the name and an empty
	    // meaning list.
	    CharRecord result = new CharRecord(lang, itemType);
	    result.setZi(item);
	    try{
			allList = getListByName(item);
			List<Meaning> pronList = new ArrayList<Meaning>();
			int seq = 0;
			for(CharRecord m: allList){
				Meaning pron = new Meaning();
				Example ex = new Example();
				ex.setMeaning(m.getMeaning());
				List<Example> items = new ArrayList<Example>();
				items.add(ex);
				Sense s = new Sense();
				s.setItems(items);
				List<Sense> senses = new ArrayList<Sense>();
				senses.add(s);
				pron.setSenses(senses);
				pron.setPron(m.getPron());
				pron.setPinyin(m.getPinyin());
				// Sequence numbers are renumbered from 0 by row position rather than taken from
				// the stored pronseq; rows stored as 1 and 2 become 0 and 1.
				pron.setPronSeq(seq);
				pron.setZhuyin(m.getZhuyin());
				// The first row, the lowest pronseq, gives the record its headline pronunciation.
				if(seq == 0){
					result.setPinyin(m.getPinyin());
					result.setPron(m.getPron());
					result.setPronSeq(seq);
					result.setZhuyin(m.getZhuyin());
				}
				pronList.add(pron);
				seq++;
			}
			result.setMeanings(pronList);
	    }catch(Exception err){
	    	Log.e("LexiconApp","failed to getItemByName!" + "(name is "+ item +")\n" + err.getMessage());
	    }finally{
    		DbUtils.close((Cursor)null);
    		if(closeDb)
    			DbUtils.close(db);
	    }
	    return result;
	}

	
	
	/**
	 * 根据词条获取记录列表
	 * 
	 * @param item
	 */
	public List<CharRecord> getListByName(String item){
		List<CharRecord> result = new ArrayList<CharRecord>();
		Cursor c = null;
		try{
			String columns = "name,pronseq,pinyin,zhuyin,meaning,pron";
			// The ordering here fixes the order of the meaning list, and which row counts as
			// first, in getItemByName.
			String sql = "select " + columns + " from "+table+" where name=? order by pronseq";
			String[] args = new String[]{item};
			c = db.rawQuery(sql, args);
			while(c.moveToNext()){
				result.add(readItem(c));
			}
		}catch(Exception err){
			Log.e("LexiconApp","failed to getListByName!" + "(name is "+ item +")\n" + err.getMessage());
		}finally{
			DbUtils.close(c);
    		if(closeDb)
    			DbUtils.close(db);		
		}

		return result;		
	}
}
