/*
 * Maps integer URL access codes to the style names PATH_STYLE and VIRTUAL_STYLE, and toString
 * returns those names instead of the constant names.
 */
package com.cyvira.storage.cloud.dto;

/*
* Enum to set mode for the url access style
 */
public enum UrlAccessMode {

    PATHSTYLE("PATH_STYLE"),
    VIRTUALSTYLE("VIRTUAL_STYLE");

    private final String value;


    private UrlAccessMode(String value) {
        this.value = value;
    }

    @Override
    public String toString() {
        return value;
    }

    /**
     * Code 1 gives VIRTUAL_STYLE. Code 0 and any other int, such as 7 or -1, fall through default
     * to PATH_STYLE.
     */
    public static String getUrlMode(int mode){

        switch (mode){
            case 1:
                return VIRTUALSTYLE.toString();
            default:
            case 0:
                return PATHSTYLE.toString();
        }

    }

}
