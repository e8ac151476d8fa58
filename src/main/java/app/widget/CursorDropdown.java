/*
 * Turns a ListPopupWindow into a dropdown over the rows of a CursorAdapter, with a TextView that
 * opens it and shows the chosen row. attachTextView hides the view and makes it open the popup on
 * click or drag. A pick, by touch or through selectItem, moves the cursor to that row, turns it
 * into a label through CursorRowMapper and shows the label. setAdapter and attachTextView must be
 * called before any click or selection, because both paths use the adapter and the text view.
 */
package app.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.TextView;

import androidx.appcompat.widget.ListPopupWindow;

import com.ixberix.birthday.videomaker.AttrRes;
import com.ixberix.birthday.videomaker.DimenRes;

import app.data.CursorRowMapper;
import util.FeatureFlags;

public class CursorDropdown {
   private CursorAdapter adapter;
   private AdapterView.OnItemSelectedListener selectionListener;
   private TextView textView;
   private ListPopupWindow popup;

   /**
    * Sizes are dp values times the display density. At density 2.0 the popup is 432 px wide,
    * shifted 32 px right and 96 px up from the anchor.
    */
   public CursorDropdown(Context context) {
      this.popup = new ListPopupWindow(context, null, AttrRes.attrPopupStyle);
      this.popup.setModal(true);
      float density = context.getResources().getDisplayMetrics().density;
      this.popup.setContentWidth((int)(density * 216.0F));
      this.popup.setHorizontalOffset((int)(16.0F * density));
      this.popup.setVerticalOffset((int)(-48.0F * density));
      this.popup.setOnItemClickListener(new AdapterView.OnItemClickListener() {
         public void onItemClick(AdapterView parent, View view, int position, long id) {
            // The label is updated before the outside listener runs, so the listener already sees
            // the new text.
            CursorDropdown.this.applySelection(parent.getContext(), position);
            if (CursorDropdown.this.selectionListener != null) {
               CursorDropdown.this.selectionListener.onItemSelected(parent, view, position, id);
            }

         }
      });
   }

   /**
    * Dismisses the popup first. The adapter's cursor is left positioned on the picked row.
    */
   private void applySelection(Context context, int position) {
      this.popup.dismiss();
      Cursor cursor = this.adapter.getCursor();
      cursor.moveToPosition(position);
      String label = CursorRowMapper.fromCursor(cursor).getDisplayName(context);
      // A label that is already shown only gets its text replaced.
      if (this.textView.getVisibility() == View.VISIBLE) {
         this.textView.setText(label);
      } else if (FeatureFlags.supportsViewPropertyAnimator()) {
         // Fade the label in the first time it becomes visible
         this.textView.setAlpha(0.0F);
         this.textView.setVisibility(View.VISIBLE);
         this.textView.setText(label);
         this.textView.animate().alpha(1.0F).setDuration((long)context.getResources().getInteger(android.R.integer.config_longAnimTime)).start();
      } else {
         this.textView.setVisibility(View.VISIBLE);
         this.textView.setText(label);
      }

   }

   public void setAdapter(CursorAdapter adapter) {
      this.popup.setAdapter(adapter);
      this.adapter = adapter;
   }

   public void setSelectionListener(AdapterView.OnItemSelectedListener listener) {
      this.selectionListener = listener;
   }

   public void setAnchorView(View anchor) {
      this.popup.setAnchorView(anchor);
   }

   public void attachTextView(TextView view) {
      this.textView = view;
      // Index 2 is the end compound drawable. It is tinted with the theme's arrow tint attribute,
      // which falls back to 0 when the attribute is unset.
      Drawable arrow = view.getCompoundDrawables()[2];
      TypedArray attributes = view.getContext().getTheme().obtainStyledAttributes(new int[]{AttrRes.attrArrowTint});
      int color = attributes.getColor(0, 0);
      attributes.recycle();
      arrow.setColorFilter(color, PorterDuff.Mode.SRC_IN);
      // Stays hidden until the first selection.
      view.setVisibility(View.GONE);
      view.setOnClickListener(new View.OnClickListener() {
         public void onClick(View clicked) {
            int itemHeight = clicked.getResources().getDimensionPixelSize(DimenRes.dimenItemHeight);
            // The popup shows at most six rows
            if (CursorDropdown.this.adapter.getCount() > 6) {
               // With 48 px rows, 10 items give a 288 px scrolling popup and 3 items give 144 px.
               CursorDropdown.this.popup.setHeight(itemHeight * 6);
            } else {
               CursorDropdown.this.popup.setHeight(itemHeight * CursorDropdown.this.adapter.getCount());
            }

            CursorDropdown.this.popup.show();
         }
      });
      // Lets a press on the view drag into the popup and pick a row in one gesture.
      view.setOnTouchListener(this.popup.createDragToOpenListener(view));
   }

   /**
    * Highlights the row in the popup and applies it without calling the selection listener.
    */
   public void selectItem(Context context, int position) {
      this.popup.setSelection(position);
      this.applySelection(context, position);
   }
}
