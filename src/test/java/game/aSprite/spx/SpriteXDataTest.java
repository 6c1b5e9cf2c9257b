/*
 * Builds sprite files byte by byte in two layouts and loads them against a blank 64x64 texture. It
 * checks frames, boxes and delays, and where tiles land, by drawing into a recording batch. Byte
 * offsets patched by hand follow from the writer's sizes: 4 bytes per int, 2 per short, 1 per
 * byte.
 */
package game.aSprite.spx;

import static org.junit.Assert.*;

import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Affine2;
import com.badlogic.gdx.math.Vector2;
import game.Headless;
import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;

public class SpriteXDataTest {
    /** A batch that records each region drawn and where. */
    static class Recorder extends SpriteBatch {
        final List<String> draws = new ArrayList<>();

        @Override
        public void draw(TextureRegion r, float x, float y) {
            // A plain draw records the region and the position exactly as given.
            draws.add(r.getRegionX() + "," + r.getRegionY() + " " + r.getRegionWidth() + "x" + r.getRegionHeight() + " at " + x + "," + y);
        }

        /** Records where the region's bottom-left and top-right corners land. */
        @Override
        public void draw(TextureRegion r, float x, float y, float ox, float oy, float w, float h, float sx, float sy, float rotation) {
            // Uses the same order as SpriteBatch: scale and rotation about the origin, then
            // placement at x, y.
            Affine2 t = new Affine2().setToTranslation(x + ox, y + oy).rotate(rotation).scale(sx, sy).translate(-ox, -oy);
            Vector2 a = new Vector2(), b = new Vector2(w, h);
            // Both corners go through the same transform and are rounded, so a turn or mirror
            // shows up as corners changing places.
            t.applyTo(a);
            t.applyTo(b);
            draws.add(r.getRegionX() + "," + r.getRegionY() + " " + r.getRegionWidth() + "x" + r.getRegionHeight() + " from "
                    + Math.round(a.x) + "," + Math.round(a.y) + " to " + Math.round(b.x) + "," + Math.round(b.y));
        }
    }

    static SpriteXData load(byte[] data) {
        Headless.start();
        // Starts the headless host first, because making a Texture needs Gdx.gl.
        return SpriteXData.loadSpriteX(new ArrayByteInput(data), "s", new Texture(new Pixmap(64, 64, Pixmap.Format.RGBA8888)));
    }

    static String box(Rect r) {
        // Printed as left, top, right, bottom.
        return r.left + "," + r.top + "," + r.right + "," + r.bottom;
    }

    static void shorts(DataOutputStream out, int... values) throws IOException {
        for (int v : values) {
            out.writeShort(v);
        }
    }

