/*
 * Parses sprite animation data from one of two binary layouts, picked by a leading int header,
 * into tile sets of texture regions, frames made of tile patches and collision rects, and actions
 * that list frame indices with optional delays. loadSpriteX reads the header and hands the rest of
 * the input to the matching loader, which reads tiles, then frames, then actions in that fixed
 * order. Any exception, including an unknown header, is caught and printed, and null is returned.
 * After loading, the images array holds one empty slot per entry of imageIDTable; loadImage and
 * its variants swap textures into those slots. Drawing goes from an action's sequence entry to a
 * frame, then to each patch's tile set region, which is drawn to a Batch.
 */
package game.aSprite.spx;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;

import java.io.IOException;

public final class SpriteXData {
    private static final int SPX_HEADER2011 = 1397774387;
    private static final int SPX_HEADER39 = 1397772888;
    private static final int SPX_MAX_VERSION = 12;
    private static final int SPX_MIN_VERSION = 11;
    private static final int SPX_VERSION = 34;
    SpxAction[] actions;
    private SpxFrame[] frames;
    /**
     * Image IDs stored as signed shorts, so every lookup masks them with 65535. Format 39 always
     * holds the single ID 1000.
     */
    private short[] imageIDTable;
    /**
     * Set only by format 2011 version 12, as width/height pairs per image, and null otherwise.
     */
    private short[] imageSizeTable;
    /**
     * Always sized to match imageIDTable, so an index valid for one is valid for the other.
     */
    private Texture[] images;
    public String spxName;
    private SpxTileSet[] tileSets;

    private final Rect dest = new Rect();

    private SpriteXData() {
    }

    /**
     * The header decides the layout; the input must be positioned at its start. Failures inside
     * are not rethrown, so callers must check for a null result. Only a null input escapes as an
     * exception.
     */
    public static final SpriteXData loadSpriteX(ArrayByteInput input, String spxName, Texture textureObject) {
        if (input == null) {
            throw new NullPointerException("InputStream is null!");
        }
        SpriteXData spriteData = null;
        try {
            int header = input.readInt();
            switch (header) {
                case SPX_HEADER39:
                    System.out.println("load SpriteXData header=SPX_HEADER39");
                    spriteData = loadSpriteX39(input, textureObject);
                    break;
                case SPX_HEADER2011:
                    spriteData = loadSpriteX2011(input, textureObject);
                    break;
                default:
                    throw new NullPointerException("SpriteXData!");
            }
        } catch (Exception ex) {
            System.out.println("loadSpriteX error! spx=" + spxName);
            ex.printStackTrace();
        }
        if (spriteData != null) {
            // The name is attached after parsing, so the loaders themselves never see it.
            spriteData.spxName = spxName;
        }
        return spriteData;
    }

    public final int getImageCount() {
        // Counts IDs rather than loaded textures, so slots that are still empty are included.
        return this.imageIDTable.length;
    }

    /**
     * Linear search that returns the first match, or -1 when the ID is absent. IDs are unsigned.
     */
    public final int getImageIndex(int imageID) {
        int i;
        for (i = 0; i < this.imageIDTable.length; i++) {
            if ((this.imageIDTable[i] & 65535) == imageID) {
                return i;
            }
        }
        return -1;
    }

    public final Texture loadImage(Texture newImage) {
        // Targets ID 1000, which format 39 always places at index 0.
        return this.loadImage(newImage, 1000);
    }

    public final Texture loadImage(Texture newImage, int imageID) {
        // Unlike getImageFromID, an unknown ID fails loudly here instead of returning null.
        int imageIndex = this.getImageIndex(imageID);
        if (imageIndex == -1) {
            throw new NullPointerException("Image not find id:" + imageID);
        }
        return this.loadImageFromIndex(newImage, imageIndex);
    }

    public final Texture loadImageFromIndex(Texture newImage, int imageIndex) {
        Texture object;
        // Checked against imageIDTable.length, which equals images.length. An out-of-range index
        // stores nothing and returns null.
        if (imageIndex >= 0 && imageIndex < this.imageIDTable.length) {
            // The previous texture is handed back, or null on the first load, so the caller can
            // dispose of what it replaced.
            object = this.images[imageIndex];
            this.images[imageIndex] = newImage;
        } else {
            object = null;
        }
        return object;
    }

    public final Texture getImageFromID(int imageID) {
        int imageIndex = this.getImageIndex(imageID);
        // Returns null both for an unknown ID and for a known ID whose texture has not been loaded
        // yet.
        return imageIndex == -1 ? null : this.images[imageIndex];
    }

