import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.TextBox;
import javax.microedition.lcdui.TextField;

/**
 * Owns the message being written and the screen it is written on.
 */
final class AppController implements CommandListener {
   private final mircpro client;
   private final TextBox messageScreen;
   private ColorPicker colorPicker;

   AppController(mircpro client) {
      this.client = client;
      this.messageScreen = new TextBox("Message", "", 512, TextField.ANY);
      this.messageScreen.addCommand(new Command("Colour", Command.SCREEN, 1));
      this.messageScreen.setCommandListener(this);
   }

   // The screen's only command opens the picker; it is made once and resets itself after each use.
   public void commandAction(Command command, Displayable screen) {
      if(this.colorPicker == null) {
         // The picker covers the whole screen, whose size only a full-screen canvas tells.
         Canvas fullScreen = new Canvas() {
            protected void paint(Graphics graphics) {
            }
         };
         fullScreen.setFullScreenMode(true);
         this.colorPicker = new ColorPicker(this, fullScreen.getWidth(), fullScreen.getHeight());
      }

      this.client.showScreen(this.colorPicker);
   }

   static mircpro getClient(AppController controller) {
      return controller.client;
   }

   static Displayable getReturnScreen(AppController controller) {
      return controller.messageScreen;
   }

   static void appendText(AppController controller, String text) {
      controller.messageScreen.insert(text, controller.messageScreen.size());
   }
}
