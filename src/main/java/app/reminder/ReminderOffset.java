/*
 * Eleven reminder offsets, declared from DAY_OF_OCATION through BEFORE_4_WEEK, with ordinals 0 to
 * 10 in that order.
 */
package app.reminder;

public enum ReminderOffset {
    DAY_OF_OCATION,
    BEFORE_1_DAY,
    BEFORE_2_DAY,
    BEFORE_3_DAY,
    BEFORE_4_DAY,
    BEFORE_5_DAY,
    BEFORE_6_DAY,
    BEFORE_1_WEEK,
    BEFORE_2_WEEK,
    BEFORE_3_WEEK,
    BEFORE_4_WEEK,
}
