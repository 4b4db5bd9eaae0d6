/*
 * Marker over BaseView; declares nothing beyond the inherited save and major callbacks.
 */
package com.ym.gcrm.ui.view;

public interface IReFundActionView extends BaseView {
}