    /** Format 2011: one 64x64 image (ID 1000), one tile at 8,16 sized 32x16, frame i drawing it at (i, 5), one action of all frames. */
    static byte[] spx2011(int version, int mode, int... delays) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(0x53505833); // "SPX3"
        out.writeByte(version);
        shorts(out, 1, 1000); // image IDs
        // Only version 12 has the size table.
        if (version == 12) {
            shorts(out, 64, 64); // image sizes
        }
        shorts(out, 0, 1); // no action IDs, one tile set:
        out.writeByte(2); // clip mode
        shorts(out, 1000, 1, 8, 16, 40, 32); // image ID, one tile rect
        // Frame i places its patch at x = i, so the frames differ only in where the tile lands.
        out.writeShort(delays.length);
        for (int i = 0; i < delays.length; i++) {
            out.writeInt(7); // flag bits
            shorts(out, -16, -32, 16, 0, 1); // rect, one patch:
            out.writeByte(1); // tile patch
            shorts(out, 0, 0);
            out.writeByte(0); // transform
            shorts(out, i, 5, 0); // x, y, no collides
        }
        out.writeShort(1);
        out.writeByte(mode);
        // Mode 1 adds each frame's delay as an int after the frame indices; other modes write no
        // delays.
        shorts(out, 0, 0, 0, 0, delays.length);
        for (int i = 0; i < delays.length; i++) {
            out.writeShort(i);
        }
        for (int i = 0; mode == 1 && i < delays.length; i++) {
            out.writeInt(delays[i]);
        }
        return bytes.toByteArray();
    }

    static byte[] spx39(int version) throws IOException {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeInt(0x53505258); // "SPRX"
        // The version goes in the high byte: 34 << 8 writes 34, then 0.
        out.writeShort(version << 8); // version, skipped byte
        out.writeInt(1);
        shorts(out, 4, 8, 16, 24); // tile: left, top, width, height
        out.writeInt(1); // one frame: one patch, one collide, one point
        out.writeInt(1);
        out.writeInt(1);
        out.writeInt(1);
        shorts(out, -10, 20, -5, 15); // top, bottom, left, right
        // 0x105 has bits above the low byte, but the loaded transform is 5.
        shorts(out, 0, 3, 2, 0x105); // tile, x, y, transform
        // The collide reads as x, y, width, height: 1, 2, 3, 4 becomes the box 1, 2, 4, 6.
        shorts(out, 1, 2, 3, 4, 7, -9); // collide, point
        out.writeInt(1); // one action of one frame
        out.writeInt(1);
        out.writeByte(1); // delayed
        out.writeInt(0);
        shorts(out, 0, 15);
        return bytes.toByteArray();
    }

    @Test
    public void loads2011WithAndWithoutSizeTable() throws IOException {
        for (int version = 11; version <= 12; version++) {
            // Version 11 uses mode 2, so its action has no delays.
            SpriteXData spx = load(spx2011(version, version == 12 ? 1 : 2, 30, 50));
            Recorder batch = new Recorder();
            spx.drawFrame(null, batch, 100, 90, 0, 1);
            // Frame 1 drawn at 100, 90 lands at x 100 + 1 = 101 and y 90 - 5 - 16 = 69; the tile
            // height of 16 is subtracted because y points up.
            assertEquals(Arrays.asList("8,16 32x16 at 101.0,69.0"), batch.draws);
            // The rect's four shorts come back in the order they were written.
            assertEquals("-16.0,-32.0,16.0,0.0", box(spx.getSpxFrame(1).rect));
            assertEquals(7, spx.getSpxFrame(0).flagBits);
            assertEquals("s", spx.spxName);
            // Delays exist only when mode 1 wrote them; otherwise the array is null.
            assertArrayEquals(version == 12 ? new int[] {30, 50} : null, spx.actions[0].frameDelays);
        }
        // The same with an index-mode tile set of 8x16 tiles in 4 columns and 2 rows, the patch drawing tile 6.
        byte[] clip = spx2011(11, 2, 0);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        DataOutputStream out = new DataOutputStream(bytes);
        // The header up to and including the tile-set count is 4 + 1 + 4 + 4 = 13 bytes in version
        // 11.
        out.write(clip, 0, 13); // up to the tile set
        out.writeByte(1);
        shorts(out, 1000, 8, 16, 4, 2);
        // The clip tile set took 1 + 12 bytes, so frames start at 26. The index tile set takes 1 +
        // 10 = 11 bytes, so the frames move two bytes earlier.
        out.write(clip, 26, clip.length - 26); // from the frames on
        byte[] index = bytes.toByteArray();
        // Frames now start at 24. After 2 bytes of count, 4 of flags, 10 of rect and 1 of patch
        // type, the patch's two shorts sit at 41 through 44, and 44 is the low byte of the second.
        index[44] = 6; // the patch's tile index
        Recorder batch = new Recorder();
        load(index).drawFrame(null, batch, 100, 90, 0, 0);
        // Tile 6 in 4 columns is column 2, row 1, which at 8x16 per tile is 16, 16. Frame 0 places
        // it at x 100.
        assertEquals(Arrays.asList("16,16 8x16 at 100.0,69.0"), batch.draws);
    }

    @Test
    public void loadsFormat39() throws IOException {
        // Version 34 loads; 33 is rejected in the next test.
        SpriteXData spx = load(spx39(34));
        Recorder batch = new Recorder();
        spx.drawFrame(null, batch, 0, 0, 0, 0);
        // Transform 5 mirrors the tile and turns it a quarter clockwise into a 24x16 box at 3, 2.
        assertEquals(Arrays.asList("4,8 16x24 from 3,-18 to 27,-2"), batch.draws);
        SpriteXData.SpxFrame frame = spx.getSpxFrame(0);
        assertEquals("-5.0,-10.0,15.0,20.0", box(frame.rect));
        assertEquals("1.0,2.0,4.0,6.0", box(frame.collides[0]));
        assertEquals(5, frame.patchs[0].transform);
        // The point's y keeps its negative sign.
        assertEquals(-9, frame.referencePoint[0].getY());
        // One delayed frame of 15.
        assertArrayEquals(new int[] {15}, spx.actions[0].frameDelays);
    }

    @Test
    public void rejectsBadInputWithNull() throws IOException {
        // Each bad file changes one thing in a good version 12 file or writes a version or mode
        // the loader refuses.
        byte[] good = spx2011(12, 1, 30);
        byte[] header = good.clone();
        header[3]++; // "SPX4"
        byte[] noImage = good.clone();
        noImage[8]--; // image ID 999, so the tile set's image 1000 is missing
        for (byte[] bad : Arrays.asList(header, noImage, spx2011(10, 1, 30), spx2011(13, 1, 30), spx2011(12, 3, 30),
                spx39(33), Arrays.copyOf(good, good.length - 1))) {
            // Every bad file gives null rather than an exception.
            assertNull(load(bad));
        }
        // A null input is the exception to this: it throws.
        assertThrows(NullPointerException.class, () -> SpriteXData.loadSpriteX(null, "s", null));
    }
}
