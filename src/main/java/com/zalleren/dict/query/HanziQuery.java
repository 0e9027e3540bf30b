/*
 * Loads one Chinese character with its full detail. The base row comes from the hanzi table; the
 * meaning table joined with pron gives each pronunciation, and under each pronunciation its word
 * classes, each with its ordered definitions. The same load also adds up to ten idioms from
 * chengyu_link that contain the character. The public methods call one another in nested fashion,
 * so every method raises a shared depth counter on entry and lowers it in finally; only the
 * outermost call closes the database when closeDb is set. getRandomItem picks a random row among
 * type=1 characters, using a row count cached across all instances.
 */
package com.zalleren.dict.query;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import com.zalleren.dict.storage.AppConfig;
import com.zalleren.dict.storage.CharRecord;
import com.zalleren.dict.storage.Example;
import com.zalleren.dict.storage.Meaning;
import com.zalleren.dict.storage.Sense;

public class HanziQuery {
    private SQLiteDatabase db = null;
	private boolean closeDb = true;
	private String table = "hanzi";
	/**
	 * Static, so it is shared by every instance for the life of the process. A value of zero or
	 * less means the count is not loaded yet.
	 */
	private static int cachedCount = 0;//缓存type=1的汉字总数
	private String itemType;
	private String lang;
	/** How many of this query's calls are running; the outermost one closes the database. */
	private int depth = 0;

	public HanziQuery(SQLiteDatabase db, boolean closeDb){
		this.db = db;
		this.closeDb = closeDb;
		lang = AppConfig.getInstance().getContentLang();
		itemType = "hanzi";
	}
	
	/**
	 * Indexes follow the 17-column select list used in getRandomItem and getItemByZi, so all
	 * three must stay in step.
	 */
	private CharRecord readHanzi(Cursor cursor){
		CharRecord item = new CharRecord(lang, itemType);
		item.setZi(cursor.getString(0));
		item.setType(cursor.getInt(1));
		item.setUnicode(cursor.getString(2));
		item.setBig5(cursor.getString(3));
		item.setPinyin(cursor.getString(4));
		item.setZhuyin(cursor.getString(5));
		item.setWubi(cursor.getString(6));
		item.setCang(cursor.getString(7));
		item.setBihuaCountCn(cursor.getInt(8));
		item.setBihuaCountCn2(cursor.getInt(9));
		item.setBihuaCountTw(cursor.getInt(10));
		item.setBihuaCountTw2(cursor.getInt(11));
		item.setMeaning(cursor.getString(12));
		item.setBushouTw(cursor.getString(13));
		item.setBushouCn(cursor.getString(14));
		item.setMapType(cursor.getInt(15));
		item.setTzi(cursor.getString(16));
		return item;
	}
	
    /**
     * Only a positive count is cached, so a failed or empty count query is retried on the next
     * call.
     */
    private int getTotalCount(){
    	if(cachedCount <= 0){
    		cachedCount = queryTotalCount();
    	}
    	return cachedCount;
    }
	
	private int queryTotalCount(){
    	int count = 0;
    	Cursor cursor = null;
    	
    	// When this runs inside getRandomItem, depth goes from 1 to 2 and back to 1, so the
    	// finally below leaves the database open for the outer query.
    	depth++;
    	try{
			String sql = "select count(1) from " + table + " where type=1";
			String[] args = new String[]{};
			cursor = db.rawQuery(sql, args);
    		if(cursor.moveToFirst()){
        		count = cursor.getInt(0);
    		}
    	}catch(Exception err){
    		Log.e("LexiconApp", "failed to _getTotalCount!\n" + err.getMessage());
    	}finally{
    		DbUtils.close(cursor);
    		if(--depth == 0 && closeDb)
    			DbUtils.close(db);
    	}
    	return count;
    }

    private int randomOffset(){
    	int size = getTotalCount();
    	// nextInt may be negative, so the remainder lies strictly between -size and size, and abs
    	// maps it into 0 to size-1. For example, -7 % 5 = -2 gives 2. A size of zero throws
    	// ArithmeticException, which getRandomItem catches and logs, returning null.
    	int offset = Math.abs(new Random().nextInt() % size);
    	if(offset >= size)
    		offset = 0;
    	return offset;
	}

