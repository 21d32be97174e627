/*
 * Unit tests, without Robolectric, for the ArticleTypes predicates and for ReflectionUtil filling
 * TataActicle objects from the untyped maps Gson returns. item() is the shared path: it parses
 * lenient JSON into a HashMap and fills one TataActicle from it. The predicate tests cover a
 * matching item, non-matching items, a missing target and empty lists. The list test checks how
 * numbers and nested objects are turned into the field types.
 */
package com.tormevex.etata;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.tormevex.base.ETMan;
import com.tormevex.base.util.ReflectionUtil;
import com.tormevex.ebase.data.TataActicle;

import org.junit.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ArticleTypesTest {
    static TataActicle item(String json) {
        // Parsed into a raw HashMap, Gson gives numbers as Double and nested objects as maps, so
        // the field conversion is left to ReflectionUtil.
        Map<String, Object> map = ETMan.getMananger().getGson().fromJson(json, HashMap.class);
        return (TataActicle) ReflectionUtil.fillObjectByReflect(TataActicle.class, map);
    }

    @Test
    public void videoBaikeNeedsABaikeItemWhoseTargetIsAVideo() {
        assertTrue(ArticleTypes.isVideoBaike(item("{type:'baike',target:{type:'video'}}")));
        // A baike item counts as a video whether its target type is video or videolisten; text, or
        // a type other than baike, does not.
        assertTrue(ArticleTypes.isVideoBaike(item("{type:'baike',target:{type:'videolisten'}}")));
        assertFalse(ArticleTypes.isVideoBaike(item("{type:'baike',target:{type:'text'}}")));
        assertFalse(ArticleTypes.isVideoBaike(item("{type:'read',target:{type:'video'}}")));
        // no target: the parse fails, which counts as not a video
        assertFalse(ArticleTypes.isVideoBaike(item("{type:'baike'}")));
    }

    @Test
    public void allChecksHoldForAnEmptyListAndFailOnOneOtherItem() {
        List<TataActicle> none = new ArrayList<TataActicle>();
        // Every "all" check holds for an empty list, since no item fails it.
        assertTrue(ArticleTypes.allBook(none));
        assertTrue(ArticleTypes.allVideoBaike(none));
        assertTrue(ArticleTypes.allListenOrMenu(none));
        TataActicle book = item("{type:'book'}");
        TataActicle video = item("{type:'baike',target:{type:'video'}}");
        TataActicle menu = item("{type:'tatamenu'}");
        TataActicle listenMenu = item("{type:'listenmenu'}");
        assertTrue(ArticleTypes.allBook(Arrays.asList(book, book)));
        assertFalse(ArticleTypes.allBook(Arrays.asList(book, menu)));
        assertTrue(ArticleTypes.allVideoBaike(Arrays.asList(video, video)));
        assertFalse(ArticleTypes.allVideoBaike(Arrays.asList(video, book)));
        // The listen-or-menu check accepts tatamenu and listenmenu items mixed in one list.
        assertTrue(ArticleTypes.allListenOrMenu(Arrays.asList(menu, listenMenu)));
        assertFalse(ArticleTypes.allListenOrMenu(Arrays.asList(menu, video)));
    }

    @Test
    public void theServerListIsFilledWithGsonNumbersTurnedIntoTheFieldTypes() {
        Map<String, Object> map = ETMan.getMananger().getGson().fromJson(
                "{datas:[{id:-1,title:'book',viewType:'book_category',acticles:[{id:3001,num:2,viewTimes:12}]},"
                        + "{id:7,right:{id:8},target:{id:7,name:'x'}}]}", HashMap.class);
        // Reads the "datas" array and fills one TataActicle per element, nested acticles and right
        // included.
        List<TataActicle> list = ReflectionUtil.fillMapByReflect(TataActicle.class, map);
        assertEquals(2, list.size());
        // The Gson number -1.0 becomes Long -1 for the id field.
        assertEquals(Long.valueOf(-1), list.get(0).getId());
        assertEquals("book_category", list.get(0).viewType);
        TataActicle child = list.get(0).acticles.get(0);
        assertEquals(Long.valueOf(3001), child.getId());
        assertEquals(2, child.getNum());
        // viewTimes 12 renders as "12次浏览".
        assertEquals("12次浏览", child.toViewTimesStr());
        assertEquals(Long.valueOf(8), list.get(1).right.getId());
        // target stays a plain map, so its fields are read by key.
        assertEquals("x", ((Map) list.get(1).getTarget()).get("name"));
        // no "datas": an empty list
        assertTrue(ReflectionUtil.fillMapByReflect(TataActicle.class, new HashMap<String, Object>()).isEmpty());
    }
}
