/*
 * Runs the mircpro MIDlet headless in the MicroEmulator and drives its colour picker through key
 * presses, taps and paints, checking the codes it writes into the message screen and the pixels it
 * draws. The MIDlet and its message screen are shared across the tests, which reach the picker
 * through openPicker. Each test that opens the picker closes it again and leaves the message
 * empty, so the next test starts from the message screen. The last test checks the played sounds
 * against their WAV resources.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.TextBox;
import javax.microedition.midlet.MIDlet;

import org.junit.BeforeClass;
import org.junit.Test;
import org.microemu.DisplayAccess;
import org.microemu.MIDletBridge;
import org.microemu.app.Headless;
import org.microemu.device.ui.CommandUI;

/**
 * Runs mircpro in the emulator's default 176x220 phone. There the picker's cells are 43 pixels
 * wide, the first at (2, 34), and the "#" button is the 12-pixel square at (160, 19).
 */
public final class AppTest {
   private static MIDlet midlet;
   private static TextBox messageScreen;

   @BeforeClass
   public static void start() throws Exception {
      // The system class loader lets the tests cast the emulator's screens to the app's own
      // classes, such as ColorPicker and AppController.
      Headless.main(new String[] {"--appclassloader", "system", "mircpro"});
      // Polls for up to 200 × 50 ms, about ten seconds, while the emulator starts the MIDlet on
      // its own thread.
      for(int i = 0; i < 200 && (midlet = MIDletBridge.getCurrentMIDlet()) == null; ++i) {
         Thread.sleep(50);
      }
      messageScreen = (TextBox) waitFor(TextBox.class);
   }

   // Screens change through the emulator's event queue.
   private static Displayable waitFor(Class type) throws InterruptedException {
      Displayable current = null;
      // Polls for up to 200 × 20 ms, about four seconds; the assertion after the loop fails the
      // test if the screen never appears.
      for(int i = 0; i < 200 && !type.isInstance(current = Display.getDisplay(midlet).getCurrent()); ++i) {
         Thread.sleep(20);
      }
      assertTrue(type.isInstance(current));
      return current;
   }

   // Opens the picker with the message screen's command, as the phone's soft key does.
   private static ColorPicker openPicker() throws InterruptedException {
      waitFor(TextBox.class);
      DisplayAccess access = MIDletBridge.getMIDletAccess(midlet).getDisplayAccess();
      // The first command UI is the message screen's Colour command.
      access.commandAction(((CommandUI) access.getCurrentUI().getCommandsUI().elementAt(0)).getCommand(), messageScreen);
      return (ColorPicker) waitFor(ColorPicker.class);
   }

   // Presses the keys on the picker and returns what they wrote once it has closed.
   private static String type(int[] keys) throws InterruptedException {
      ColorPicker picker = openPicker();
      for(int i = 0; i < keys.length; ++i) {
         picker.keyPressed(keys[i]);
      }

      waitFor(TextBox.class);
      String text = messageScreen.getString();
      // Clearing the message makes each call report only the text its own keys wrote.
      messageScreen.setString("");
      return text;
   }

   private static int pixel(ColorPicker picker, int x, int y) {
      Image image = Image.createImage(picker.getWidth(), picker.getHeight());
      picker.paint(image.getGraphics());
      int[] rgb = new int[1];
      image.getRGB(rgb, 0, 1, x, y, 1, 1);
      return rgb[0] & 0xFFFFFF;
   }

   @Test
   public void startShowsTheEmptyMessageScreenWithThePickerCommand() throws Exception {
      assertEquals("", messageScreen.getString());
      ColorPicker picker = openPicker();
      picker.keyPressed(Canvas.KEY_POUND);
      waitFor(TextBox.class);
   }

   @Test
   public void pickerCoversTheScreenWithTitleGridButtonAndDot() throws Exception {
      ColorPicker picker = openPicker();
      assertEquals(220, picker.getHeight());
      // Reading the cells 43 pixels apart each way, (4, 79) is row 1, column 0, Palette entry 4
      // (0xFF0000), and (47, 165) is row 3, column 1, entry 13 (0xFF00FF).
      assertEquals(0x0B256B, pixel(picker, 100, 20));
      assertEquals(0xD4D0C8, pixel(picker, 161, 20));
      assertEquals(0xFF0000, pixel(picker, 4, 79));
      assertEquals(0xFF00FF, pixel(picker, 47, 165));
      assertEquals(0xFFFFFF, pixel(picker, 4, 36));
      // (23, 55) is the middle of the first, white cell, where the dot is drawn, so it must not be
      // white.
      assertTrue(pixel(picker, 23, 55) != 0xFFFFFF);
      picker.keyPressed(Canvas.KEY_POUND);
      waitFor(TextBox.class);
   }

