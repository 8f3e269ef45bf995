/*
 * A canvas that lets the user build a two-step colour code from a sixteen-entry palette plus an
 * extra "#" entry at index 16. The constructor fixes a square layout once, and paint and
 * pointerPressed both rebuild the same cell geometry from those fields, so the two must stay in
 * step. Keys or taps move selectedIndex, and activate appends the code through the owner: first a
 * text colour, then a background colour, or "#" to stop.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

final class ColorPicker extends Canvas {
   private int width;
   private int height;
   private int selectedIndex;
   private int previousIndex;
   /**
    * True while the text colour is being picked and false while the background is being picked; it
    * starts true and activate toggles it.
    */
   private boolean textMode;
   /**
    * Palette index whose colour draws the selection dot; it starts as 0 for the dark scheme and 1
    * otherwise, then becomes the chosen text colour.
    */
   private int defaultIndex;
   private int margin;
   /**
    * Larger of the font height and the width of "00", used as the size of the title bar and the
    * button.
    */
   private int fontHeight;
   private int contentWidth;
   private int contentHeight;
   private int originX;
   private int originY;
   private int buttonX;
   private int buttonY;
   private int buttonSize;
   private final AppController owner;

   public ColorPicker(AppController owner, int screenWidth, int screenHeight) {
      this.owner = owner;
      this.selectedIndex = 0;
      this.previousIndex = 0;
      this.textMode = true;
      this.margin = 1;
      this.width = screenWidth;
      this.height = screenHeight;
      this.defaultIndex = Config.colorScheme == mircpro.darkScheme?0:1;
      Font font = Font.getFont(Font.FACE_SYSTEM, Font.STYLE_PLAIN, Config.fontSize);
      if(font.stringWidth("00") > font.getHeight()) {
         this.fontHeight = font.stringWidth("00");
      } else {
         this.fontHeight = font.getHeight();
      }

      // Reserves one font-height strip of the screen and fits the square content into the rest.
      // Example: a 176x208 screen with fontHeight 12 leaves height 196; since it is portrait, the
      // square is 176 wide, so originX is 0 and originY is (196-176)/2 = 10.
      this.height -= this.fontHeight;
      if(screenWidth > screenHeight) {
         this.contentHeight = this.height;
         this.contentWidth = this.height;
      } else {
         this.contentHeight = screenWidth;
         this.contentWidth = screenWidth;
      }

      this.originX = (screenWidth - this.contentWidth) / 2;
      this.originY = (this.height - this.contentHeight) / 2;
      // With margin 1 the button sits fontHeight + 2 pixels left of the right edge and 4 pixels
      // below the top; in the example above that gives buttonX 162, buttonY 14 and buttonSize 10.
      this.buttonX = this.originX + this.contentWidth - this.margin - (this.fontHeight + this.margin);
      this.buttonY = this.originY + this.margin + 2 * this.margin + this.margin;
      this.buttonSize = this.fontHeight - 2;
      if(Config.fullScreen && Palette.fullScreenSupported()) {
         this.setFullScreenMode(true);
      }
   }

   public final void paint(Graphics graphics) {
      graphics.setFont(AppController.getClient(this.owner).font);
      int left = this.originX;
      int top = this.originY;
      int right = this.originX + this.contentWidth;
      int bottom = this.originY + this.contentHeight;
      // Bevel: light top and left edges, dark right and bottom edges.
      graphics.setColor(212, 208, 200);
      graphics.drawLine(left, top, right, top);
      graphics.setColor(128, 128, 128);
      graphics.drawLine(right, top, right, bottom);
      graphics.setColor(212, 208, 200);
      graphics.drawLine(left, top, left, bottom);
      graphics.setColor(128, 128, 128);
      graphics.drawLine(left, bottom, right, bottom);
      graphics.setColor(11, 37, 107);
      graphics.fillRect(this.originX + this.margin, this.originY + this.margin, this.contentWidth - 2 * this.margin, this.fontHeight + 4 * this.margin);
      graphics.setColor(255, 255, 255);
      graphics.drawString(this.textMode?"Text":"Fon", this.originX + this.margin + 2 * this.margin, this.originY + this.margin + 2 * this.margin, Graphics.TOP | Graphics.LEFT);
      graphics.setColor(212, 208, 200);
      graphics.fillRect(this.buttonX, this.buttonY, this.buttonSize, this.buttonSize);
      // The "#" label is drawn red only while index 16 is selected.
      graphics.setColor(this.selectedIndex == 16?255:0, 0, 0);
      graphics.drawString(" # ", this.buttonX, this.buttonY, Graphics.TOP | Graphics.LEFT);
      // Integer division can leave up to three pixels unused at the right of the grid.
      int cellSize = (this.contentWidth - 2 * this.margin) / 4;

      // 4x4 grid of palette colours; the selected cell gets a contrasting dot
      for(int col = 0; col < 4; ++col) {
         for(int row = 0; row < 4; ++row) {
            int cellX = this.originX + 2 * this.margin + cellSize * col;
            // Cells start just below the button, so the grid's vertical position depends on
            // buttonY and buttonSize as well as on cellSize.
            int cellY = this.buttonY + this.buttonSize + 3 * this.margin + cellSize * row;
            graphics.setColor(Palette.getColor(col + (row << 2)));
            graphics.fillRect(cellX, cellY, cellSize, cellSize);
            if(col + (row << 2) == this.selectedIndex) {
               // The dot uses defaultIndex's colour unless that equals the selected cell, in which
               // case it falls back to colour 0 or 1, whichever differs from the selection.
               graphics.setColor(Palette.getColor(this.selectedIndex == this.defaultIndex?(this.selectedIndex == 1?0:1):this.defaultIndex));
               graphics.fillRoundRect(cellX + cellSize / 4, cellY + cellSize / 4, cellSize / 2, cellSize / 2, cellSize / 2, cellSize / 2);
            }
         }
      }

   }

   // Index 16 is the "#" button: it closes the picker without a background colour
   private void activate() {
      if(this.selectedIndex == 16) {
         this.previousIndex = 0;
         this.selectedIndex = 0;
         this.textMode = true;
         AppController.getClient(this.owner).showScreen(AppController.getReturnScreen(this.owner));
      } else {
         // Appends the index as two digits, prefixed by "%c%" in text mode or "," in background
         // mode; choosing 4 and then 12 yields "%c%04" and then ",12".
         AppController.appendText(this.owner, new StringBuffer().append(this.textMode?"%c%":",").append(this.selectedIndex < 10?"0":"").append(this.selectedIndex).toString());
         // Assignment inside the test: after a text pick the mode flips to background and the
         // picker stays open with "#" preselected; after a background pick it flips back and the
         // picker closes.
         if(this.textMode = !this.textMode) {
            AppController.getClient(this.owner).showScreen(AppController.getReturnScreen(this.owner));
         } else {
            this.defaultIndex = this.selectedIndex;
            this.previousIndex = 16;
            this.selectedIndex = 16;
            this.repaint();
         }
      }

   }

   protected final void keyPressed(int keyCode) {
      this.previousIndex = this.selectedIndex;
      // Moving past the top or bottom row wraps into the neighbouring column
      if(keyCode == Canvas.KEY_NUM2 || this.getGameAction(keyCode) == Canvas.UP) {
         if(this.selectedIndex == 0) {
            this.selectedIndex = 15;
         } else {
            this.selectedIndex -= 4;
         }

         // Example: from 2, subtracting 4 gives -2, which becomes 13; from 16 ("#"), Up goes to
         // 12.
         if(this.selectedIndex < 0) {
            this.selectedIndex += 15;
         }
      } else if(keyCode == Canvas.KEY_NUM8 || this.getGameAction(keyCode) == Canvas.DOWN) {
         if(this.selectedIndex == 15) {
            this.selectedIndex = 0;
         } else {
            this.selectedIndex += 4;
         }

         // Example: from 14, adding 4 gives 18, which becomes 3; from 16, Down gives 20 and then
         // 5.
         if(this.selectedIndex > 15) {
            this.selectedIndex -= 15;
         }
      } else if(keyCode == Canvas.KEY_NUM4 || this.getGameAction(keyCode) == Canvas.LEFT) {
         --this.selectedIndex;
      } else if(keyCode == Canvas.KEY_NUM6 || this.getGameAction(keyCode) == Canvas.RIGHT) {
         ++this.selectedIndex;
      } else if(keyCode == Canvas.KEY_NUM5 || this.getGameAction(keyCode) == Canvas.FIRE) {
         this.activate();
         return;
      } else if(keyCode == Canvas.KEY_POUND || keyCode == Canvas.KEY_STAR) {
         this.selectedIndex = 16;
         this.activate();
         return;
      }

      // Left and Right step linearly through the indices and wrap between 0 and 15; from "#" (16),
      // Right lands on 0 and Left on 15.
      if(this.selectedIndex < 0) {
         this.selectedIndex = 15;
      } else if(this.selectedIndex > 15) {
         this.selectedIndex = 0;
      }

      this.repaint();
   }

   protected final void pointerPressed(int x, int y) {
      int hitIndex = -1;
      int cellSize = (this.contentWidth - 2 * this.margin) / 4;
      // Bounds are inclusive, so a point on a shared edge goes to the button, or otherwise to the
      // first matching cell in loop order.
      if(x >= this.buttonX && x <= this.buttonX + this.buttonSize && y >= this.buttonY && y <= this.buttonY + this.buttonSize) {
         hitIndex = 16;
      } else {
         for(int col = 0; col < 4; ++col) {
            for(int row = 0; row < 4; ++row) {
               int cellX = this.originX + 2 * this.margin + cellSize * col;
               int cellY = this.buttonY + this.buttonSize + 3 * this.margin + cellSize * row;
               if(x >= cellX && x <= cellX + cellSize && y >= cellY && y <= cellY + cellSize) {
                  hitIndex = col + (row << 2);
                  // Forcing both counters to 4 ends both loops after the first hit.
                  row = 4;
                  col = 4;
               }
            }
         }
      }

      // A second tap on the same cell confirms it
      if(hitIndex >= 0) {
         this.previousIndex = this.selectedIndex;
         this.selectedIndex = hitIndex;
         // After a text pick "#" is already selected, so a single tap on the button closes the
         // picker.
         if(this.previousIndex == this.selectedIndex) {
            this.activate();
         } else {
            this.repaint();
         }
      }

   }
}
