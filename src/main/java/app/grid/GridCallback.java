/*
 * Declares callbacks for cell changes, cell visibility and column count.
 */
package app.grid;

public interface GridCallback {
    void onCellChanged(int viewType, int cellCount);
    boolean isCellVisible(int position);
    int getColumnCount();
}
