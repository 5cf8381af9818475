package unnamed;

import android.content.Intent;
import android.net.Uri;
import android.view.View;

import com.wellatro.baobao.ui.newslist.cardWidgets.ad.AdBaseCardView;

public class AdClickListener implements View.OnClickListener {
    private final AdBaseCardView cardView;

    /**
     * The listener keeps the card view, not its AdCard, so a click reads whatever card the view
     * holds at that moment.
     */
    public AdClickListener(AdBaseCardView cardView) {
        this.cardView = cardView;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(cardView.adCard.action));
        // The flag lets the start work from a non-activity context as well.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        view.getContext().startActivity(intent);
    }
}
