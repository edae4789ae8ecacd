/*
 * Maps a frame layout type to two numbers, a layout index and a span count, which the getters then
 * expose. The 24 layout types come as a square half and a rectangle half with matching names, and
 * both halves get identical numbers. Both fields stay 0 until applyLayoutType is called, and
 * getColumns and getSpanCount return the same value.
 */
package com.branefen.core;

public class FrameGrid {

    /**
     * Within each half, the layoutIndex that applyLayoutType assigns is the constant's position in
     * that half plus one. For example, FOUR_SQUARE and FOUR_RECTANGLE are each eighth and both get
     * 8.
     */
    public static enum FrameLayoutType {
        ONE_SINGLE_SQUARE,
        TWO_HORIZONTAL_SQUARE,
        TWO_VERTICAL_SQUARE,
        THREE_HORIZONTAL_SQUARE,
        THREE_VERTICAL_SQUARE,
        THREE_LEFT_SQUARE,
        THREE_TOP_SQUARE,
        FOUR_SQUARE,
        SIX_VERTICAL_SQUARE,
        FOUR_RIGHTTOP_SMALL_SQUARE,
        THREE_LEFTTBOTTOM_SMALL_SQUARE,
        TWO_BOTTOM_SMALL_SQUARE,

        ONE_SINGLE_RECTANGLE,
        TWO_HORIZONTAL_RECTANGLE,
        TWO_VERTICAL_RECTANGLE,
        THREE_HORIZONTAL_RECTANGLE,
        THREE_VERTICAL_RECTANGLE,
        THREE_LEFT_RECTANGLE,
        THREE_TOP_RECTANGLE,
        FOUR_RECTANGLE,
        SIX_VERTICAL_RECTANGLE,
        FOUR_RIGHTTOP_SMALL_RECTANGLE,
        THREE_LEFTTBOTTOM_SMALL_RECTANGLE,
        TWO_BOTTOM_SMALL_RECTANGLE
    }

    /**
     * Ranges from 1 to 12 after applyLayoutType, with square and rectangle types sharing values.
     */
    int layoutIndex = 0;

    public int getColumns() {
        return spanCount;
    }

    public int getLayoutIndex() {
        return layoutIndex;
    }

    public int getSpanCount() {
        return spanCount;
    }

    /**
     * Equals the leading number word in the layout type's name: ONE gives 1, TWO gives 2, THREE
     * gives 3, FOUR gives 4 and SIX gives 6.
     */
    int spanCount = 0;

    public FrameGrid() {

    }

    /**
     * Each call overwrites both fields. Example: SIX_VERTICAL_RECTANGLE sets layoutIndex 9 and
     * spanCount 6, exactly as SIX_VERTICAL_SQUARE does.
     */
    public void applyLayoutType(int width, int height, FrameLayoutType layoutType) {
        // A null layoutType throws NullPointerException when the switch evaluates it. Each of the
        // 24 constants has its own case, so no enum value leaves the fields unchanged.
        switch (layoutType) {
            case ONE_SINGLE_SQUARE:
                layoutIndex = 1;
                spanCount = 1;
                break;
            case TWO_HORIZONTAL_SQUARE:
                layoutIndex = 2;
                spanCount = 2;
                break;
            case TWO_VERTICAL_SQUARE:
                layoutIndex = 3;
                spanCount = 2;
                break;
            case THREE_HORIZONTAL_SQUARE:
                layoutIndex = 4;
                spanCount = 3;
                break;
            case THREE_VERTICAL_SQUARE:
                layoutIndex = 5;
                spanCount = 3;
                break;
            case THREE_LEFT_SQUARE:
                layoutIndex = 6;
                spanCount = 3;
                break;
            case THREE_TOP_SQUARE:
                layoutIndex = 7;
                spanCount = 3;
                break;
            case FOUR_SQUARE:
                layoutIndex = 8;
                spanCount = 4;
                break;
            case SIX_VERTICAL_SQUARE:
                layoutIndex = 9;
                spanCount = 6;
                break;
            case FOUR_RIGHTTOP_SMALL_SQUARE:
                layoutIndex = 10;
                spanCount = 4;
                break;
            case THREE_LEFTTBOTTOM_SMALL_SQUARE:
                layoutIndex = 11;
                spanCount = 3;
                break;
            case TWO_BOTTOM_SMALL_SQUARE:
                layoutIndex = 12;
                spanCount = 2;
                break;
            case ONE_SINGLE_RECTANGLE:
                layoutIndex = 1;
                spanCount = 1;
                break;
            case TWO_HORIZONTAL_RECTANGLE:
                layoutIndex = 2;
                spanCount = 2;
                break;
            case TWO_VERTICAL_RECTANGLE:
                layoutIndex = 3;
                spanCount = 2;
                break;
            case THREE_HORIZONTAL_RECTANGLE:
                layoutIndex = 4;
                spanCount = 3;
                break;
            case THREE_VERTICAL_RECTANGLE:
                layoutIndex = 5;
                spanCount = 3;
                break;
            case THREE_LEFT_RECTANGLE:
                layoutIndex = 6;
                spanCount = 3;
                break;
            case THREE_TOP_RECTANGLE:
                layoutIndex = 7;
                spanCount = 3;
                break;
            case FOUR_RECTANGLE:
                layoutIndex = 8;
                spanCount = 4;
                break;
            case SIX_VERTICAL_RECTANGLE:
                layoutIndex = 9;
                spanCount = 6;
                break;
            case FOUR_RIGHTTOP_SMALL_RECTANGLE:
                layoutIndex = 10;
                spanCount = 4;
                break;
            case THREE_LEFTTBOTTOM_SMALL_RECTANGLE:
                layoutIndex = 11;
                spanCount = 3;
                break;
            case TWO_BOTTOM_SMALL_RECTANGLE:
                layoutIndex = 12;
                spanCount = 2;
                break;
        }
    }
}
