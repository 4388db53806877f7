/*
 * Callback for a tap on a list item, identified by its adapter position.
 */
package com.mivorio.dev623845.app670609;

public interface ItemClickListener {

    void onItemClick(int position);

}
