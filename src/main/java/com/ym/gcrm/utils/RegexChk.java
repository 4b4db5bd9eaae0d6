/*
 * Whole-string regex checks for contact search input; null input throws.
 */
package com.ym.gcrm.utils;

/**
 * 通讯录搜索
 */
public class RegexChk {

    public static boolean isNumeric(String str) {
        // Empty string is false: + needs one digit.
        return str.matches("[0-9]+");
    }

    public static boolean isContainChinese(String str) {
        return str.matches(".*[\\u4e00-\\u9fa5].*");
    }

    public static boolean isEnglishAlphabet(String str) {
        return str.matches("[a-zA-Z]+");
    }
}
