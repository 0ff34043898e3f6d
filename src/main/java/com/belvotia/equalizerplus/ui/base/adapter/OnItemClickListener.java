/*
 * Receives the adapter position of a tapped list row.
 */
package com.belvotia.equalizerplus.ui.base.adapter;

public interface OnItemClickListener {

    void onItemClick(int position);
}
