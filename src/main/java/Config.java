import javax.microedition.lcdui.Font;

/**
 * The settings that the colour picker reads, with their defaults.
 */
final class Config {
   static int colorScheme = 0;
   static int fontSize = Font.SIZE_MEDIUM;
   // The picker is meant to cover the whole screen.
   static boolean fullScreen = true;
}