   // On the black cell of the light scheme the dot is white; the dark scheme draws it white on navy.
   @Test
   public void dotContrastsWithTheCellInEitherScheme() throws Exception {
      ColorPicker picker = new ColorPicker(new AppController((mircpro) midlet), 176, 220);
      // One step right lands on cell 1, black, whose middle is at 2 + 43 + 21 = 66.
      picker.keyPressed(Canvas.KEY_NUM6);
      assertEquals(0xFFFFFF, pixel(picker, 66, 55));
      Config.colorScheme = mircpro.darkScheme;
      picker = new ColorPicker(new AppController((mircpro) midlet), 176, 220);
      // Resetting right after construction keeps later tests on the light scheme; the picker is
      // expected to keep the scheme it was built with.
      Config.colorScheme = 0;
      picker.keyPressed(Canvas.KEY_NUM6);
      picker.keyPressed(Canvas.KEY_NUM6);
      // Two steps right land on cell 2, navy 0x00007F, whose middle is at 109.
      assertEquals(0xFFFFFF, pixel(picker, 109, 55));
   }

   @Test
   public void keysMoveAndWrap() throws Exception {
      // Left then right returns to the start, so the picker starts on colour 00; the other lines
      // pin where each wrap lands.
      assertEquals("%c%00", type(new int[] {Canvas.KEY_NUM4, Canvas.KEY_NUM6, Canvas.KEY_NUM5, Canvas.KEY_POUND}));
      assertEquals("%c%15", type(new int[] {Canvas.KEY_NUM2, Canvas.KEY_NUM5, Canvas.KEY_POUND}));
      assertEquals("%c%12", type(new int[] {Canvas.KEY_NUM6, Canvas.KEY_NUM2, Canvas.KEY_NUM5, Canvas.KEY_POUND}));
      assertEquals("%c%00", type(new int[] {Canvas.KEY_NUM4, Canvas.KEY_NUM8, Canvas.KEY_NUM5, Canvas.KEY_POUND}));
      assertEquals("%c%01", type(new int[] {Canvas.KEY_NUM6, Canvas.KEY_NUM2, Canvas.KEY_NUM8, Canvas.KEY_NUM5, Canvas.KEY_POUND}));
      // The arrows: right, right, down, then FIRE; left, up, then FIRE.
      assertEquals("%c%06", type(new int[] {-4, -4, -2, -5, Canvas.KEY_POUND}));
      assertEquals("%c%11", type(new int[] {-3, -1, -5, Canvas.KEY_POUND}));
   }

   @Test
   public void textThenBackgroundColour() throws Exception {
      // Four steps right reach colour 04; the first 5 writes it, and the second 5 adds the
      // background after a comma and closes the picker.
      assertEquals("%c%04,12", type(new int[] {Canvas.KEY_NUM6, Canvas.KEY_NUM6, Canvas.KEY_NUM6, Canvas.KEY_NUM6, Canvas.KEY_NUM5, Canvas.KEY_NUM2, Canvas.KEY_NUM5}));
   }

   @Test
   public void hashOrStarClosesWithoutBackground() throws Exception {
      assertEquals("%c%00", type(new int[] {Canvas.KEY_NUM5, -5}));
      assertEquals("%c%00", type(new int[] {Canvas.KEY_NUM5, Canvas.KEY_STAR}));
   }

   @Test
   public void secondTapPicks() throws Exception {
      ColorPicker picker = openPicker();
      // This tap is above the grid and is expected to write nothing.
      picker.pointerPressed(100, 5);
      // (109, 98) lies in column 2, row 1, which is colour 06; the first tap only moves the
      // selection there.
      picker.pointerPressed(109, 98);
      assertEquals("", messageScreen.getString());
      picker.pointerPressed(109, 98);
      assertEquals("%c%06", messageScreen.getString());
      // (166, 25) lies in the 12-pixel "#" button at (160, 19), which closes the picker without
      // adding anything.
      picker.pointerPressed(166, 25);
      waitFor(TextBox.class);
      assertEquals("%c%06", messageScreen.getString());
      messageScreen.setString("");
   }

   // ALSA hands the file 16-bit samples, each high byte the WAV's unsigned 8-bit sample less 128.
   private static boolean played(String sound) throws Exception {
      InputStream stream = AppTest.class.getResourceAsStream("/sounds/" + sound);
      byte[] wav = new byte[stream.available()];
      new DataInputStream(stream).readFully(wav);
      File file = new File("target/played.raw");
      byte[] played = new byte[(int) file.length()];
      DataInputStream in = new DataInputStream(new FileInputStream(file));
      in.readFully(played);
      in.close();
      // A WAV's first 44 bytes are its header, and each later byte becomes one 2-byte sample, so
      // the lengths must match exactly.
      boolean same = played.length == 2 * (wav.length - 44);
      for(int i = 44; same && i < wav.length; ++i) {
         // The odd byte is the sample's high byte; XOR with 0x80 turns an unsigned sample into
         // that value less 128, so 0x80 becomes 0x00.
         same = played[2 * (i - 44) + 1] == (byte) (wav[i] ^ 0x80);
      }

      return same;
   }

   private static void assertPlayed(String sound) throws Exception {
      // Playback runs asynchronously, so the file is re-read for up to 100 × 50 ms before the
      // final assertion.
      for(int i = 0; i < 100 && !played(sound); ++i) {
         Thread.sleep(50);
      }

      assertTrue(played(sound));
   }

   @Test
   public void noticeAndPrivateSoundsPlay() throws Exception {
      SoundPlayer.playNotice();
      assertPlayed("notice.wav");
      SoundPlayer.playPrivate();
      assertPlayed("private.wav");
   }
}
