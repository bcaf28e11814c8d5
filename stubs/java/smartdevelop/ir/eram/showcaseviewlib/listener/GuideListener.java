// Stand-in for ShowCaseView's GuideListener (smartdevelop.ir.eram.showcaseviewlib, not on the
// registry): told when a GuideView is dismissed, with the view it highlighted.
package smartdevelop.ir.eram.showcaseviewlib.listener;

import android.view.View;

public interface GuideListener {
    void onDismiss(View view);
}
