import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.midlet.MIDlet;

/**
 * The MIDlet: the app's start.
 */
public final class mircpro extends MIDlet {
   // The number of the dark colour scheme in Config.colorScheme; 0 is the light one.
   static int darkScheme = 1;
   Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Config.fontSize);
   private AppController controller;

   protected void startApp() {
      // startApp runs again after a pause; the app is built only the first time.
      if(this.controller == null) {
         new SoundPlayer();
         this.controller = new AppController(this);
         this.showScreen(AppController.getReturnScreen(this.controller));
      }
   }

   protected void pauseApp() {
   }

   protected void destroyApp(boolean unconditional) {
   }

   void showScreen(Displayable screen) {
      Display.getDisplay(this).setCurrent(screen);
   }
}
