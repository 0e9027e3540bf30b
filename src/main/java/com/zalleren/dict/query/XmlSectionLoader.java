/*
 * Loads a radical index from an XML asset file into one flat list for display. Each section
 * becomes a header CharRecord with the section title, followed by one CharRecord per item, parsed
 * from a semicolon-separated line. search runs the load on a worker thread and stores the list in
 * the shared items field. It then posts only the token; WeakHandler reads the list back from the
 * loader and passes it to the listener on the thread that called search.
 */
package com.zalleren.dict.query;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import com.zalleren.dict.storage.AppConfig;
import com.zalleren.dict.storage.CharRecord;
import com.zalleren.dict.storage.DictEntry;
import com.zalleren.dict.storage.ResultListener;

/**
 * 加载部首索引XML文件
 */
public class XmlSectionLoader implements DictSearcher{
	protected ResultListener listener;
	private Context context;
	/**
	 * Written by the worker thread before it posts its message and read by WeakHandler when the
	 * message is handled, so it holds the most recently loaded list.
	 */
	List<DictEntry> items;
	
	public XmlSectionLoader(Context context){
		this.context = context;
	}

	
    public List<DictEntry> loadBushouIndex(final String bushou, final int from, final int to) {
		List<DictEntry> items = new ArrayList<DictEntry>();
    	InputStream indexFile = null;
    	DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    	try {
    		String uri = AppConfig.getInstance().getAssetDir() + "indexdata/bushou/"; 
    		// The file name is the radical lowercased plus ".xml"; for example, "Shui" opens
    		// "shui.xml" under indexdata/bushou/ in the asset directory. A null radical throws
    		// here and yields an empty list.
    		String fileName = bushou.toLowerCase() + ".xml";
    		String sectionPath = uri + fileName;
    		DocumentBuilder builder;
    		builder = factory.newDocumentBuilder();
    		indexFile = context.getResources().getAssets().open(sectionPath);
			Document doc= builder.parse(indexFile);
			Element root = doc.getDocumentElement();

			NodeList sections = root.getElementsByTagName("section");
			int sectionIndex = 0;
			while(sectionIndex < sections.getLength()){
				// Header entries carry only the title and the section index. Item entries also
				// carry their index within the section, so a position in the flat list can be
				// mapped back to its section and item.
				CharRecord dict = new CharRecord(AppConfig.getInstance().getContentLang(), "hanzi");
				dict.setHeader(true);
				
				Element e = (Element)sections.item(sectionIndex);
				Element etitle = (Element)e.getElementsByTagName("title").item(0);
				// The title is taken from the first child node's text.
				dict.setZi(etitle.getFirstChild().getNodeValue());
				dict.setSectionIndex(sectionIndex);
				items.add(dict);
				
				Element eitems = (Element)e.getElementsByTagName("items").item(0);
				int itemSize = eitems.getElementsByTagName("item").getLength();
				int itemIndex = 0;
				while(itemIndex < itemSize){
					Element item = (Element)eitems.getElementsByTagName("item").item(itemIndex);
					dict = new CharRecord(AppConfig.getInstance().getContentLang(), "hanzi");
					dict.setHeader(false);
					// The pattern splits on each single semicolon. Fields 0 to 4 are unicode,
					// type, character, phonetic and radical, fields 6 and 7 are stroke counts, and
					// field 5 is not read. A line with fewer than eight fields, or a non-numeric
					// count, throws and ends the whole load.
					String[] fields = item.getFirstChild().getNodeValue().split("[;]{1}");
					dict.setUnicode(fields[0]);
					dict.setType(Integer.parseInt(fields[1]));
					dict.setZi(fields[2]);
					dict.setPhonetic(fields[3]);
					dict.setRadical(fields[4]);
					//stroke count for mainland
					dict.setStrokeCount(Integer.parseInt(fields[6]));
					//strokes outside the radical
					dict.setStrokeCount2(Integer.parseInt(fields[7]));
					dict.setSectionIndex(sectionIndex);
					dict.setItemIndex(itemIndex);
					items.add(dict);
					itemIndex++;
				}
				sectionIndex++;					
			}
			
    	} catch (Exception e1) {
			e1.printStackTrace();
		} finally{
			// The asset stream is closed whether or not parsing succeeded.
			try {
				if(indexFile != null)
					indexFile.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
    	return items;
    }

    
	@Override
	public void search(final long token, final String keyword, final int offset, final int size){
		// Created on the calling thread, so that thread needs a Looper, and onResult runs on it.
		final Handler handler = new WeakHandler(this);
		new Thread(){
			@Override
			public void run(){ 
				// Stored before the message is sent, so the handler finds this list when it runs.
				items = loadBushouIndex(keyword, offset, size);
				Message msg = new Message();
				Bundle data = new Bundle();
				data.putLong("token", token);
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
	 * Static and holding the loader only weakly, so a pending message does not keep the loader
	 * reachable.
	 */
	static class WeakHandler extends Handler
    {
        WeakReference<XmlSectionLoader> ownerRef;
        WeakHandler(XmlSectionLoader owner){
        	ownerRef = new WeakReference<XmlSectionLoader>(owner);
        }
        
        @Override
        public void handleMessage(Message msg) {
        	XmlSectionLoader owner = ownerRef.get();
        	// Once the loader is collected, its result is dropped.
        	if (owner == null)
        		return;
            long token = msg.getData().getLong("token");
            owner.listener.onResult(token, owner.items);
        }
    }	
}
