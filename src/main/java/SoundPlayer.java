/*
 * Loads bundled WAV resources into MMAPI players held in static fields when an instance is built,
 * so the static play methods work only after construction; constructing again reassigns the shared
 * players.
 */
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public final class SoundPlayer {
   private static Player noticePlayer;
   private static Player privatePlayer;

   public SoundPlayer() {
      try {
         InputStream highlightStream = this.getClass().getResourceAsStream("sounds/Hightlight.wav");
         // Nothing plays the highlight sound, so its player is only a load check and is released.
         Manager.createPlayer(highlightStream, "audio/x-wav").close();
         InputStream noticeStream = this.getClass().getResourceAsStream("sounds/notice.wav");
         noticePlayer = Manager.createPlayer(noticeStream, "audio/x-wav");
         InputStream privateStream = this.getClass().getResourceAsStream("sounds/private.wav");
         privatePlayer = Manager.createPlayer(privateStream, "audio/x-wav");
      } catch (Exception e) {
      }

   }

   public static void playNotice() {
      try {
         // If construction failed or never ran, the player is null, and the resulting exception is
         // swallowed with the others, so a missing sound stays silent.
         noticePlayer.start();
      } catch (MediaException e) {
      } catch (Exception e) {
      }

   }

   public static void playPrivate() {
      try {
         privatePlayer.start();
      } catch (MediaException e) {
      } catch (Exception e) {
      }

   }
}
