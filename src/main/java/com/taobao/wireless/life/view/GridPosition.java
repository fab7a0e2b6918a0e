/*
 * A row and column pair. A value of -1 in either field means it has not been set.
 */
package com.taobao.wireless.life.view;

public final class GridPosition {
    int row = -1;
    int column = -1;

    public final void setRow(int row) {
        this.row = row;
    }

    public final void setColumn(int column) {
        this.column = column;
    }
}