    public final Texture getImageFromIndex(int imageIndex) {
        return imageIndex >= 0 && imageIndex < this.images.length ? this.images[imageIndex] : null;
    }

    public int getActionCount() {
        return this.actions.length;
    }

    final SpxFrame getSpxFrame(int index) {
        if (index < 0 || index >= this.frames.length) {
            // Frame lookups from outside fail with the offending index, while drawFrame indexes
            // frames directly without this check.
            throw new IndexOutOfBoundsException("index=" + index + "length=" + this.frames.length);
        }
        return this.frames[index];
    }

    /**
     * No index is range-checked here. actionIndex must be a valid action, sequenceIndex must lie
     * inside that action's frameSequences, and the stored frame index must be a valid frame.
     */
    void drawFrame(SpriteX sprite, Batch render, float x, float y, int actionIndex, int sequenceIndex) {
        SpxAction action = this.actions[actionIndex];
        int frameIndex = action.frameSequences[sequenceIndex];
        SpxFrame frame = this.frames[frameIndex];
        SpxTilePatch[] patchs = frame.patchs;
        for (int i = 0; i < patchs.length; i++) {
            // Null patch entries are skipped rather than drawn.
            if (patchs[i] != null) {
                patchs[i].drawPatch(this, sprite, render, x, y);
            }
        }
    }

    private static final SpriteXData loadSpriteX39(ArrayByteInput input, Texture textureObject) throws IOException {
        SpriteXData spx = null;
        int version = input.readUByte();
        // Format 39 accepts exactly one version value, unlike the 11 to 12 range of format 2011.
        if (version != SPX_VERSION) {
            throw new NullPointerException("SpriteXData error!");
        }
        // The byte after the version is consumed only to keep the read position in step.
        input.readByte();


        // Format 39 carries one image, with the fixed ID 1000. This is the ID that
        // loadImage(Texture) uses by default.
        short[] imageIDTable = {1000};
        // Each tile is a rect in left, top, width, height form, cut from the one supplied texture
        // into a single tile set.
        int tileCount = input.readInt();
        SpxTileSet tileSet = new SpxTileSet();
        tileSet.textRegion = new TextureRegion[tileCount];

        for (int i = 0; i < tileCount; ++i) {
            Rect p = readRect39(input);
            tileSet.textRegion[i] = new TextureRegion(textureObject, (int) p.left, (int) p.top, (int) p.getWidth(), (int) p.getHeight());

        }

        // Because there is only one tile set, patches read by readFrames39 keep their default
        // tileSetIndex of 0 and all resolve to it.
        SpxTileSet[] tileSets = new SpxTileSet[]{tileSet};

        int frameCount = input.readInt();
        SpxFrame[] frames = new SpxFrame[frameCount];
        if (!readFrames39(input, frames)) {
            return null;
        }


        int actCount1 = input.readInt();
        SpxAction[] actions = new SpxAction[actCount1];
        if (!readActions39(input, actions)) {
            return null;
        }


        spx = new SpriteXData();
        spx.imageIDTable = imageIDTable;
        spx.tileSets = tileSets;
        spx.frames = frames;
        spx.actions = actions;
        // A single empty slot, matching the one-entry ID table.
        spx.images = new Texture[1];

        return spx;
    }

    private static final boolean readFrames39(ArrayByteInput input, SpxFrame[] frames) throws IOException {

        for (int i = 0; i < frames.length; i++) {
            SpxFrame frame = new SpxFrame();

            // The three counts come before the frame rect, so all of them must be read before any
            // array is filled.
            int patchNum = input.readInt();
            int collideNum = input.readInt();
            int pointNum = input.readInt();

            Rect rect = new Rect();
            // The frame rect's four shorts come in top, bottom, left, right order, unlike the
            // left, top, width, height order of readRect39.
            rect.top = input.readShort();
            rect.bottom = input.readShort();
            rect.left = input.readShort();
            rect.right = input.readShort();
            frame.rect = rect;


            SpxTilePatch[] patchs = new SpxTilePatch[patchNum];
            for (int j = 0; j < patchNum; j++) {
                SpxTilePatch tilePatch = new SpxTilePatch();
                tilePatch.tileIndex = input.readShort();
                tilePatch.x = input.readShort();
                tilePatch.y = input.readShort();
                // The transform is stored as a short in this format and narrowed to a byte. Values
                // 0 to 7 survive unchanged.
                tilePatch.transform = (byte) input.readShort();
                patchs[j] = tilePatch;
            }

            Rect[] collides = new Rect[collideNum];
            for (int j = 0; j < collideNum; j++) {
                collides[j] = readRect39(input);
            }


            Point[] referencePoint = new Point[pointNum];
            for (int j = 0; j < pointNum; j++) {
                // Java evaluates arguments left to right, so the first short read becomes the
                // point's first coordinate.
                referencePoint[j] = new Point(input.readShort(), input.readShort());
            }

            frame.patchs = patchs;
            frame.collides = collides;
            frame.referencePoint = referencePoint;
            frames[i] = frame;
        }
        return true;
    }

