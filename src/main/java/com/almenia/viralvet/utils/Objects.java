/*
 * Null-tolerant equality helpers, a deep Bundle comparison, and an unchecked cast.
 */
package com.almenia.viralvet.utils;

import android.os.Bundle;

public class Objects {
    public static boolean equals(Object one, Object two) {
        // Two nulls are equal; a null first argument with a non-null second is not.
        return (one == two) || ( (one != null) && one.equals(two) );
    }

    public static boolean equalBundles(Bundle one, Bundle two) {
        if( one == null && two == null)
            return true;

        if( one == two )
            return true;

        if( one == null || two == null )
            return false;

        int size;

        size = one.size();
        if( size != two.size() )
            return false;

        // With equal sizes, checking each key of the first bundle against the second is enough;
        // nested Bundles compare recursively.
        for( String key : one.keySet() ) {
            Object valueOne = one.get(key);
            Object valueTwo = two.get(key);

            if( valueOne instanceof Bundle &&
                    valueTwo instanceof Bundle ) {
                if( !equalBundles((Bundle)valueOne, (Bundle)valueTwo) )
                    return false;
            } else if( valueOne == null ) {
                // get returns null for absent keys too, so a null value only matches a key that
                // the second bundle holds with null.
                if( valueTwo != null || !two.containsKey(key))
                    return false;
            } else if( !valueOne.equals(valueTwo) ) {
                return false;
            }
        }

        return true;
    }


    // Unchecked cast helper
    public static <T> T castUnsafe(Object object) {
        // The cast is erased at runtime, so a wrong type surfaces as a ClassCastException where
        // the caller uses the result.
        return (T) object;
    }
}
