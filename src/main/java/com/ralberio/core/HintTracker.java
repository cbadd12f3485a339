package com.ralberio.core;

/**
 * Tracks which hints for UI elements and actions have been shown.
 * Each element or action owns one bit in the masks; after it has been
 * forced too many times it is marked as dismissed.
 */
public class HintTracker {

    /**
     * UI elements use bits 0 to 10 and actions bits 20 to 30, so both fit in the 64-bit masks and
     * the 64-entry count array; more than 20 UI elements would overlap the action bits.
     */
    static int[] shownCounts = new int[64];
    public static long shownMask = 0;
    public static long dismissedMask = 0;
    private static int actionOffset = 20;

    /**
     * Check if UI element should be shown.
     */
    public static boolean shouldShowUi(UiElement element, boolean force) {
        int id = element.ordinal();
        // Long literal, so every id up to 63 gets its own bit.
        long bit = 0x1L << id;
        boolean dismissed = (dismissedMask & bit) != 0;
        // true when the element has already been shown before
        boolean shownBefore = (shownMask & bit) != 0;
        if (shownBefore) {
            // Forced calls on a shown, undismissed item return true for counts 1 and 2, false for
            // 3 and 4, and true on the 5th, which also dismisses it; after that, forced calls
            // return true without counting.
            if (force && !dismissed) {
                shownCounts[id]++;
                if (shownCounts[id] > 4) {
                    dismissedMask |= bit;
                    return true;
                }
                if (shownCounts[id] > 2) return false;
                return true;
            }
            return force || shownBefore;
        } else {
            // The first call only records the item, so it returns force.
            shownMask |= bit;
        }
        return force || shownBefore;
    }

    /**
     * Check if Action should be shown.
     */
    public static boolean shouldShowAction(Action action, boolean force) {
        int id = actionOffset + action.ordinal();
        long bit = 0x1L << id;
        boolean dismissed = (dismissedMask & bit) != 0;
        // true when the action has already been shown before
        boolean shownBefore = (shownMask & bit) != 0;
        if (shownBefore) {
            if (force && !dismissed) {
                shownCounts[id]++;
                if (shownCounts[id] > 4) {
                    dismissedMask |= bit;
                    return true;
                }
                if (shownCounts[id] > 2) return false;
                return true;
            }
            return force || shownBefore;
        } else {
            shownMask |= bit;
        }
        return force || shownBefore;
    }

    public static boolean isActionShown(Action action) {
        // The addition binds tighter than the shift, so this tests bit actionOffset + ordinal, the same
        // bit shouldShowAction sets.
        long bit = 0x1L << actionOffset + action.ordinal();
        return (shownMask & bit) != 0;
    }

    //All UI Buttons
    public enum UiElement {
        UI_PLAY,
        UI_PAUSE,
        UI_EXPORT,
        UI_FILTER,
        UI_COLOR,
        UI_TRIM,
        UI_MUSIC,
        UI_TEXT,
        UI_DRAW,
        UI_NOPLAYER,
        UI_NONE
    }

    public enum Action {
        ADD,
        CUT,
        REMOVE,
        SWAP,
        INVITE,
        VOTE,
        CROP,
        BTN_EXPORT,
        DRAW,
        PANZOOM,
        SELECT_MEDIA
    }

}
