// Stand-in for ThinkAndroid's array helper (obfuscated com.ta.b.a_2, not available here): a list of its arguments.
package com.ta.b;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class a_2 {

    private a_2() {
    }

    @SafeVarargs
    public static <T> List<T> a(T... array) {
        return new ArrayList<>(Arrays.asList(array));
    }
}
