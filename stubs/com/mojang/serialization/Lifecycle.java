// Stand-in of a DataFixerUpper class, written for this project from the mod's calls (see README).
package com.mojang.serialization;

public class Lifecycle {
    private static final Lifecycle STABLE = new Lifecycle();

    public static Lifecycle stable() {
        return STABLE;
    }
}
