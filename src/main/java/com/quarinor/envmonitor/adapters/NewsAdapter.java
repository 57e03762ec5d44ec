/*
 * Binds the EnvNewsInfo items of the caller's list to rows held in NewsHolder. Each bind sets the
 * title, the source and a click listener on the whole row. If a NewsItemClickListener is set, that
 * listener receives the tapped view and the row's position, read at click time. The list belongs
 * to the caller, who must notify the adapter after changing it.
 */
package com.quarinor.envmonitor.adapters;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarinor.envmonitor.R;
import com.quarinor.envmonitor.models.equipment.EnvNewsInfo;

import java.util.List;

/**
 * Rows of the home page's environment news: title and source; a tap reports the row.
 */
public class NewsAdapter extends RecyclerView.Adapter<NewsAdapter.NewsHolder> {

    public interface NewsItemClickListener {
        void onItemClick(View view, int position);
    }

    private final Context context;
    private final List<EnvNewsInfo> news;
    /**
     * Stays null until it is set, and taps are ignored until then.
     */
    private NewsItemClickListener newsItemClickListener;

    public NewsAdapter(Context context, List<EnvNewsInfo> news) {
        this.context = context;
        this.news = news;
    }

    public void setNewsItemClickListener(NewsItemClickListener listener) {
        this.newsItemClickListener = listener;
    }

    @Override
    public NewsHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new NewsHolder(LayoutInflater.from(context).inflate(R.layout.item_env_news, parent, false));
    }

    @Override
    public void onBindViewHolder(final NewsHolder holder, int position) {
        EnvNewsInfo info = news.get(position);
        holder.title.setText(info.getTitle());
        holder.source.setText(info.getSource());
        // The listener is set anew on every bind, so a recycled row never reports the item it
        // showed before.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (newsItemClickListener != null) {
                    // getAdapterPosition can be -1 (NO_POSITION) while the row is being removed,
                    // and the listener receives it as is.
                    newsItemClickListener.onItemClick(v, holder.getAdapterPosition());
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return news.size();
    }

    static class NewsHolder extends RecyclerView.ViewHolder {
        final TextView title;
        final TextView source;

        NewsHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_news_title);
            source = (TextView) itemView.findViewById(R.id.tv_news_source);
        }
    }
}
