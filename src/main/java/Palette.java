/**
 * The 16 standard colour codes of the chat, as 0xRRGGBB.
 */
final class Palette {
   private static final int[] colors = {0xFFFFFF, 0x000000, 0x00007F, 0x009300, 0xFF0000, 0x7F0000, 0x9C009C, 0xFC7F00, 0xFFFF00, 0x00FC00, 0x009393, 0x00FFFF, 0x0000FC, 0xFF00FF, 0x7F7F7F, 0xD2D2D2};

   static int getColor(int index) {
      return colors[index];
   }

   // Canvas.setFullScreenMode came with MIDP 2.
   static boolean fullScreenSupported() {
      String profiles = System.getProperty("microedition.profiles");
      return profiles != null && profiles.indexOf("MIDP-2") >= 0;
   }
}
