package com.ixtavik.boost.cleaner.antivirus;

/**
 * Packages whose positives are never reported: AntiVirusManager clears their verdicts, and the scan
 * keeps them out of the cleanup list.
 */
public class ImportantPagckageName {

    private static final String[] WHITE_LIST = {
            "com.best.applock", "com.tools.dbattery", "com.tools.dsuperclean",
            "com.antivirus.battery.saver", "com.antivirus.boost.clean", "com.tools.dclean"
    };

    /**
     * True when the package name is one of the white-listed names.
     */
    public static boolean whitePackageName(String packageName) {
        for (String name : WHITE_LIST) {
            if (packageName.equals(name)) {
                return true;
            }
        }
        return false;
    }
}
