/*
 * Binds each ChannelItem to a recycled row: a name coloured for night or day, a selected mark, and
 * a percent text and bar. Every field is set on each call, because a recycled row may still show
 * another item's values. The list is read live from the activity, so after changing it the
 * activity must call notifyDataSetChanged.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.wellatro.baobao.R;
import com.wellatro.baobao.ui.offline.OfflineDownloadActivity;

/**
 * The offline screen's rows over activity.channelItems. A row's tag is its item's index.
 */
public class ChannelAdapter extends BaseAdapter {
    private final OfflineDownloadActivity activity;

    public ChannelAdapter(OfflineDownloadActivity activity) {
        this.activity = activity;
    }

    @Override
    public int getCount() {
        return activity.channelItems.size();
    }

    @Override
    public Object getItem(int position) {
        return activity.channelItems.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The ids are positions, so they do not follow an item when the list changes.
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup parent) {
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.offline_channel_item, parent, false);
            // The listener is attached once per inflated row; it finds its item through the tag,
            // which is why recycling does not break it.
            view.setOnClickListener(activity.clickListener);
        }
        ChannelItem item = activity.channelItems.get(position);
        // The tag is refreshed on every bind, because a recycled row may have held another
        // position.
        view.setTag(position);
        TextView nameView = (TextView) view.findViewById(R.id.offline_channel_name);
        nameView.setText(item.name);
        nameView.setTextColor(activity.getResources().getColor(OfflineDownloadActivity.isNightMode(activity) ? R.color.offline_text_night : R.color.offline_text));
        ((ImageView) view.findViewById(R.id.offline_channel_selected)).setImageResource(item.selected ? R.drawable.offline_selected : R.drawable.offline_unselected);
        ((TextView) view.findViewById(R.id.offline_progress)).setText(item.progress > 0 ? item.progress + "%" : "");
        ProgressBar progressBar = (ProgressBar) view.findViewById(R.id.offline_progress_bar);
        // Progress 0 hides the bar and blanks the text; 50 shows "50%" and a half-filled bar.
        progressBar.setVisibility(item.progress > 0 ? View.VISIBLE : View.GONE);
        progressBar.setProgress(item.progress);
        return view;
    }
}
