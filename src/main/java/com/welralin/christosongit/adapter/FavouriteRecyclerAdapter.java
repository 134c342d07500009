/*
 * Shows a list of songs in a RecyclerView, with a single placeholder row reading "Empty." in place
 * of the songs when the list has none. One test, whether mData is empty, drives getItemCount,
 * getItemViewType and onBindViewHolder together. An empty list reports one item of type 0, which
 * onCreateViewHolder inflates from the empty layout. Any other list reports one type-1 row per
 * song. Each song row reads its font size and typeface from Settings when its holder is built, and
 * passes taps to the click interface as an index into mData.
 */
package com.welralin.christosongit.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.support.v4.content.res.ResourcesCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.welralin.christosongit.R;
import com.welralin.christosongit.model.Song;
import com.welralin.christosongit.util.RecyclerViewClickInterface;
import com.welralin.christosongit.util.Settings;

import java.util.List;

public class FavouriteRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    Context mContext;
    /**
     * Song rows sit at their own list index, so every position the RecyclerView hands over for a
     * song row is also a valid index here.
     */
    private List<Song> mData;
    private RecyclerViewClickInterface recyclerViewClickInterface;

    /**
     * Only stores references; nothing is inflated until the RecyclerView asks for holders.
     */
    public FavouriteRecyclerAdapter(
        Context mContext, List<Song> mData, RecyclerViewClickInterface recyclerViewClickInterface) {
        this.mData = mData;
        this.mContext = mContext;
        this.recyclerViewClickInterface = recyclerViewClickInterface;

    }


    // 0 shows the empty placeholder, 1 a song row
    @Override public int getItemViewType(int position) {
        // The type depends on the list size, not on the position: an empty list has only position
        // 0, and it gets type 0.
        if (mData.size() == 0) {
            return 0;
        }
        return 1;
    }

    @NonNull @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        // Type 1 builds a song row; any other value, including 0, builds the placeholder.
        if (viewType == 1) {
            View view = mInflater.inflate(R.layout.model, parent, false);
            return new MyFavouriteViewHolder(view);
        } else {
            View view = mInflater.inflate(R.layout.empty_view, parent, false);
            return new EmptyViewHolder(view);
        }
    }

    @Override public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // This must test the same condition as getItemViewType so the cast matches the holder that
        // was created. For three songs, positions 0 to 2 are all cast to MyFavouriteViewHolder;
        // for none, position 0 is cast to EmptyViewHolder.
        if (mData.size() == 0) {
            EmptyViewHolder emptyViewHolder = (EmptyViewHolder) holder;
            emptyViewHolder.textView.setText("Empty.");
        } else {
            Song song = mData.get(position);
            MyFavouriteViewHolder myFavouriteViewHolder = (MyFavouriteViewHolder) holder;
            myFavouriteViewHolder.songTitle.setText(song.getTitle());
            myFavouriteViewHolder.songNumber.setText(String.valueOf(song.getSongNumber()));

            // A song with a non-empty download id gets the volume-up icon and one with an empty id
            // gets volume-off. getDownload_id must not return null here, or isEmpty throws.
            if (!song.getDownload_id().isEmpty()) {
                myFavouriteViewHolder.songAvaliable.setImageResource(R.drawable.ic_volume_up);
            } else if (song.getDownload_id().isEmpty()) {
                myFavouriteViewHolder.songAvaliable.setImageResource(R.drawable.ic_volume_off);
            }
        }

    }

    @Override public int getItemCount() {
        // Reports one extra item for an empty list so the placeholder is drawn. For example, 0
        // songs gives 1 and 5 songs gives 5.
        if (mData.size() == 0) {
            return 1;
        }
        return mData.size();
    }

    /**
     * Only holds the text view that onBindViewHolder fills with the placeholder text.
     */
    class EmptyViewHolder extends RecyclerView.ViewHolder {
        TextView textView;

        public EmptyViewHolder(@NonNull View view) {
            super(view);
            textView = view.findViewById(R.id.empty_text_view_id);
        }
    }

    class MyFavouriteViewHolder extends RecyclerView.ViewHolder {
        TextView songTitle;
        TextView songNumber;
        ImageView songAvaliable;
        /**
         * Keeps the font picked in the constructor, and stays null when the stored style matches
         * no case.
         */
        Typeface typeface;

        public MyFavouriteViewHolder(final View view) {
            super(view);
            songTitle = view.findViewById(R.id.songTitleId);
            songNumber = view.findViewById(R.id.songNumberId);
            songAvaliable = view.findViewById(R.id.songAvailable);
            view.setOnClickListener(new View.OnClickListener() {
                @Override public void onClick(View v) {
                    // Only song rows get a click listener, so the placeholder row never calls
                    // back. The position passed is the row's index into mData; a row being removed
                    // or laid out has none yet.
                    if (getAdapterPosition() != RecyclerView.NO_POSITION)
                        recyclerViewClickInterface.onItemClick(getAdapterPosition());
                }
            });

            // Settings is read once per holder. A changed size or font reaches only holders
            // created afterwards, and recycled rows keep what they were built with.
            Settings settings = new Settings(mContext);
            songNumber.setTextSize(settings.getFontSize());
            songTitle.setTextSize(settings.getFontSize());

            // A style string that matches no case leaves both text views with the layout's default
            // typeface. The labels need not equal the resource names; for example, "nikos" loads
            // R.font.nikosh.
            switch (settings.getFontStyle()) {
                case "kalpurus":
                    typeface = ResourcesCompat.getFont(mContext, R.font.kalpurush);
                    songTitle.setTypeface(typeface);
                    songNumber.setTypeface(typeface);
                    break;
                case "adorsholipi":
                    typeface = ResourcesCompat.getFont(mContext, R.font.adorsholipi);
                    songTitle.setTypeface(typeface);
                    songNumber.setTypeface(typeface);
                    break;
                case "akaashnormal":
                    typeface = ResourcesCompat.getFont(mContext, R.font.akaashnormal);
                    songTitle.setTypeface(typeface);
                    songNumber.setTypeface(typeface);
                    break;
                case "aponalohit":
                    typeface = ResourcesCompat.getFont(mContext, R.font.aponalohit);
                    songTitle.setTypeface(typeface);
                    songNumber.setTypeface(typeface);
                    break;
                case "bangla":
                    typeface = ResourcesCompat.getFont(mContext, R.font.bangla);
                    songTitle.setTypeface(typeface);
                    songNumber.setTypeface(typeface);
                    break;
                case "bensen":
                    typeface = ResourcesCompat.getFont(mContext, R.font.bensen);
                    songTitle.setTypeface(typeface);
                    songNumber.setTypeface(typeface);
                    break;
                case "lohit":
                    typeface = ResourcesCompat.getFont(mContext, R.font.lohit);
                    songTitle.setTypeface(typeface);
                    songNumber.setTypeface(typeface);
                    break;
                case "mukti":
                    typeface = ResourcesCompat.getFont(mContext, R.font.mukti);
                    songTitle.setTypeface(typeface);
                    songNumber.setTypeface(typeface);
                    break;
                case "nikos":
                    typeface = ResourcesCompat.getFont(mContext, R.font.nikosh);
                    songTitle.setTypeface(typeface);
                    songNumber.setTypeface(typeface);
                    break;
                case "siyam":
                    typeface = ResourcesCompat.getFont(mContext, R.font.siyamrupali);
                    songTitle.setTypeface(typeface);
                    songNumber.setTypeface(typeface);
                    break;
                case "solaiman":
                    typeface = ResourcesCompat.getFont(mContext, R.font.solaimanilipi);
                    songTitle.setTypeface(typeface);
                    songNumber.setTypeface(typeface);
                    break;
                case "noto":
                    typeface = ResourcesCompat.getFont(mContext, R.font.notoserifbengali);
                    songTitle.setTypeface(typeface);
                    songNumber.setTypeface(typeface);
                    break;
            }
        }
    }
}
