package com.torviria.core.utils;

import android.util.SparseArray;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * <p>描述：集合帮助类
 * <p>对集合(Collection、Map)的通用帮助类,可以避免空指针和越界异常
 */
public class VCollectionUtils {

    /**
     * A null map yields null, the same as a missing key.
     */
    public static <K, V> V getItem(Map<K, V> map, K key) {
        if (map == null) {
            return null;
        }
        return map.get(key);
    }

    /**
     * put to map
     *
     * @param map
     * @param key
     * @param v
     * @param <K>
     * @param <V>
     * @return
     */
    public static <K, V> V put(Map<K, V> map, K key, V v) {
        // A null map is ignored and returns null, which callers cannot tell apart from "no
        // previous value".
        if (map == null) {
            return null;
        }
        return map.put(key, v);
    }

    /**
     * list index处的数据
     *
     * @param list
     * @param index
     * @param <T>
     * @return
     */
    public static <T> T getItem(List<T> list, int index) {
        if (list != null && index >= 0 && index < list.size()) {
            return list.get(index);
        }
        return null;
    }

    /**
     * Unboxes the element, so a null entry in the list throws NullPointerException instead of
     * returning defaultValue.
     */
    public static int getItem(List<Integer> list, int index, int defaultValue) {
        if (list != null && index >= 0 && index < list.size()) {
            return list.get(index);
        }
        return defaultValue;
    }

    public static <T> T getItem(SparseArray<T> sparseArray, int index) {
        return getItem(sparseArray, index, null);
    }

    /**
     * index is a position, bounded by size(), not a key. An out-of-range index returns
     * defaultValue.
     */
    public static <T> T getItem(SparseArray<T> sparseArray, int index, T defaultValue) {
        if (sparseArray != null && index >= 0 && index < sparseArray.size()) {
            return sparseArray.valueAt(index);
        }
        return defaultValue;
    }

    public static int getItem(int[] array, int index, int defaultValue) {
        if (array != null && index >= 0 && index < array.length) {
            return array[index];
        }
        return defaultValue;
    }

    public static float getItem(float[] array, int index, float defaultValue) {
        if (array != null && index >= 0 && index < array.length) {
            return array[index];
        }
        return defaultValue;
    }

    public static boolean getItem(boolean[] array, int index, boolean defaultValue) {
        if (array != null && index >= 0 && index < array.length) {
            return array[index];
        }
        return defaultValue;
    }

    /**
     * @param array
     * @param index
     * @param <T>
     * @return
     * @see #getItem(List, int)
     */
    public static <T> T getItem(T[] array, int index) {
        return getItem(array, index, null);
    }

    public static <T> T getItem(T[] array, int index, T defaultValue) {
        if (array != null && index >= 0 && index < array.length) {
            return array[index];
        }
        return defaultValue;
    }

    /**
     * Collection是否为空。 是：数量等于0，或数组为空
     *
     * @param collection
     * @param <T>
     * @return
     * @see #size(Collection)
     */
    public static <T> boolean isEmpty(Collection<T> collection) {
        // Null counts as empty.
        return collection == null || collection.size() <= 0;
    }

    /**
     * 是否为空。是：数量等于0，或数组为空
     *
     * @param array
     * @param <T>
     * @return
     * @see #size(Object[])
     */
    public static <T> boolean isEmpty(T[] array) {
        return array == null || array.length <= 0;
    }

    /**
     * 集合元素的个数
     *
     * @param collection
     * @param <T>
     * @return
     */
    public static <T> int size(Collection<T> collection) {
        return collection == null ? 0 : collection.size();
    }

    /**
     * 数组元素的个数
     *
     * @param array
     * @param <T>
     * @return
     */
    public static <T> int size(T[] array) {
        return array == null ? 0 : array.length;
    }

    public static int size(int[] array) {
        return array == null ? 0 : array.length;
    }

    public static int size(float[] array) {
        return array == null ? 0 : array.length;
    }

    /**
     * 方法描述：数组转为 list，忽略为 null 的元素
     *
     * @param array
     * @param <T>
     * @return
     */
    public static <T> List<T> toList(T... array) {
        // Always returns a new list, which is empty for a null array; null elements are dropped,
        // so the size may be smaller than the array's.
        List<T> list = new ArrayList<>();
        int size = VCollectionUtils.size(array);
        for (int i = 0; i < size; i++) {
            T t = VCollectionUtils.getItem(array, i);
            if (t != null) {
                list.add(t);
            }
        }
        return list;
    }

    /**
     * 方法描述：请确保array(new T[0]）的元素个数为0；
     * <p/>
     * toArray(T[])的参数array，仅仅作为protoType, 长度可以为0
     * see：List#toArray(T[] array)
     *
     * @param list
     * @param a
     * @param <T>
     * @return
     */
    public static <T> T[] toArray(List<T> list, T[] a) {
        // Null for an empty or null list, or for a null prototype array, rather than an empty
        // array.
        if (!isEmpty(list) && a != null) {
            return list.toArray(a);
        }
        return null;
    }