    private static final boolean readActions39(ArrayByteInput input, SpxAction[] actions) throws IOException {
        for (int i = 0; i < actions.length; i++) {
            SpxAction action = new SpxAction();
            int sequenceCount = input.readInt();
            // Only an exact SPX_DELAY byte keeps delays. Any other byte value is treated as
            // SPX_NODELAY.
            action.mode = input.readByte() != SpxAction.SPX_DELAY ? SpxAction.SPX_NODELAY : SpxAction.SPX_DELAY;
            // An int that follows the mode is read only to advance the input.
            input.readInt();

            switch (action.mode & 255) {
                case SpxAction.SPX_DELAY:
                    short[] frameSequences = new short[sequenceCount];
                    int[] frameDelays = new int[sequenceCount];
                    // Delay mode interleaves each frame index with its delay, both as shorts.
                    // Delays are widened to int with sign extension.
                    for (int j = 0; j < sequenceCount; j++) {
                        frameSequences[j] = input.readShort();
                        frameDelays[j] = input.readShort();
                    }

                    action.frameSequences = frameSequences;
                    action.frameDelays = frameDelays;
                    break;
                default:
                    short[] frameSequencesc = new short[sequenceCount];
                    // Without delays, the frame indices form one contiguous block of shorts.
                    input.readShortArray(frameSequencesc, 0, sequenceCount);
                    action.frameSequences = frameSequencesc;
                    break;
            }
            actions[i] = action;
        }

        return true;
    }

    private static final Rect readRect39(ArrayByteInput input) throws IOException {
        Rect rect = new Rect();
        rect.left = input.readShort();
        rect.top = input.readShort();
        // The width and height are turned into corner form. For example, left 10, top 20, width 30
        // and height 40 give right 40 and bottom 60.
        rect.right = rect.left + input.readShort();
        rect.bottom = rect.top + input.readShort();

        return rect;
    }

    private static final SpriteXData loadSpriteX2011(ArrayByteInput input, Texture textureObject) throws IOException {
        SpriteXData spx = null;
        int version = input.readUByte();
        // Both supported versions share this layout, apart from the optional size table read
        // below.
        if (version < SPX_MIN_VERSION || version > SPX_MAX_VERSION) {
            throw new NullPointerException("SpriteXData error!");
        }
        int imageCount = input.readUShort();
        short[] imageIDTable = new short[imageCount];
        input.readShortArray(imageIDTable, 0, imageCount);
        short[] imageSizeTable = null;


        // Only version 12 carries a size table, holding a width/height pair per image. In version
        // 11 it stays null.
        if (version == SPX_MAX_VERSION) {
            imageSizeTable = new short[imageCount * 2];
            input.readShortArray(imageSizeTable, 0, imageCount * 2);
        }


        // This unsigned-short-counted block of shorts is read into a local array and not kept on
        // the result.
        int frameCount = input.readUShort();
        short[] actionIDTable = new short[frameCount];
        input.readShortArray(actionIDTable, 0, frameCount);
        int tileCount = input.readUShort();
        SpxTileSet[] tileSets = new SpxTileSet[tileCount];

        // readTileSets2011 either returns true or throws, so the null at the end is reached only
        // by an exception path.
        if (readTileSets2011(input, tileSets, textureObject)) {
            // Every tile set must name an image ID present in imageIDTable, or the whole load
            // yields null. The first matching position is kept as imageIndex. IDs are unsigned.
            for (int i = 0; i < tileCount; i++) {
                tileSets[i].imageIndex = -1;
                for (int j = 0; j < imageCount; j++) {
                    if (tileSets[i].imageID == (imageIDTable[j] & 65535)) {
                        tileSets[i].imageIndex = j;
                        break;
                    }
                }
                if (tileSets[i].imageIndex == -1) {
                    return null;
                }
            }
            // Frame and action counts are unsigned shorts, so each can be up to 65535.
            int count = input.readUShort();
            SpxFrame[] frames = new SpxFrame[count];
            if (!readFrames2011(input, frames)) {
                return null;
            }
            int count2 = input.readUShort();
            SpxAction[] actions = new SpxAction[count2];
            if (!readActions2011(input, actions)) {
                return null;
            }
            spx = new SpriteXData();
            spx.imageIDTable = imageIDTable;
            spx.imageSizeTable = imageSizeTable;
            spx.tileSets = tileSets;
            spx.frames = frames;
            spx.actions = actions;
            // Slots start empty; the texture passed to the loader is used only to cut tile
            // regions, not stored here.
            spx.images = new Texture[imageCount];
            return spx;
        }
        return null;
    }

