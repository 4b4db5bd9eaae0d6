/*
 * Static shared array of index symbols, holding a single entry.
 */
package com.ym.gcrm.widget;

/**
 * words[0] stands for the top of the contact list.
 */
public class IndexView {
    public static final String[] words = {"↑"};
}
