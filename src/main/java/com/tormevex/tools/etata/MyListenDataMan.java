/*
 * Collects the user's favourites from several stores into one flat list of TataActicle rows:
 * radios, books, albums from two menu stores, listen articles, read articles, and baike articles
 * when a user is signed in. Each group that is not empty is preceded by a header row with id -1,
 * which the adapter shows as a category label. Rows carry a type string and often a target object.
 * delete picks the owning store from the target's class first and the type flags second, so the
 * way listFavors wraps each kind must match those checks. Callers reach it through a lazily
 * created singleton.
 */
package com.tormevex.tools.etata;

import com.tormevex.baike.BaikeHSQLDataMan;
import com.tormevex.base.ETMan;
import com.tormevex.base.http.SuperDataMan;
import com.tormevex.base.util.ReflectionUtil;
import com.tormevex.ebase.data.BaikeActicle;
import com.tormevex.ebase.data.Book;
import com.tormevex.ebase.data.ListenActicle;
import com.tormevex.ebase.data.Radio;
import com.tormevex.ebase.data.RadioDataMan;
import com.tormevex.ebase.data.ReadActicle;
import com.tormevex.ebase.data.TataActicle;
import com.tormevex.ebook.db.BookHSQLDataMan;
import com.tormevex.listen.ListenDataMan;
import com.tormevex.listen.ListenMenuDataMan;
import com.tormevex.read.ReadDataMan;
import com.tormevex.user.User;
import com.tormevex.user.UserDataMan;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MyListenDataMan extends SuperDataMan {

	private static MyListenDataMan dataMan;

	private MyListenDataMan() {
	}

	/**
	 * synchronized keeps two threads from each creating an instance on first use.
	 */
	public static synchronized MyListenDataMan getDataMan() {
		if (dataMan == null) {
			dataMan = new MyListenDataMan();
		}
		return dataMan;
	}

	public List<TataActicle> listFavors() {
		List<TataActicle> acticles = new ArrayList<TataActicle>();
		
		//radio
        List<Radio> radios = RadioDataMan.getDataMan().listFavorRadio();
        // The header is added only when the group has rows, so an empty group shows nothing.
        if(radios.size()>0){
        	TataActicle tataActicle = new TataActicle();
        	tataActicle.setTitle("电台");
        	tataActicle.setId(-1L);
            acticles.add(tataActicle);
        }
        for(Radio radio: radios){
            TataActicle tataActicle = new TataActicle();
            tataActicle.setTitle(radio.getName());
            tataActicle.setId(radio.getId());
            tataActicle.setImgUrl(radio.getImgUrl());
            // delete relies on this Radio target to take the radio branch.
            tataActicle.setTarget(radio);
            tataActicle.setSubtitle(radio.getRemark());
            tataActicle.setType("radio");
            acticles.add(tataActicle);
        }
        
        // book
        List<Book> favorBooks = BookHSQLDataMan.getDbDataManager().listFavoriteSimpleBook();
        
        if(favorBooks.size()>0){
        	TataActicle tataActicle = new TataActicle();
        	tataActicle.setTitle("图书");
        	tataActicle.setId(-1L);
            acticles.add(tataActicle);
        }
        for(Book book: favorBooks){
            TataActicle tataActicle = new TataActicle();
            tataActicle.setTitle(book.getTitle());
            // Example: category "X", 20 chapters and subtitle "Y" give "X \n 共20章\nY" across three
            // lines.
            tataActicle.setSubtitle(book.getCategory() + " \n 共"+book.getChapterNum()+"章" + "\n"+ book.getSubtitle());
            tataActicle.setId(book.getId());
            tataActicle.setImgUrl(book.getMainImage());
            tataActicle.setBigImgUrl(book.getBigImgUrl());
            tataActicle.setTarget(book);
            tataActicle.setType("book");
            acticles.add(tataActicle);
        }
        
        // listenmenu
        List<TataActicle> listenMenus = ListenMenuDataMan.getDataMan().listFavors();
        // Both album sources share one header, and their rows are already TataActicle, so they are
        // added unchanged. The TingshuDataMan rows are appended to the list that ListenMenuDataMan
        // returned.
        listenMenus.addAll(TingshuDataMan.getDataMan().listFavors());
        if(listenMenus.size()>0){
        	TataActicle tataActicle = new TataActicle();
        	tataActicle.setTitle("专辑");
        	tataActicle.setId(-1L);
            acticles.add(tataActicle);
        }
        acticles.addAll(listenMenus);
		
		//listen
		List<ListenActicle> mListenActicles = ListenDataMan.getListenDataMan().listFavors();
		if(mListenActicles.size()>0){
			TataActicle tataActicle = new TataActicle();
			tataActicle.setTitle("听力");
			tataActicle.setId(-1L);
			acticles.add(tataActicle);
		}
        for(ListenActicle listenActicle: mListenActicles){
            TataActicle tataActicle = new TataActicle();
            tataActicle.setTitle(listenActicle.getTitle());
            tataActicle.setId(listenActicle.getId());
            tataActicle.setImgUrl(listenActicle.getImgUrl());
            tataActicle.setSubtitle(listenActicle.getMenuName());
            tataActicle.setType("listen");
            acticles.add(tataActicle);
            
            // target is stored as a plain map copy of the article
            String json = ETMan.getMananger().getGson().toJson(listenActicle);
            Map<String, String> mapActicle = (Map<String, String>) ETMan.getMananger().getGson().fromJson(json, HashMap.class);
            tataActicle.setTarget(mapActicle);
        }
        
        // read
        List<ReadActicle> mReadActicles = ReadDataMan.getReadDataMan().listFavors();
        if(mReadActicles.size()>0){
        	TataActicle tataActicle = new TataActicle();
        	tataActicle.setTitle("阅读");
        	tataActicle.setId(-1L);
            acticles.add(tataActicle);
        }
        for(ReadActicle readActicle: mReadActicles){
            TataActicle tataActicle = new TataActicle();
            tataActicle.setTitle(readActicle.getTitle());
            tataActicle.setId(readActicle.getId());
            tataActicle.setImgUrl(readActicle.getImgUrl());
            tataActicle.setSubtitle(readActicle.getSubtitle());
            tataActicle.setType("read");
            // Read rows have no target, so delete finds them through isRead.
            acticles.add(tataActicle);
        }

        User user = UserDataMan.getUserDataMan().getUser();
        // Baike favourites are looked up by the user's openId, so with no user the group is left
        // out entirely.
        if (user != null) {
            // baike
            List<BaikeActicle> baikeActicles = BaikeHSQLDataMan.getDbDataManager().listFavoriteActicle(user.getOpenId(), 0, 1000);
            if(baikeActicles.size()>0){
            	TataActicle tataActicle = new TataActicle();
            	tataActicle.setTitle("百科");
            	tataActicle.setId(-1L);
            	acticles.add(tataActicle);
            }
            for(BaikeActicle baikeActicle: baikeActicles){
                TataActicle tataActicle = new TataActicle();
                tataActicle.setTitle(baikeActicle.getTitle());
                tataActicle.setId(baikeActicle.getId());
                tataActicle.setImgUrl(baikeActicle.getImgUrl());
                tataActicle.setTarget(baikeActicle);
                tataActicle.setSubtitle(baikeActicle.getCategoryLabel());
                tataActicle.setType("baike");
                acticles.add(tataActicle);
            }
        }
        
		return acticles;
	}
	
	public void delete(TataActicle acticle) {
		Object target = acticle.getTarget();
		// Header rows (id -1) and rows without an id are ignored.
		if (acticle != null && acticle.getId() != null && acticle.getId() >= 0) {
			// Class checks on the target come before the type flags; a listen row's target is a
			// Map, so it needs the isListen test as well.
			if (target instanceof BaikeActicle) {
				BaikeHSQLDataMan.getDbDataManager().deleteFavoriteActicle(acticle.getId());
			} else if (target instanceof ListenActicle) {
				ListenDataMan.getListenDataMan().removeFavor((ListenActicle)target);
			} else if (acticle.isListen() && target instanceof Map) {
				// listFavors keeps a listen favourite's target as a map copy of the article
				ListenDataMan.getListenDataMan().removeFavor((ListenActicle) ReflectionUtil.fillObjectByReflect(ListenActicle.class, (Map<String, Object>) target));
			} else if (target instanceof Radio) {
				// Radios, albums and read articles are removed by their id as a string.
				RadioDataMan.getDataMan().removeFavor(String.valueOf(acticle.getId()));
			} else if (acticle.isTataMenu()) {
				// isTataMenu is tested before isListenMenu, so a row that matches both goes to
				// TingshuDataMan.
				TingshuDataMan.getDataMan().removeFavor(String.valueOf(acticle.getId()));
			} else if (acticle.isListenMenu()) {
				ListenMenuDataMan.getDataMan().removeFavor(String.valueOf(acticle.getId()));
			} else if (acticle.isRead()) {
				ReadDataMan.getReadDataMan().removeFavor(String.valueOf(acticle.getId()));
			} else if (acticle.isBook()) {
				// Only the id is set on the Book passed to deleteFavoriteBook.
				Book book = new Book();
				book.setId(acticle.getId());
				BookHSQLDataMan.getDbDataManager().deleteFavoriteBook(book);
			}
			
		}
		
	}

}
