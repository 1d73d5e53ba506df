/*
 * Stand-in for the WP7Progress library's WP10ProgressBar (ir.alirezabdn.wp7progress), which no
 * registry here serves: a plain indeterminate ProgressBar, hidden until showProgressBar.
 */
package ir.alirezabdn.wp7progress;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class WP10ProgressBar extends ProgressBar {
    public WP10ProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setIndeterminate(true);
        hideProgressBar();
    }

    public void showProgressBar() {
        setVisibility(VISIBLE);
    }

    public void hideProgressBar() {
        setVisibility(GONE);
    }
}
