// Stand-in for the TourGuide library (not served by any registry); see README.
package tourguide.tourguide;

import android.view.Gravity;
import android.view.View;

public class ToolTip {
    String title, description;
    View.OnClickListener listener;
    int gravity = Gravity.BOTTOM, color = 0xFF333333;

    public ToolTip setTitle(String t) { title = t; return this; }
    public ToolTip setDescription(String d) { description = d; return this; }
    public ToolTip setOnClickListener(View.OnClickListener l) { listener = l; return this; }
    public ToolTip setGravity(int g) { gravity = g; return this; }
    public ToolTip setBackgroundColor(int c) { color = c; return this; }
}
