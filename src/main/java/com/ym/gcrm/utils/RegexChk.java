package com.ym.gcrm.utils;

/**
 * 通讯录搜索时判断关键字的类型。
 */
public class RegexChk {

    /**
     * 全是数字。
     */
    public static boolean isNumeric(String str) {
        return str.matches("[0-9]+");
    }

    /**
     * 含有汉字。
     */
    public static boolean isContainChinese(String str) {
        return str.matches(".*[\\u4e00-\\u9fa5].*");
    }

    /**
     * 全是英文字母。
     */
    public static boolean isEnglishAlphabet(String str) {
        return str.matches("[a-zA-Z]+");
    }
}
