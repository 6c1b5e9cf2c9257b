/*
 * Plays a loaded sprite through its frame timing, with a lastFrame hook counting each finished
 * round. It also draws frames through the recording batch and checks rect transforms against
 * Trans.ROTATE_TABLE.
 */
package game.aSprite.spx;

import static org.junit.Assert.*;

import java.io.IOException;
import java.util.Arrays;
import org.junit.Test;

public class SpriteXTest {
    @Test
    public void playsFrameDelaysUntilPlayCountEnds() throws IOException {
        int[] ends = {0};
        SpriteX sprite = new SpriteX(SpriteXDataTest.load(SpriteXDataTest.spx2011(12, 1, 30, 50))) {
            @Override
            protected void lastFrame() {
                ends[0]++;
            }
        };
        sprite.stop();
        sprite.setPlayCount(2);
        sprite.play();
        sprite.setDelay(10); // frames last 40 and 60
        // Each update adds time. The expected frames show that one call moves at most one frame
        // and keeps the leftover: 100 moves frame 0 to 1 with 60 left, and the update of 0 then
        // uses it to finish frame 1 and the second round.
        int[] steps = {39, 1, 60, 100, 0, 1000};
        int[] frames = {0, 1, 0, 1, 1, 1};
        // lastFrame runs once per finished round. After two rounds the sprite stops on frame 1,
        // and adding 1000 more changes nothing.
        int[] endCounts = {0, 0, 1, 1, 2, 2};
        for (int i = 0; i < steps.length; i++) {
            sprite.update(steps[i]);
            assertEquals("step " + i, frames[i], sprite.getSequenceIndex());
            assertEquals("step " + i, endCounts[i], ends[0]);
        }
        assertFalse(sprite.isPlay());
        // Backward from the last of three frames, once round: 2, 1, 0, then past the first it ends on 2.
        sprite = new SpriteX(SpriteXDataTest.load(SpriteXDataTest.spx2011(12, 1, 30, 50, 70)));
        sprite.stop();
        sprite.setPlayCount(1);
        sprite.play(SpriteX.SPX_PLAY_BACK | SpriteX.SPX_STOP_START, 2);
        int[] back = {1, 0, 2};
        for (int i = 0; i < back.length; i++) {
            // Updates of 70, 50 and 30 each equal the delay of the frame being left: 2, then 1,
            // then past the first frame, where playing stops.
            sprite.update(70 - 20 * i);
            assertEquals("back " + i, back[i], sprite.getSequenceIndex());
            assertEquals(i < 2, sprite.isPlay());
        }
    }

    @Test
    public void drawsFrameTilesAtPosition() throws IOException {
        SpriteX sprite = new SpriteX(SpriteXDataTest.load(SpriteXDataTest.spx2011(11, 2, 0, 0)));
        sprite.setPosition(100, 90);
        sprite.setFrame(1);
        SpriteXDataTest.Recorder batch = new SpriteXDataTest.Recorder();
        // Frame 1 at 100, 90 lands at 101, 69, as in the data test.
        sprite.drawSprite(batch);
        sprite.setVisible(false);
        // While hidden, nothing is recorded.
        sprite.drawSprite(batch);
        sprite.setVisible(true);
        batch.begin();
        sprite.drawSprite(batch, 0, 2, 2); // the batch transform moves it to 100, 90
        batch.end();
        // The second entry has the same offsets from 0, 0: x is 0 + 1 and y is 0 - 5 - 16.
        assertEquals(Arrays.asList("8,16 32x16 at 101.0,69.0", "8,16 32x16 at 1.0,-21.0"), batch.draws);
    }

    @Test
    public void rectTransformsFollowRotateTable() {
        Rect r = new Rect();
        r.left = 1;
        r.top = 2;
        r.right = 5;
        r.bottom = 10;
        Rect turned = new Rect(r);
        // Transform 1 is a quarter turn taking x, y to -y, x, so left 1, top 2, right 5, bottom 10
        // become -10, 1, -2, 5.
        turned.transform(1);
        assertEquals("-10.0,1.0,-2.0,5.0", SpriteXDataTest.box(turned));
        // Step s of the table is the rect transform ops[s] applied after transform t.
        int[] ops = {1, 3, 4, 6};
        for (int t = 0; t < 8; t++) {
            int[] row = Trans.ROTATE_TABLE[t];
            // Op 3 undoes op 1, applying op 1 four times returns to t, and ops 4 and 6 each undo
            // themselves.
            assertEquals(t, Trans.ROTATE_TABLE[row[0]][1]);
            assertEquals(t, Trans.ROTATE_TABLE[Trans.ROTATE_TABLE[Trans.ROTATE_TABLE[row[0]][0]][0]][0]);
            assertEquals(t, Trans.ROTATE_TABLE[row[2]][2]);
            assertEquals(t, Trans.ROTATE_TABLE[row[3]][3]);
            // The table entry row[s] must give the same rect as transform t followed by op ops[s].
            for (int s = 0; s < 4; s++) {
                Rect stepped = new Rect(r);
                stepped.transform(t);
                stepped.transform(ops[s]);
                Rect direct = new Rect(r);
                direct.transform(row[s]);
                assertEquals("t=" + t + " s=" + s, SpriteXDataTest.box(direct), SpriteXDataTest.box(stepped));
            }
        }
    }
}
