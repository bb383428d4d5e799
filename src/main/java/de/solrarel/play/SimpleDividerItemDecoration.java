/*
 * Draws the dividers over the rows after they are painted, spanning the list's width inside its
 * left and right padding.
 */
package de.solrarel.play;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Draws a plain grey line, one density-independent pixel thick, below every row but the last.
 */
public class SimpleDividerItemDecoration extends RecyclerView.ItemDecoration {

    private final Paint paint = new Paint();
    private final int dicke;

    public SimpleDividerItemDecoration(Context context) {
        paint.setColor(Color.GRAY);
        // The screen density is rounded, with a minimum of 1 px; a density of 2.625 gives 3 px and
        // 0.75 gives 1 px.
        dicke = Math.max(1, Math.round(context.getResources().getDisplayMetrics().density));
    }

    @Override
    public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
        // Only the attached children are visited, and the loop stops before the last of them.
        for (int i = 0; i < parent.getChildCount() - 1; i++) {
            View child = parent.getChildAt(i);
            // The line starts at the row's bottom edge, so it lies over the top of the next row.
            int oben = child.getBottom();
            c.drawRect(parent.getPaddingLeft(), oben, parent.getWidth() - parent.getPaddingRight(),
                    oben + dicke, paint);
        }
    }
}
