/*
 * Mutable holder for one phone contact and its search state. The name, index letter, numbers and
 * pinyin forms are set while loading. Each search rewrites the match fields, so the list adapter
 * can pick which number to show and which span to highlight.
 */
package com.ym.gcrm.model;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机联系人
 */
public class ContactsBean {
    private String name;
    //索引字母，非 A-Z 为 "#"
    private String pinyinFirst;
    /**
     * Starts empty and has no setter; numbers are added through the returned list itself.
     */
    private ArrayList<String> numberList = new ArrayList<>();
    //每个字的拼音
    private List<String> namePinyinList = new ArrayList<>();
    //全拼
    private String namePinYin;
    //拼音首字母
    private String matchPin;
    //0 未匹配，1 匹配姓名，2 匹配号码
    private int matchType;
    /**
     * Start and end offsets, with end exclusive, into the name for type 1 or into the shown number
     * for type 2. The adapter clamps them to the text.
     */
    private int highlightedStart;
    private int highlightedEnd;
    //匹配到的号码下标
    private int showNumberIndex;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPinyinFirst() {
        return pinyinFirst;
    }

    public void setPinyinFirst(String pinyinFirst) {
        this.pinyinFirst = pinyinFirst;
    }

    public ArrayList<String> getNumberList() {
        return numberList;
    }

    /**
     * Also starts empty with no setter, so callers fill the returned list directly.
     */
    public List<String> getNamePinyinList() {
        return namePinyinList;
    }

    public String getNamePinYin() {
        return namePinYin;
    }

    public void setNamePinYin(String namePinYin) {
        this.namePinYin = namePinYin;
    }

    public String getMatchPin() {
        return matchPin;
    }

    public void setMatchPin(String matchPin) {
        this.matchPin = matchPin;
    }

    public int getMatchType() {
        return matchType;
    }

    public void setMatchType(int matchType) {
        this.matchType = matchType;
    }

    public int getHighlightedStart() {
        return highlightedStart;
    }

    public void setHighlightedStart(int highlightedStart) {
        this.highlightedStart = highlightedStart;
    }

    public int getHighlightedEnd() {
        return highlightedEnd;
    }

    public void setHighlightedEnd(int highlightedEnd) {
        this.highlightedEnd = highlightedEnd;
    }

    /**
     * Index into numberList; it is read only when the match type is 2.
     */
    public int getShowNumberIndex() {
        return showNumberIndex;
    }

    public void setShowNumberIndex(int showNumberIndex) {
        this.showNumberIndex = showNumberIndex;
    }
}
