/*
 * Maps a name to an index letter from its first character's pinyin.
 */
package com.ym.gcrm.utils;

import android.text.TextUtils;

import com.github.promeg.pinyinhelper.Pinyin;

public class PinyinUtils {

    public static String getSurnameFirstLetter(String name) {
        // Null or empty names return null, not "#".
        if (TextUtils.isEmpty(name)) {
            return null;
        }
        String letter = Pinyin.toPinyin(name.charAt(0)).substring(0, 1).toUpperCase();
        return letter.matches("[A-Z]") ? letter : "#";
    }
}
