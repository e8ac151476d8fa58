package model;

import app.reminder.ReminderOffset;

/**
 * One choice of the add-reminder sheet: its label ("Day of occasion", "3 day before", ...), its
 * sort position and its offset.
 */
public class ReminderOption {
    private String label;
    private int order;
    private ReminderOffset offset;
    private boolean selected;

    public String getLabel() { return label; }
    public void setLabel(String label) { this.label = label; }
    public int getOrder() { return order; }
    public void setOrder(int order) { this.order = order; }
    public ReminderOffset getOffset() { return offset; }
    public void setOffset(ReminderOffset offset) { this.offset = offset; }
    public void setSelected(boolean selected) { this.selected = selected; }
}
