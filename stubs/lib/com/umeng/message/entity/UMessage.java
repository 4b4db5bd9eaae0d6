// Stand-in for Umeng push's UMessage: the fields of a push message the app reads.
package com.umeng.message.entity;

/**
 * Only three fields here, while Umeng's UMessage carries more, among them custom and extra.
 */
public class UMessage {
    public String title;
    public String text;
    public String sound;
}
