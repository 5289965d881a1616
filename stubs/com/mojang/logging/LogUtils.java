// Stand-in of a Mojang library class, written for this project from the mod's calls (see README).
package com.mojang.logging;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class LogUtils {
    /** An slf4j logger named after the class that asks for it. */
    public static Logger getLogger() {
        return LoggerFactory.getLogger(
                StackWalker.getInstance(StackWalker.Option.RETAIN_CLASS_REFERENCE).getCallerClass());
    }
}
