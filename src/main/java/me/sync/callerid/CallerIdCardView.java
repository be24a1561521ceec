package me.sync.callerid;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * Exposes the card's views and its PermissionScreenType model.
 */
public interface CallerIdCardView extends ConsentDialogViews {
    TextView getNumberView();
    TextView getNameView();
    ImageView getMainImage();
    ImageView getAvatarView();
    View getView();
    PermissionScreenType getModel();
}
