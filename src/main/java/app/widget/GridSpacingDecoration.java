/*
 * Adds even gaps between the cells of a RecyclerView grid with spanCount columns. Each gap is
 * computed from the item's adapter position. With includeEdge the outer edges also get a full gap;
 * without it only the gaps between cells are set.
 */
package app.widget;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
   private boolean includeEdge;
   private int spacing;
   private int spanCount;

   public GridSpacingDecoration(int spanCount, int spacing, boolean includeEdge) {
      this.spanCount = spanCount;
      this.spacing = spacing;
      this.includeEdge = includeEdge;
   }

   // Splits the spacing between the columns so that every cell ends up the same width
   public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
      int position = parent.getChildAdapterPosition(view);
      int spans = this.spanCount;
      int column = position % spans;
      if (this.includeEdge) {
         // With 3 columns and spacing 12, columns 0, 1 and 2 get left/right gaps of 12/4, 8/8 and
         // 4/12, so each column gives up 16 px.
         outRect.left = this.spacing - column * this.spacing / spans;
         ++column;
         outRect.right = column * this.spacing / spans;
         // Only the first row gets a top gap, and every row gets a bottom gap, so rows are one
         // spacing apart and framed.
         if (position < spans) {
            outRect.top = this.spacing;
         }

         outRect.bottom = this.spacing;
      } else {
         // With 3 columns and spacing 12, left/right gaps are 0/8, 4/4 and 8/0, leaving the outer
         // edges flush.
         outRect.left = column * this.spacing / spans;
         ++column;
         outRect.right = this.spacing - column * this.spacing / spans;
         // Every row except the first gets a top gap, so gaps appear only between rows.
         if (position >= spans) {
            outRect.top = this.spacing;
         }
      }

   }
}
