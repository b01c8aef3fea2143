package com.prirario.accessories.util;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class CategoryUtil {

    /**
     * Sorts the given list in place and returns it, and null is returned unchanged. Listed names
     * follow list order; other names go after them and keep their order.
     */
    public static List<String> sortCategories(List<String> categories) {
        final List<String> sorting = new ArrayList<>();
        sorting.add("EXTERIOR");
        sorting.add("INTERIOR");
        sorting.add("ELECTRONIC");
        sorting.add("PACKAGE");
        if (categories != null) {
            Collections.sort(categories, new Comparator<String>() {

                public int compare(String first, String second) {
                    int result = Boolean.compare(!sorting.contains(first), !sorting.contains(second));
                    if (sorting.contains(first) && sorting.contains(second)) {
                        result = Integer.compare(sorting.indexOf(first), sorting.indexOf(second));
                    }
                    return result;
                }
            });
        }
        return categories;
    }
}