    /**
     * @param to:   如果to为list,则追加至末尾，如果to为set,则按set存在的顺序规则进行存储
     * @param from：被添加的数据
     */
    public static <T> void addAll(Collection<T> to, Collection<T> from) {
        if (null != to && null != from)
            to.addAll(from);
    }

    /**
     * 添加子项至末尾
     *
     * @param to
     * @param t
     */
    public static <T> void addItem(List<T> to, T t) {
        if (to == null) {
            return;
        }
        addItem(to, size(to), t);
    }

    /**
     * 方法描述：添加子项目至指定的位置： [0,size()]
     *
     * @param to
     * @param index
     * @param t
     */
    public static <T> void addItem(List<T> to, int index, T t) {
        if (to == null) {
            return;
        }
        // Out-of-range indexes are clamped into [0, size()] so the add never throws; -1 inserts at
        // the front.
        if (index < 0) {
            index = 0;
        } else if (index > to.size()) {
            index = to.size();
        }
        to.add(index, t);
    }

    /**
     * 删除指定位置的数据
     *
     * @param to
     * @param index
     * @param <T>
     * @return 被删除的数据
     * @see #removeItem(List, Object)
     */
    public static <T> T removeItem(List<T> to, int index) {
        if (to == null) {
            return null;
        }
        if (index >= 0 && index < to.size()) {
            return to.remove(index);
        }
        return null;
    }

    /**
     * 删除子项元素
     *
     * @param to
     * @param t
     * @param <T>
     * @return 是否删除成功
     * @see #removeItem(List, int)
     */
    public static <T> boolean removeItem(List<T> to, T t) {
        if (null == to) {
            return false;
        }
        // Removes only the first element equal to t.
        return to.remove(t);
    }

    /**
     * 清空to后，添加from的元素
     *
     * @param to
     * @param from
     * @param <T>
     */
    public static <T> void clearAndAddAll(Collection<T> to, Collection<T> from) {
        if (null == to
                || null == from
                || to == from) {
            return;
        }
        clear(to);
        to.addAll(from);
    }

    public static <T> void clear(Collection<T> collection) {
        if (collection == null) {
            return;
        }
        collection.clear();
    }

    /**
     * 方法描述： 替换集合的某一项
     *
     * @param list
     * @param index
     * @param t
     * @param <T>
     */
    public static <T> void replaceIndex(List<T> list, final int index, final T t) {
        // index == size() is allowed and acts as an append; a null list is ignored.
        if (list == null || index > size(list) || index < 0) {
            VLogUtils.w("VCollectionUtils", "updateIndex: the index is not exit list");
            return;
        }
        if (index < size(list)) {
            list.remove(index);
        }
        list.add(index, t);
    }

    public static void swap(List<?> array, int index1, int index2) {
        if (array == null
                || index1 < 0
                || index2 < 0
                || index1 >= array.size()
                || index2 >= array.size()
                || index1 == index2) {
            return;
        }
        ((List) array).set(index1, ((List) array).set(index2, array.get(index1)));
    }

    public static void swap(Object[] array, int index1, int index2) {
        if (array == null
                || index1 < 0
                || index2 < 0
                || index1 >= array.length
                || index2 >= array.length
                || index1 == index2) {
            return;
        }
        Object temp = array[index1];
        array[index1] = array[index2];
        array[index2] = temp;
    }

    /**
     * map 转为字符串
     *
     * @param map
     * @param <K>
     * @param <V>
     * @return 按 map 的遍历顺序输出数据
     */
    public static <K, V> String mapToString(Map<K, V> map) {
        // Null for a null map; an empty map gives "{};". Every entry keeps a trailing comma.
        StringBuffer buffer = new StringBuffer();
        if (map == null) {
            return null;
        }
        buffer.append("{");
        for (Map.Entry<K, V> entry : map.entrySet()) {
            K key = entry.getKey();
            V value = entry.getValue();
            buffer.append("【" + key + "=" + value + "】,");
        }
        buffer.append("};");
        return buffer.toString();
    }

    /**
     * 方法描述：两个 list 的元素是否逐项为同一对象
     *
     * @param list1
     * @param list2
     * @return
     */
    public static <left, right> boolean isEqual(final List<left> list1, final List<right> list2) {
        if (size(list1) != size(list2)) {
            return false;
        }
        for (int i = 0; i < size(list1); i++) {
            // Compares by identity, not equals(); equal but distinct elements make the lists
            // unequal. Two null lists count as equal.
            if (getItem(list1, i) != getItem(list2, i)) {
                return false;
            }
        }
        return true;
    }

    /**
     * 方法描述：左参数为基参数(frame.item)，右参数为(src check.item)
     *
     * @param array
     * @param check
     * @param <left>
     * @return
     */
    public static <left> boolean contains(List<left> array, left check) {
        // A null check value returns false even if the list holds null.
        if (array == null || check == null) {
            return false;
        }
        return array.contains(check);
    }
}
