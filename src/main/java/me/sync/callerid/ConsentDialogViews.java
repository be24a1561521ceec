package me.sync.callerid;

import android.widget.ImageView;
import android.widget.TextView;

/**
 * Accessors for the views of the consent dialog; its lifecycle comes from LifecycleView.
 */
public interface ConsentDialogViews extends LifecycleView {

    TextView getTitleTextView();

    TextView getDescriptionTextView();

    TextView getPrivacyPolicyTextView();

    ImageView getLogoImageView();

}