    private static final boolean readTileSets2011(ArrayByteInput input, SpxTileSet[] tileSets, Texture textureObject) throws IOException {

        for (int i = 0; i < tileSets.length; i++) {
            SpxTileSet tileSet = new SpxTileSet();
            // The mode byte comes before the image ID, and both are read before the mode is
            // checked. An unknown mode throws, so loadSpriteX returns null.
            int mode = input.readUByte();
            tileSet.imageID = (input.readUShort());
            Rect rect;
            switch (mode) {
                case SpxTileSet.SPX_TILE_INDEX:
                    // Index-mode tile sets cut the image into a grid: tile width, tile height,
                    // columns and rows. Tile n lies in column n % columns of row n / columns.
                    int tileWidth = input.readUShort();
                    int tileHeight = input.readUShort();
                    int columns = input.readUShort();
                    // The row count is read inline, so grid length is columns times rows. For tile
                    // width 16, height 16 and 4 columns, tile 5 lies at x 16, y 16. Zero columns
                    // gives an empty grid, so the division is never reached.
                    TextureRegion[] grid = new TextureRegion[columns * input.readUShort()];
                    for (int j = 0; j < grid.length; j++) {
                        grid[j] = new TextureRegion(textureObject, j % columns * tileWidth, j / columns * tileHeight, tileWidth, tileHeight);
                    }
                    tileSet.textRegion = grid;
                    break;
                case SpxTileSet.SPX_TILE_CLIP:
                    int clipCount = input.readUShort();
                    TextureRegion[] tiles = new TextureRegion[clipCount];
                    for (int j = 0; j < clipCount; j++) {
                        rect = readRect2011(input);
                        // Clip rects are in corner form, so the region size comes from the rect's
                        // width and height. Every region is cut from textureObject whatever
                        // imageID the tile set names.
                        tiles[j] = new TextureRegion(textureObject, (int) rect.left, (int) rect.top, (int) rect.getWidth(), (int) rect.getHeight());

                    }
                    tileSet.textRegion = tiles;
                    break;
                default:
                    throw new IOException("Invalid tileset mode");
            }

            tileSets[i] = tileSet;
        }

        return true;
    }

    private static final boolean readFrames2011(ArrayByteInput input, SpxFrame[] frames) throws IOException {
        int j;

        for (int i = 0; i < frames.length; i++) {
            SpxFrame frame = new SpxFrame();
            // The flag bits are kept on the frame but not read anywhere in this class.
            frame.flagBits = input.readInt();
            frame.rect = (readRect2011(input));


            int patchCount = input.readUShort();
            SpxTilePatch[] patchs = new SpxTilePatch[patchCount];
            // j advances only when a patch is stored; any other patch type throws, so the loop
            // cannot spin without progress.
            for (j = 0; j < patchCount; ) {

                int type = input.readUByte();
                switch (type) {
                    case SpxFrame.SPX_PATCH_TILE:

                        SpxTilePatch tilePatch = new SpxTilePatch();
                        // Field order differs from format 39: tile set, tile, a one-byte
                        // transform, then x and y.
                        tilePatch.tileSetIndex = input.readShort();
                        tilePatch.tileIndex = input.readShort();
                        tilePatch.transform = input.readByte();
                        tilePatch.x = input.readShort();
                        tilePatch.y = input.readShort();
                        patchs[j] = tilePatch;
                        j++;
                        break;
                    default:
                        throw new IOException("Invalid patch type");
                }
            }

            int collideCount = input.readUShort();
            Rect[] collides = new Rect[collideCount];
            for (j = 0; j < collideCount; j++) {
                collides[j] = readRect2011(input);
            }

            frame.patchs = patchs;
            frame.collides = collides;
            frames[i] = frame;
        }

        return true;
    }

