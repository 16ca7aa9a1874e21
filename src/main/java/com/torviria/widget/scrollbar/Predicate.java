/*
 * A single-argument boolean test, used here for touch event handling.
 */
package com.torviria.widget.scrollbar;

/**
 * 文件名称：Predicate
 * 内容摘要：定义断言接口
 */
@FunctionalInterface
public interface Predicate<T> {
    boolean test(T t);
}
