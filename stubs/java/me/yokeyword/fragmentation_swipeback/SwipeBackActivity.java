// Stand-in for Fragmentation-SwipeBack's SwipeBackActivity (me.yokeyword.fragmentation_swipeback, not served): an AppCompatActivity whose back press goes through onBackPressedSupport().
package me.yokeyword.fragmentation_swipeback;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The back key calls onBackPressedSupport(), which subclasses override; by default it leaves the
 * screen. A subclass's onBackPressedSupport() that calls super.onBackPressed() gets the plain back
 * behaviour instead of coming back into itself.
 */
public class SwipeBackActivity extends AppCompatActivity {

    private boolean inBackPressedSupport;

    @Override
    public void onBackPressed() {
        if (inBackPressedSupport) {
            super.onBackPressed();
            return;
        }
        inBackPressedSupport = true;
        try {
            onBackPressedSupport();
        } finally {
            inBackPressedSupport = false;
        }
    }

    public void onBackPressedSupport() {
        super.onBackPressed();
    }

    /** Whether the swipe-back gesture goes before the screen's own horizontal swipes; no gesture here. */
    public boolean swipeBackPriority() {
        return true;
    }
}
