/*
 * Feeds a RecyclerView in which the banner holds position 0 and position p holds list item p - 1,
 * so every index that crosses the adapter is shifted by one. Each result row gets its title, with
 * the keyword coloured, plus size and time; the banner image is loaded through the given Glide
 * RequestManager on every bind. Taps go to the single listener set by setOnItemClickListener: a
 * banner tap calls onBannerClick, and a result tap calls onItemClick with the list index.
 */
package com.ralvanix.search.adapter;

import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.RequestManager;
import com.ralvanix.search.R;
import com.ralvanix.search.custominterface.onItemClickLinstener;
import com.ralvanix.search.po.SearchItem;

import java.util.List;

/**
 * A result list: the banner row first, then one row per item of the list it was given, which it
 * shows as it stands, so rows added to that list show after notifyDataSetChanged.
 */
public class SearchRecycleViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private static final int ITEM_TYPE_BANNER = 0;
    private static final int ITEM_TYPE_RESULT = 1;
    private final RequestManager glide;
    private final String keyword;
    private final List<SearchItem> list;
    /**
     * This may stay null; taps are then ignored.
     */
    private onItemClickLinstener listener;

    public SearchRecycleViewAdapter(RequestManager glide, String keyword, List<SearchItem> list) {
        this.glide = glide;
        this.keyword = keyword;
        this.list = list;
    }

    public void setOnItemClickListener(onItemClickLinstener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        return position == 0 ? ITEM_TYPE_BANNER : ITEM_TYPE_RESULT;
    }

    @Override
    public int getItemCount() {
        // The count is one more than the list, for the banner, so an empty list still shows the
        // banner row alone.
        return list.size() + 1;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        if (viewType == ITEM_TYPE_BANNER) {
            return new BannerHolder(inflater.inflate(R.layout.item_search_banner, parent, false));
        }
        return new ResultHolder(inflater.inflate(R.layout.item_search_result, parent, false));
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof BannerHolder) {
            glide.load(R.drawable.banner).into(((BannerHolder) holder).banner);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onBannerClick();
                    }
                }
            });
            return;
        }
        ResultHolder h = (ResultHolder) holder;
        // The index is shifted by one for the banner: adapter position 3 reads list index 2.
        SearchItem item = list.get(position - 1);
        h.title.setText(mark(item.getTitle(), ContextCompat.getColor(h.itemView.getContext(), R.color.keyword)));
        h.size.setText(item.getSize());
        h.time.setText(item.getTime());
        h.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position is read at tap time rather than captured at bind, because rows
                // bound earlier may have moved since. A tap on a row with NO_POSITION, meaning no
                // current place in the adapter, is dropped.
                int current = holder.getAdapterPosition();
                if (listener != null && current != RecyclerView.NO_POSITION) {
                    listener.onItemClick(current - 1);
                }
            }
        });
    }

    /** The title with every place of the keyword, in any case, in the given colour. */
    private CharSequence mark(String title, int color) {
        // An empty keyword must return early. indexOf("") would match at i without moving i
        // forward, and the loop below would never end.
        if (title == null || keyword == null || keyword.length() == 0) {
            return title;
        }
        SpannableString marked = new SpannableString(title);
        String lower = title.toLowerCase();
        String word = keyword.toLowerCase();
        // Case is ignored by searching lower-cased copies, and each next search starts after the
        // end of the last match, so matches never overlap. Title "Foo bar foo" with keyword "FOO"
        // marks 0-3 and 8-11; "aaa" with "aa" marks only 0-2.
        for (int i = lower.indexOf(word); i >= 0; i = lower.indexOf(word, i + word.length())) {
            marked.setSpan(new ForegroundColorSpan(color), i, i + word.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        return marked;
    }

    static class BannerHolder extends RecyclerView.ViewHolder {
        ImageView banner;

        BannerHolder(View view) {
            super(view);
            banner = view.findViewById(R.id.banner);
        }
    }

    static class ResultHolder extends RecyclerView.ViewHolder {
        TextView title;
        TextView size;
        TextView time;

        ResultHolder(View view) {
            super(view);
            title = view.findViewById(R.id.title);
            size = view.findViewById(R.id.size);
            time = view.findViewById(R.id.time);
        }
    }
}
