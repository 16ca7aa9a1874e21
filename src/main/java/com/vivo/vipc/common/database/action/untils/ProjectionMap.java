/*
 * Builds an ordered, duplicate-free list of column names for queries. A Builder collects names,
 * build() freezes a snapshot of them, and getColumnNames hands out a fresh copy each time, so
 * callers cannot change the stored array.
 */
package com.vivo.vipc.common.database.action.untils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * 查询时使用的列集合，按加入的顺序排列，重复的列只保留一次。
 */
public final class ProjectionMap {
    private final String[] mColumnNames;

    private ProjectionMap(List<String> columns) {
        mColumnNames = columns.toArray(new String[0]);
    }

    public static Builder builder() {
        return new Builder();
    }

    public String[] getColumnNames() {
        // Clones the array so a caller writing into the result leaves this map unchanged.
        return mColumnNames.clone();
    }

    public static final class Builder {
        private final List<String> mColumns = new ArrayList<>();

        public Builder add(String column) {
            // contains is a linear scan, so adding "a", "b", "a" yields [a, b] and keeps the first
            // position.
            if (!mColumns.contains(column)) {
                mColumns.add(column);
            }
            return this;
        }

        public ProjectionMap build() {
            // Copies the list, so later add calls on the same builder don't reach maps already
            // built.
            return new ProjectionMap(Collections.unmodifiableList(new ArrayList<>(mColumns)));
        }
    }
}
