/*
 * Holds a single app-wide static flag, false until some code sets it.
 */
package tools.techno.navigationkey;

public class AppConstants {

    public static boolean enabled;

}
