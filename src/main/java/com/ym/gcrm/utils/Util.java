/*
 * Reads phone rows from the system contacts provider, turns each into a ContactsBean carrying the
 * display name, its pinyin forms and one number, and sorts the list by index letter.
 * getContactData drives the flow: it queries, fills pinyin through getPinyinList only for
 * non-empty names, adds the number, then sorts with SortByPinyin. transformPinYin applies the same
 * uppercase per-character conversion to any text.
 */
package com.ym.gcrm.utils;

import android.content.Context;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.text.TextUtils;

import com.github.promeg.pinyinhelper.Pinyin;
import com.ym.gcrm.model.ContactsBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

public class Util {
    private static final String NAME = ContactsContract.Contacts.DISPLAY_NAME;
    private static String indexStr = "ABCDEFGHIJKLMNOPQRSTUVWXYZ";

    /**
     * Appends to the caller's list and returns that same list. One bean is made per phone row, so
     * a contact with two numbers yields two beans.
     */
    public static ArrayList<ContactsBean> getContactData(Context context, ArrayList<ContactsBean> list) {
        // Rows come back ordered by the provider's primary sort key, and that order survives
        // within each letter group because Collections.sort is stable.
        Cursor cursor = context.getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                null,
                null,
                null,
                ContactsContract.CommonDataKinds.Phone.SORT_KEY_PRIMARY);
        while (cursor.moveToNext()) {
            ContactsBean bean = new ContactsBean();
            String name = cursor.getString(cursor.getColumnIndex(NAME));
            bean.setName(name);
            // getPinyinList reads the first pinyin character, so it must not see an empty name.
            if (!TextUtils.isEmpty(bean.getName())) {
                getPinyinList(bean);
            } else {
                bean.setPinyinFirst("#");
            }
            String number = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
            // A phone row with no number is skipped.
            if (number == null) continue;
            // Spaces are stripped so a number such as "138 0000 0000" is stored as "13800000000".
            number = number.replace(" ", "");
            bean.getNumberList().add(number);
            list.add(bean);
        }
        cursor.close();
        Collections.sort(list, new SortByPinyin());
        return list;
    }

    // Fills the bean with the full pinyin, the per-character pinyin, the initials
    // and the index letter used for grouping ("#" when not A-Z).
    private static void getPinyinList(ContactsBean bean) {
        StringBuffer total = new StringBuffer();
        StringBuffer firstLetter = new StringBuffer();
        String name = bean.getName();
        for (int i = 0; i < name.length(); i++) {
            StringBuffer tempBuffer = new StringBuffer();
            // temp always holds a single character, so the inner loop runs once per character.
            String temp = "" + name.charAt(i);
            for (int j = 0; j < temp.length(); j++) {
                String pinyin = Pinyin.toPinyin(temp.charAt(j)).toUpperCase();
                tempBuffer.append(pinyin);
                firstLetter.append(pinyin.charAt(0));
                total.append(pinyin);
            }
            // For a two-character name whose pinyin is ZHANG and SAN, this list becomes [ZHANG,
            // SAN], the full pinyin ZHANGSAN and the initials ZS.
            bean.getNamePinyinList().add(tempBuffer.toString());
        }
        bean.setNamePinYin(total.toString());
        bean.setMatchPin(firstLetter.toString());

        // The index letter is the first pinyin character; anything outside A-Z, such as a digit,
        // falls into the "#" group.
        String firstChar = "" + bean.getNamePinYin().charAt(0);
        if(indexStr.contains(firstChar)) {
            bean.setPinyinFirst(firstChar);
        } else {
            bean.setPinyinFirst("#");
        }
    }

    /**
     * Produces the same unseparated uppercase form as the full pinyin stored on each bean.
     */
    public static String transformPinYin(String text) {
        StringBuffer buffer = new StringBuffer();
        for (int i=0; i<text.length(); i++) {
            buffer.append(Pinyin.toPinyin(text.charAt(i)).toUpperCase());
        }
        return buffer.toString();
    }

    /**
     * Orders only by index letter and puts "#" entries after every lettered one; beans with the
     * same letter compare equal.
     */
    static class SortByPinyin implements Comparator {

        @Override
        public int compare(Object o1, Object o2) {
            ContactsBean first = (ContactsBean) o1;
            ContactsBean second =  (ContactsBean) o2;
            boolean firstNoIndex = first.getPinyinFirst().equals("#");
            boolean secondNoIndex = second.getPinyinFirst().equals("#");
            if (firstNoIndex && secondNoIndex) {
                return 0;
            }
            if (firstNoIndex) {
                return 1;
            }
            if (secondNoIndex) {
                return -1;
            }
            return first.getPinyinFirst().compareTo(second.getPinyinFirst());
        }
    }
}
