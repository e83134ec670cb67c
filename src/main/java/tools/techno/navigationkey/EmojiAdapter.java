/*
 * Feeds an array of EmojiData to a RecyclerView that mixes two row kinds. Entries flagged as
 * headers use view type 1 and the header layout, which shows their name as a category title. All
 * other entries use the default type and show the emoji glyph. Tapping a glyph row passes its
 * adapter position to the ItemClickListener.
 */
package tools.techno.navigationkey;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

public class EmojiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private EmojiData[] items;
    private ItemClickListener onItemSelected;
    private Context context;

    /**
     * With a null context nothing is stored, so the adapter reports zero items and never binds.
     */
    public EmojiAdapter(Context context, EmojiData[] items, ItemClickListener onItemSelected) {
        if (context != null) {
            this.context = context;
            this.items = items;
            this.onItemSelected = onItemSelected;
        }
    }

    @Override
    public int getItemCount() {
        if ((context != null) && (items != null)) {
            return items.length;
        } else {
            return 0;
        }
    }

    /**
     * Type 1 must stay in step with onCreateViewHolder and with the cast in onBindViewHolder. Null
     * entries get the default type and are treated as glyph rows.
     */
    @Override
    public int getItemViewType(int position) {
        EmojiData emojiData = items[position];
        if (emojiData == null) {
            return super.getItemViewType(position);
        } else {
            if (emojiData.isHeader()) {
                return 1;
            }
            return super.getItemViewType(position);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The type is recomputed from the same entry, so it matches the holder built for this
        // position.
        EmojiData emojiData = items[position];
        int type = getItemViewType(position);
        if (type == 1) {
            ((VHHeader) holder).textViewCategory.setText(emojiData.getName());
        } else {
            VHItem vhItem = (VHItem) holder;
            vhItem.textViewEmoji.setText(emojiData.getEmoji());
            // The listener is set on the whole row and captures the position at bind time; header
            // rows get no click handler.
            vhItem.content.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemSelected.onItemClicked(position);
                }
            });
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == 1) {
            View contentView = LayoutInflater.from(context).inflate(R.layout.adapter_emoji_header, parent, false);
            return new VHHeader(contentView);
        } else {
            View contentView = LayoutInflater.from(context).inflate(R.layout.adapter_emoji, parent, false);
            return new VHItem(contentView);
        }

    }

    class VHItem extends RecyclerView.ViewHolder {
        public View content;
        public TextView textViewEmoji;

        public VHItem(View v) {
            super(v);
            textViewEmoji = (TextView) v.findViewById(R.id.textViewEmoji);
            content = v;
        }
    }

    class VHHeader extends RecyclerView.ViewHolder {
        public View content;
        public TextView textViewCategory;

        public VHHeader(View v) {
            super(v);
            textViewCategory = (TextView) v.findViewById(R.id.textViewCategory);
            content = v;
        }
    }

}
