/*
 * Static logging helpers that send debug, info and error messages to one shared Logger, each
 * tagged with a value built by buildTag from a string the caller supplies.
 */
package games;

import util.Logger;

public final class GamesLog {
    private static final Logger logger = new Logger("Games");

    public static void logDebug(String debug, String message) {
        logger.debug(buildTag(debug), message);
    }

    public static void logInfo(String info, String message) {
        logger.info(buildTag(info), message);
    }

    /**
     * The throwable goes to the logger's error method alongside the tag and message.
     */
    public static void logError(String info, String message, Throwable throwable) {
        logger.error(buildTag(info), message, throwable);
    }

    private static String buildTag(String custom) {
        return String.format("", "PlayGamesServices", custom);
    }
}