    public CharRecord getRandomItem(){
		CharRecord result = null;
		Cursor c = null;
    	// Incremented before randomOffset, so the nested count query does not close the database
    	// this query still needs.
    	depth++;
    	try{
    		int offset = randomOffset();
    		String columns = "zi,type,unicode,big5,pinyin,zhuyin,wubi,cang,bihuacountcn,bihuacountcn2,bihuacounttw,bihuacounttw2,meaning,bushoutw,bushoucn,maptype,tzi";
			String sql = "select " + columns + " from " + table + " where type=1";
	    	// SQLite's "limit offset,count" form skips offset rows and returns one.
	    	sql += " limit " + offset + ",1";
			String[] args = new String[]{};
    		c = db.rawQuery(sql, args);
    		if(c.moveToFirst()){
    			// The selected columns match readHanzi's indices.
    			result = readHanzi(c);
    			// The pronunciation lookup is keyed by unicode and the idiom lookup by character.
    			// Both nest inside this call, so the database stays open until this finally runs.
    			result.setMeanings(getPronList(result.getUnicode()));
    			result.setChengyus(getChengyuList(result.getZi()));
    		}
			
    	}catch(Exception err){
    		Log.e("LexiconApp", "failed to getRandomItem!\n" + err.getMessage());
    	}finally{
    		DbUtils.close(c);
    		if(--depth == 0 && closeDb)
    			DbUtils.close(db);
    	}
    	
    	return result;
    }
	
	
	/**
	 * 根据汉字获取详细数据，包括读音、义项和相关成语
	 * 
	 * @param item 查找的汉字
	 * @return 包含该字所有信息的CharRecord，未找到时返回null
	 */
	public CharRecord getItemByZi(String item){
	    // Stays null when no row matches or a query fails.
	    CharRecord result = null;
	    Cursor c = null;
	    depth++;
	    try{
	    	String columns = "zi,type,unicode,big5,pinyin,zhuyin,wubi,cang,bihuacountcn,bihuacountcn2,bihuacounttw,bihuacounttw2,meaning,bushoutw,bushoucn,maptype,tzi";
			String sql = "select " + columns + " from "+table+" where zi=?";
			String[] args = {item};
			c = db.rawQuery(sql, args);
			if(c.moveToFirst()){
				result = readHanzi(c);
				result.setMeanings(getPronList(result.getUnicode()));
    			result.setChengyus(getChengyuList(result.getZi()));
			}
	    }catch(Exception err){
	    	Log.e("LexiconApp","failed to get item by zi!" + "(zi is "+ item +")\n" + err.getMessage());
	    }finally{
    		DbUtils.close(c);
    		if(--depth == 0 && closeDb)
    			DbUtils.close(db);
	    }
	    return result;
	}

	
	/**
	 * 获取汉字在某一读音下的所有词性和义项
	 * unicode与读音确定为一条记录
	 * 
	 * @param id 汉字的unicode值
	 * @param pronSeq 读音序号
	 */
	public List<Sense> getWordclassList(String id, int pronSeq){
	    List<Sense> results = new ArrayList<Sense>();
	    Sense ret;
		Cursor c = null;
		depth++;
		try{
			// distinct collapses the many meaning rows that share a word class into one row, so
			// each word class yields one Sense.
			String columns = "distinct meaning.wordclass,meaning.wordclassseq,wordclass.name wordclassname";
			String tables = "meaning ";
			// A left join keeps word classes that have no name in the wordclass table; for those,
			// the name column reads as null.
			String join = " left join wordclass on meaning.wordclass=wordclass.code";//could be no entry matched in wordclass table
	    	// Only unicode is bound as an argument; pronSeq is an int joined into the SQL text.
	    	String where = "unicode="+"?"+" and pronseq="+pronSeq;
			String[] args = new String[]{id};
	    	String orderBy = "wordclassseq";
	    			
	    	String sql = "select "+columns+" from "+tables + join+" where "+where+" order by "+orderBy;
			c = db.rawQuery(sql, args);
			while(c.moveToNext()){
				ret = new Sense();
				ret.setTitle(c.getString(0));
				ret.setIndex(c.getInt(1));
				ret.setWordClass(c.getString(2));
				// Each Sense issues its own definitions query. A character with 2 pronunciations
				// and 3 word classes each costs getPronList 1 + 2 + 6 = 9 queries.
				ret.setItems(getMeaningList(id, pronSeq, ret.getIndex()));
				results.add(ret);
			}
		}catch(Exception err){
			Log.e("LexiconApp","failed to getWordclassList by unicode!" + "(unicode is "+ id +")\n" + err.getMessage());
		}finally{
			DbUtils.close(c);
    		if(--depth == 0 && closeDb)
    			DbUtils.close(db);
		}

		return results;		
	}

