/*
 * Marker over BaseView with no callbacks of its own.
 */
package com.ym.gcrm.ui.view;

public interface IRemindView extends BaseView {
}
