/*
 * Binds each position to a row that decodes the picture file named in mItems and shows the
 * matching instruction from mAnweises. Instructions containing "mssx" are shown with the audio
 * label instead. Drag and swipe events arrive through ItemTouchHelperAdapter, edit both lists in
 * step and then notify the view. The getters return those same edited lists, so callers read the
 * current order back from them.
 */
package de.solrarel.play;

import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Environment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Rows of the chosen cards: picture and instruction. It works on the two lists it is given, not on
 * copies, so moves and removals show up in the caller's lists.
 */
public class RecyclerListAdapter extends RecyclerView.Adapter<RecyclerListAdapter.ItemViewHolder>
        implements ItemTouchHelperAdapter {

    /**
     * File names without their extension, kept index-aligned with mAnweises.
     */
    private final ArrayList<String> mItems;
    private final ArrayList<String> mAnweises;
    private final String picRoot = Environment.getExternalStorageDirectory().toString()
            + "/SolrarelMini/Bilder/";

    public RecyclerListAdapter(ArrayList<String> items, ArrayList<String> anweises) {
        mItems = items;
        mAnweises = anweises;
    }

    @Override
    public ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recycler_list_item, parent, false);
        return new ItemViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ItemViewHolder holder, int position) {
        // The picture is decoded again on every bind, with no cache; a missing file gives null and
        // an empty image.
        holder.bildView.setImageBitmap(BitmapFactory.decodeFile(picRoot + mItems.get(position) + ".jpg"));
        String anweisung = mAnweises.get(position);
        if (anweisung.contains("mssx")) {
            holder.anweisungView.setText(R.string.audioaufnahme);
        } else {
            holder.anweisungView.setText(anweisung);
        }
    }

    @Override
    public int getItemCount() {
        // The count comes from mItems only, so mAnweises must be at least as long or a bind fails.
        return mItems.size();
    }

    // Picture and instruction move together, so both lists stay index-aligned.
    @Override
    public void onItemMove(int fromPosition, int toPosition) {
        // Removing and then inserting shifts the entries in between; for example, moving 0 to 2 in
        // [a, b, c] gives [b, c, a].
        mItems.add(toPosition, mItems.remove(fromPosition));
        mAnweises.add(toPosition, mAnweises.remove(fromPosition));
        // The notification comes after both lists have changed, so a rebind sees the new order.
        notifyItemMoved(fromPosition, toPosition);
    }

    @Override
    public void onItemDismiss(int position) {
        // Both lists lose the same index, which keeps them aligned.
        mItems.remove(position);
        mAnweises.remove(position);
        notifyItemRemoved(position);
    }

    public ArrayList<String> getmItems() {
        return mItems;
    }

    public ArrayList<String> getmAnweises() {
        return mAnweises;
    }

    /**
     * Looks up the row's two views once per inflated row, so they are not searched again on each
     * bind.
     */
    static class ItemViewHolder extends RecyclerView.ViewHolder implements ItemTouchHelperViewHolder {
        final ImageView bildView;
        final TextView anweisungView;

        ItemViewHolder(View itemView) {
            super(itemView);
            bildView = (ImageView) itemView.findViewById(R.id.rowImageView);
            anweisungView = (TextView) itemView.findViewById(R.id.rowTextView);
        }

        // The dragged row is marked grey until it is dropped.
        @Override
        public void onItemSelected() {
            itemView.setBackgroundColor(Color.LTGRAY);
        }

        /**
         * Runs when the drag or swipe ends and removes the grey background.
         */
        @Override
        public void onItemClear() {
            itemView.setBackgroundColor(Color.TRANSPARENT);
        }
    }
}
