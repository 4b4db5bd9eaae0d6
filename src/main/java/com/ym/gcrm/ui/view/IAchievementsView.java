/*
 * Callbacks for an achievements request: plain success, or failure with a message.
 */
package com.ym.gcrm.ui.view;

public interface IAchievementsView {
    void onAchievementsSuccess();
    void onAchievementsFailed(String msg);
}
