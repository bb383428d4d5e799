/*
 * Declares two no-argument callbacks for a view holder: selected and cleared.
 */
package de.solrarel.play;

public interface ItemTouchHelperViewHolder {

    void onItemSelected();

    void onItemClear();
}