    private static final boolean readActions2011(ArrayByteInput input, SpxAction[] actions) throws IOException {
        for (int i = 0; i < actions.length; i++) {
            SpxAction action = new SpxAction();
            // The mode byte is stored sign-extended, so it is masked back to 0 to 255 before the
            // switch.
            action.mode = input.readByte();
            // Each action carries a rect that is read only to advance the input.
            readRect2011(input);

            switch (action.mode & 255) {
                case SpxAction.SPX_DELAY:
                    int frameCount = input.readUShort();
                    short[] frameSequences = new short[frameCount];
                    int[] frameDelays = new int[frameCount];
                    // Unlike format 39, all frame indices come first as shorts, followed by all
                    // delays as full ints.
                    input.readShortArray(frameSequences, 0, frameCount);
                    input.readIntArray(frameDelays, 0, frameCount);
                    action.frameSequences = frameSequences;
                    action.frameDelays = frameDelays;
                    break;
                case SpxAction.SPX_NODELAY:
                    int count = input.readUShort();
                    short[] frameSequencesc = new short[count];
                    input.readShortArray(frameSequencesc, 0, count);
                    action.frameSequences = frameSequencesc;
                    break;
                default:
                    throw new IOException("Invalid action delay mode");

            }
            actions[i] = action;
        }
        return true;
    }

    private static final Rect readRect2011(ArrayByteInput input) throws IOException {
        Rect rect = new Rect();

        rect.left = input.readShort();
        rect.top = input.readShort();
        // Format 2011 stores corners directly, with no width or height conversion.
        rect.right = input.readShort();
        rect.bottom = input.readShort();

        return rect;
    }


    /**
     * frameSequences holds frame indices in play order. frameDelays is parallel to it and set only
     * in delay mode, otherwise it stays null.
     */
    final static class SpxAction {
        static final int SPX_DELAY = 1;
        static final int SPX_NODELAY = 2;
        int[] frameDelays;
        short[] frameSequences;
        int mode;

        SpxAction() {
        }
    }

    /**
     * referencePoint is set only by format 39 and flagBits only by format 2011. The other field
     * stays at its default.
     */
    final static class SpxFrame {
        static final int SPX_PATCH_TILE = 1;
        Rect[] collides;
        int flagBits;
        SpxTilePatch[] patchs;
        Rect rect;
        Point[] referencePoint;

        SpxFrame() {
        }
    }

    /**
     * x and y are offsets from the sprite's draw position, measured with y growing downward.
     */
    final static class SpxTilePatch {
        short tileIndex;
        short tileSetIndex;
        byte transform;
        short x;
        short y;

        SpxTilePatch() {
        }

        private final void drawPatch(SpriteXData spx, SpriteX sprite, Batch render, float x, float y) {
            // Neither index is range-checked, so a patch naming a missing tile set or tile throws
            // here.
            SpxTileSet tileSet = spx.tileSets[this.tileSetIndex];
            TextureRegion tile = tileSet.textRegion[this.tileIndex];
            if (this.transform != 0) {
                // The transformed tile fills its box at (this.x, this.y): mirrored first for 4 to 7,
                // then turned a quarter clockwise transform % 4 times, as Rect.transform does.
                boolean turned = this.transform % 2 != 0;
                float w = tile.getRegionWidth(), h = tile.getRegionHeight();
                // For transform 1 with a region 16 wide and 32 tall, the box is 32 by 16, so its
                // centre is at x + this.x + 16 and y - this.y - 8.
                float cx = x + this.x + (turned ? h : w) / 2, cy = y - this.y - (turned ? w : h) / 2;
                // The origin at half the region size makes the flip and rotation happen about the
                // region's centre. Negative degrees turn clockwise in a y-up Batch.
                render.draw(tile, cx - w / 2, cy - h / 2, w / 2, h / 2, w, h, this.transform >= 4 ? -1 : 1, 1, -90 * (this.transform % 4));
                return;
            }
            // The Batch places a region by its bottom-left corner with y up, so the patch's top
            // edge is put at y - this.y. For y 100, this.y 10 and height 32, the region is drawn
            // at 58 and its top is at 90.
            render.draw(tile, x + this.x, y + ((-(float) this.y) - tile.getRegionHeight()));
        }
    }

    /**
     * textRegion is indexed by a patch's tileIndex, in grid order or in clip order depending on
     * the mode.
     */
    final static class SpxTileSet {
        static final int SPX_TILE_CLIP = 2;
        static final int SPX_TILE_INDEX = 1;
        /**
         * The default of 1000 matches the lone entry of the format 39 ID table. Format 2011
         * overwrites it with the ID read from the input.
         */
        int imageID = 1000;
        /**
         * Resolved only by the 2011 loader. In format 39 it keeps its default of 0, which is the
         * position of ID 1000.
         */
        int imageIndex;
        public TextureRegion[] textRegion;

        SpxTileSet() {
        }
    }
}
