package kd.bos.dataentity.resource;

/**
 * Stand-in of the host platform's resource manager: no translations are loaded, so every string
 * is its own text.
 */
public class ResManager {

    public static String loadKDString(String text, String key, String project, Object... args) {
        return text;
    }
}
