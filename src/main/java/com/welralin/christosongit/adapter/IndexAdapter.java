/*
 * Lists songs as rows, and a tap on a row opens the SongsDetails screen for that song, passing its
 * download id and id as intent extras. Each row shows the title, the number, and an icon chosen by
 * whether the download id is empty. Each holder applies the font size and typeface stored in
 * Settings when it is created. There is no placeholder row, so an empty list shows nothing. The
 * holder reads mData when it is tapped, so the tapped position must still index that list.
 */
package com.welralin.christosongit.adapter;

import android.content.Context;
import android.content.Intent;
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
import com.welralin.christosongit.activities.SongsDetails;
import com.welralin.christosongit.model.Song;
import com.welralin.christosongit.util.Settings;

import java.util.List;

public class IndexAdapter extends RecyclerView.Adapter<IndexAdapter.MyViewHolder> {

    private List<Song> mData;
    Context mContext;

    /**
     * Only stores references; rows are built and bound later, on request from the RecyclerView.
     */
    public IndexAdapter(Context mContext, List<Song> mData) {
        this.mData = mData;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public MyViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        LayoutInflater mInflater = LayoutInflater.from(mContext);
        View view = mInflater.inflate(R.layout.model, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull MyViewHolder myViewHolder, int i) {
        // i runs from 0 to size minus 1, because getItemCount reports exactly mData.size().
        Song song = mData.get(i);
        myViewHolder.songTitle.setText(song.getTitle());
        myViewHolder.songNumber.setText(String.valueOf(song.getSongNumber()));

        // A non-empty download id shows volume-up and an empty one shows volume-off. A null id
        // would throw at isEmpty.
        if (!song.getDownload_id().isEmpty()) {
            myViewHolder.songAvaliable.setImageResource(R.drawable.ic_volume_up);
        } else if (song.getDownload_id().isEmpty()) {
            myViewHolder.songAvaliable.setImageResource(R.drawable.ic_volume_off);
        }

    }

    @Override
    public int getItemCount() {
        return mData.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView songTitle;
         TextView songNumber;
        ImageView songAvaliable;
        /**
         * The holder itself is the click listener, set on the whole row view, so a tap anywhere on
         * the row reaches onClick.
         */
        public MyViewHolder(@NonNull View view) {
            super(view);
            view.setOnClickListener(this);
            songTitle = view.findViewById(R.id.songTitleId);
            songNumber = view.findViewById(R.id.songNumberId);
            songAvaliable = view.findViewById(R.id.songAvailable);

            // Settings is read once per holder, so rows recycled after a settings change keep
            // their old size and font until new holders are created.
            Settings settings = new Settings(mContext);
            songNumber.setTextSize(settings.getFontSize());
            songTitle.setTextSize(settings.getFontSize());
            Typeface typeface ;
            // A style string that matches no case leaves the default typeface on both text views.
            switch (settings.getFontStyle()) {
                case "kalpurus" :
                    typeface = ResourcesCompat.getFont(mContext, R.font.kalpurush);
                    songTitle.setTypeface(typeface);
                    songNumber.setTypeface(typeface);
                    break;
                case "adorsholipi" :
                    typeface = ResourcesCompat.getFont(mContext, R.font.adorsholipi);
                    songTitle.setTypeface(typeface);
                    songNumber.setTypeface(typeface);
                    break;
                case "akaashnormal" :
                    typeface = ResourcesCompat.getFont(mContext, R.font.akaashnormal);
                    songTitle.setTypeface(typeface);
                    songNumber.setTypeface(typeface);
                    break;
                case "aponalohit" :
                    typeface = ResourcesCompat.getFont(mContext, R.font.aponalohit);
                    songTitle.setTypeface(typeface);
                    songNumber.setTypeface(typeface);
                    break;
                case "bangla" :
                    typeface = ResourcesCompat.getFont(mContext, R.font.bangla);
                    songTitle.setTypeface(typeface);
                    songNumber.setTypeface(typeface);
                    break;
                case "bensen" :
                    typeface = ResourcesCompat.getFont(mContext, R.font.bensen);
                    songTitle.setTypeface(typeface);
                    songNumber.setTypeface(typeface);
                    break;
                case "lohit" :
                    typeface = ResourcesCompat.getFont(mContext, R.font.lohit);
                    songTitle.setTypeface(typeface);
                    songNumber.setTypeface(typeface);
                    break;
                case "mukti" :
                    typeface = ResourcesCompat.getFont(mContext, R.font.mukti);
                    songTitle.setTypeface(typeface);
                    songNumber.setTypeface(typeface);
                    break;
                case "nikos" :
                    typeface = ResourcesCompat.getFont(mContext, R.font.nikosh);
                    songTitle.setTypeface(typeface);
                    songNumber.setTypeface(typeface);
                    break;
                case "siyam" :
                    typeface = ResourcesCompat.getFont(mContext, R.font.siyamrupali);
                    songTitle.setTypeface(typeface);
                    songNumber.setTypeface(typeface);
                    break;
                case "solaiman" :
                    typeface = ResourcesCompat.getFont(mContext, R.font.solaimanilipi);
                    songTitle.setTypeface(typeface);
                    songNumber.setTypeface(typeface);
                    break;
                case "noto" :
                    typeface = ResourcesCompat.getFont(mContext, R.font.notoserifbengali);
                    songTitle.setTypeface(typeface);
                    songNumber.setTypeface(typeface);
                    break;
            }

        }

        @Override
        public void onClick(View view) {
            // This reads the current position at tap time rather than the one from binding, so
            // rows that moved since they were bound still open the song now at that index.
            int position = getAdapterPosition();
            // A row being removed or laid out has no position yet, and a tap on it opens nothing.
            if (position == RecyclerView.NO_POSITION) return;
            final Song song = mData.get(position);
            Intent intent = new Intent(mContext, SongsDetails.class);
            // The receiving screen gets the song through these two extra keys, so any rename has
            // to happen on both sides.
            intent.putExtra("download_id", song.getDownload_id()).putExtra("id",song.getId());

            // A one-element array starts just this activity. mContext needs to be an Activity,
            // since Android refuses to start an activity from other contexts without
            // FLAG_ACTIVITY_NEW_TASK.
            mContext.startActivities(new Intent[]{intent});
        }
    }
}