	/**
	 * 获取汉字在某一读音、某一词性下的所有词条
	 * 
	 * @param unicode 汉字的unicode值
	 * @param pronSeq 读音序号
	 * @param wordClassSeq 词性序号
	 */
	public List<Example> getMeaningList(String unicode, int pronSeq, int wordClassSeq){
		List<Example> results = new ArrayList<Example>();
	    Example ret;
		Cursor c = null;
		depth++;
		try{
			String columns = "meaning,zitw,meaningseq";
			String tables = "meaning";
	    	// The three keys select the definitions of one word class under one pronunciation,
	    	// ordered by meaningseq.
	    	String where = "unicode="+"?"+" and pronseq="+pronSeq+" and wordclassseq="+wordClassSeq;
			String[] args = new String[]{unicode};
	    	String orderBy = "meaningseq";
	    	String sql = "select "+columns+" from "+tables +" where "+where+" order by "+orderBy;
			c = db.rawQuery(sql, args);
			while(c.moveToNext()){
				ret = new Example();
				ret.setMeaning(c.getString(0));
				ret.setZitw(c.getString(1));
				ret.setSeq(c.getInt(2));
				results.add(ret);
			}
		}catch(Exception err){
			Log.e("LexiconApp","failed to getMeaningList by unicode!" + "(unicode is "+ unicode +")\n" + err.getMessage());
		}finally{
			DbUtils.close(c);
    		if(--depth == 0 && closeDb)
    			DbUtils.close(db);		
		}

		return results;		
	}

	/**
	 * 使用chengyu_link表，查找10个含有此字的成语
	 * @param hanzi
	 */
	public List<String> getChengyuList(String hanzi){
		List<String> results = new ArrayList<String>();
		Cursor c = null;
		depth++;
		try{
			String columns = "name";
			String table = "chengyu_link";
	    	String where = "name like ?";
			// The % on both sides matches names that contain the character anywhere; the limit
			// caps the result at ten rows, with no ordering.
			String[] args = new String[]{"%" + hanzi + "%"};
			String sql = "select "+columns+" from "+table +" where "+where + " limit 0, 10";
			c = db.rawQuery(sql, args);
			while(c.moveToNext()){
				results.add(c.getString(0));
			}
		}catch(Exception err){
			Log.e("LexiconApp","failed to getChnegyuList by unicode!" + "(hanzi is "+ hanzi +")\n" + err.getMessage());
		}finally{
			DbUtils.close(c);
    		if(--depth == 0 && closeDb)
    			DbUtils.close(db);		
		}
		return results;
	}	
	
	/**
	 * 获取汉字的所有读音
	 * 
	 * @param unicode
	 */
	public List<Meaning> getPronList(String unicode){
		List<Meaning> results = new ArrayList<Meaning>();
		Cursor c = null;
	    Meaning p;
		depth++;
		try{
			// distinct leaves one row per pronunciation, ordered by pronseq.
			String columns = "distinct meaning.pron,meaning.pronseq,pron.pinyin,pron.zhuyin,pron.tone";
			String tables = "meaning ";
			String join = " left join pron on meaning.pron=pron.pron";
	    	String where = "unicode="+"?";
	    	String orderBy = "pronseq";
	    	
			String[] args = new String[]{unicode};
	    			
	    	String sql = "select "+columns+" from "+tables + join+" where "+where+" order by "+orderBy;
			c = db.rawQuery(sql, args);
			while(c.moveToNext()){
				p = new Meaning();
				p.setPron(c.getString(0));
				p.setPronSeq(c.getInt(1));
				p.setPinyin(c.getString(2));
				p.setZhuyin(c.getString(3));
				p.setTone(c.getInt(4));
				// Fills the pronunciation's senses by nesting getWordclassList, which in turn
				// nests getMeaningList.
				p.setSenses(getWordclassList(unicode, p.getPronSeq()));
				results.add(p);
			}
			
		}catch(Exception err){
			Log.e("LexiconApp","failed to getPronList by unicode!" + "(unicode is "+ unicode +")\n" + err.getMessage());
		}finally{
			DbUtils.close(c);
    		if(--depth == 0 && closeDb)
    			DbUtils.close(db);
		}
		return results;
	}
}
