// Stand-in for the TourGuide library (not served by any registry); see README.
package tourguide.tourguide;

import android.view.View;

public class Overlay {
    View.OnClickListener listener;
    int holePadding;

    public Overlay setOnClickListener(View.OnClickListener l) { listener = l; return this; }
    public Overlay setHolePadding(int p) { holePadding = p; return this; }
}
