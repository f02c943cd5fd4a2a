package com.eldevan.oldiesbutgoldies.utils;

public class VarsConstant {

    /**
     * Set by MoviesAdapter once the floating player has been used.
     */
    public static boolean hasFloatingPlayer = false;
}
