/*
 * Plays one sprite animation stored in a SpriteXData. The constructor starts playback, and
 * update() steps the sequence index through the current action's frame sequence as elapsed time
 * passes. Whichever drawSprite overload is called passes the current action and sequence index to
 * the data object to draw. Playback is driven by the private flags playing and isPause, the bit
 * flags in playParam and the pass counter playCount. After the last counted pass, the stop flags
 * choose which frame the sprite rests on. The rotating draw path wraps the draw in a SpriteBatch
 * transform built from origin, rotation, scale and position; the plain path passes x, y directly.
 */
package game.aSprite.spx;

import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Matrix3;
import com.badlogic.gdx.math.Matrix4;
import com.badlogic.gdx.utils.Disposable;

public class SpriteX implements Trans, Disposable {
    
	private SpriteXData spx;

    private boolean playing;

    private boolean isPause;

    /**
     * Play flags are combined with bitwise OR. When both SPX_PLAY_NORMAL and SPX_PLAY_BACK are
     * set, update() tests NORMAL first, so forward play wins; SPX_STOP_START likewise wins over
     * SPX_STOP_END.
     */
    public static final int SPX_PLAY_NORMAL = 0x01;

    public static final int SPX_PLAY_BACK = 0x02;

    public static final int SPX_STOP_END = 0x04;

    public static final int SPX_STOP_START = 0x08;

    public static final int SPX_END_NO_VISIBLE = 0x10;
    
    public static final int SPX_FLOAT_UNIT = 10000;

    private int playParam;

    /**
     * Elapsed time not yet spent on a frame; the remainder carries into the next update() call.
     */
    private int updateTime;

    private int sequenceIndex;

    private int actionIndex;

    /**
     * Base delay, added to the per-frame delay when the action's mode is SPX_DELAY, otherwise used
     * alone.
     */
    private int delay;

    protected boolean visible = true;

    protected boolean update = true;

    /**
     * Row index into ROTATE_TABLE, so it must stay a valid row for the rotate and mirror methods.
     */
    int transform;

    private float x, y;
    
    protected float width, height;

    private float originX, originY;
    
    /**
     * A negative count never reaches zero because update() only decrements positive counts, so -1
     * means loop without end.
     */
    private int initPlayerCount = -1;
    
    private int playCount = initPlayerCount;

    private int startSequenceIndex;

    /**
     * These matrices are reused on every transformed draw; worldTransform also serves as scratch
     * space inside updateTransform.
     */
    private final Matrix3 localTransform = new Matrix3();

    private final Matrix3 worldTransform = new Matrix3();

    private final Matrix4 batchTransform = new Matrix4();

    private final Matrix4 oldBatchTransform = new Matrix4();

    public SpriteX(SpriteXData spx) {
        if (spx == null) {
            throw new NullPointerException("SpriteXData is null!");
        }
        this.visible = true;

        this.spx = spx;

        // Playing starts here, so setPlayCount() called after construction is ignored until stop()
        // runs.
        this.play();
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean b) {
        visible = b;
    }

    public boolean isUpdate() {
        return update;
    }

    public void setUpdate(boolean b) {
        update = b;
    }

    public SpriteXData getSpriteX() {
        return spx;
    }

    public final int getFlagBits() {
        return spx.getSpxFrame(this.getSequenceFrameIndex()).flagBits;
    }

    /**
     * Changing the action resets the sequence index to 0; passing the current action keeps the
     * position. Elapsed time and the playing state are left as they are.
     */
    public void setAction(int actionIndex) {
        if (this.actionIndex != actionIndex) {
            if (actionIndex < 0 || actionIndex >= this.spx.getActionCount()) {
                throw new IndexOutOfBoundsException("setAction error! " + actionIndex
                        + ">=" + this.spx.getActionCount() + "sprite="
                        + this.spx.spxName);
            }
            sequenceIndex = 0;
            this.actionIndex = actionIndex;
        }
    }

    /**
     * Unlike setSequenceIndex(), which silently ignores an out-of-range index, this throws.
     */
    public void setFrame(int frameIndex) {
        if (frameIndex < 0 || frameIndex >= spx.actions[actionIndex].frameSequences.length) {
            throw new IndexOutOfBoundsException("setFrame error! actionIndex ="
                    + actionIndex + "frameIndex:" + frameIndex + "spritefile="
                    + spx.spxName);
        }
        sequenceIndex = frameIndex;
    }

    public final int getActionCount() {
        return this.spx.getActionCount();
    }

    public final int getActionIndex() {
        return actionIndex;
    }

    public final int getSequenceIndex() {
        return sequenceIndex;
    }
    
    /**
     * Maps the position within the action's sequence to an index in the data's frame table.
     */
    public final int getSequenceFrameIndex() {
        return spx.actions[actionIndex].frameSequences[sequenceIndex];
    }
    
    private final int getSequenceFrameIndex(int actionIndex, int frameIndex) {
        return spx.actions[actionIndex].frameSequences[frameIndex];
    }
    
    public final void setSequenceIndex(int index) {
        if (index < 0 || index >= spx.actions[actionIndex].frameSequences.length) {
            return;
        }
        sequenceIndex = index;
    }

    /**
     * Hook called each time a pass wraps, before the index is reset; it does nothing here.
     */
    protected void lastFrame() {

    }

    private final void nextFrame() {
        sequenceIndex++;
        if (sequenceIndex >= getSequenceLength()) {
            lastFrame();
            sequenceIndex = 0;
        }
    }

    private final void prevFrame() {
        sequenceIndex--;
        if (sequenceIndex < 0) {
            // Played backward, the sequence ends past its first frame and wraps to the last.
            lastFrame();
            sequenceIndex = getSequenceLength() - 1;
        }
    }

    public final void setDelay(int delay) {
        this.delay = delay;
    }

    public final int getDelay() {
        return this.delay;
    }

    /**
     * Example: delay 20, mode SPX_DELAY, frameDelays[sequenceIndex] 100 gives 120; in any other
     * mode the result is 20.
     */
    public final int getSequenceDelay() {
        SpriteXData.SpxAction action = spx.actions[this.actionIndex];
        return action.mode == SpriteXData.SpxAction.SPX_DELAY ? delay + action.frameDelays[sequenceIndex]
                : delay;
    }

    public void setPosition(float x, float y) {
        this.x = x;
        this.y = y;
    }

    public void drawSprite(Batch g, int rotation, float scax, float scay) {
        if (visible) {
            // g must be a SpriteBatch; its previous transform is restored right after the frame is
            // drawn. The transform already moves the frame to x, y, so it is drawn at the origin.
            applyTransform((SpriteBatch) g, rotation, scax, scay);
            // When rotation, scale and origin are all neutral, the transform reduces to a
            // translation by x, y.
            this.spx.drawFrame(this, g, 0, 0, actionIndex, sequenceIndex);
            resetTransform((SpriteBatch) g);
        }
    }

    /**
     * This path ignores origin, rotation and scale and draws at x, y with the batch's current
     * transform.
     */
    public void drawSprite(Batch g) {
        if (visible) {
            this.spx.drawFrame(this, g, x, y, actionIndex, sequenceIndex);
        }
    }
    // 恢复SpriteBatch的变换矩阵
    private final void resetTransform(SpriteBatch batch) {
        // Ending the batch sends the frame's pending draws out under its transform before
        // oldBatchTransform, filled by applyTransform(), is restored.
        batch.end();
        batch.setTransformMatrix(oldBatchTransform);
        batch.begin();
    }
    // 应用变换到SpriteBatch
    private final void applyTransform(SpriteBatch batch, int rotation, float scax, float scay) {
        // 获取新的变换矩阵
        final Matrix4 newBatchTransform = updateTransform(rotation, scax, scay);
        // Ending first sends earlier draws out under the old transform before it is saved and
        // replaced.
        batch.end();
        // 保存旧的变换矩阵
        oldBatchTransform.set(batch.getTransformMatrix());
        // 设置新的变换矩阵
        batch.setTransformMatrix(newBatchTransform);
        batch.begin();
    }
    // 更新变换矩阵
    private final Matrix4 updateTransform(int rotation, float scax, float scay) {
        // 获取世界变换矩阵
        Matrix3 temp = worldTransform;
        // 如果原点为0，0，则将局部变换矩阵设置为单位矩阵
        if (originX == 0 && originY == 0) {
            localTransform.idt();
        } else {
            localTransform.setToTranslation(originX, originY);
        }
        // 如果旋转角度不为0，则将局部变换矩阵乘以旋转矩阵
        if (rotation != 0) {
            // temp is worldTransform used as scratch; it is overwritten with the finished matrix
            // below, so its old value is never read. setToRotation takes degrees.
            localTransform.mul(temp.setToRotation(rotation));
        }
        // 如果缩放比例不为1，则将局部变换矩阵乘以缩放矩阵
        if (scax != 1 || scay != 1) {
            localTransform.mul(temp.setToScaling(scax, scay));
        }
        // 如果原点不为0，则将局部变换矩阵乘以原点矩阵
        if (originX != 0 || originY != 0) {
            // mul multiplies on the right, so points are moved by -origin, then scaled, then
            // rotated, then moved back. Example: with origin 16,16 and rotation 90, point 16,16
            // stays put before trn adds x, y, so the frame pivots about its origin.
            localTransform.mul(temp.setToTranslation(-originX, -originY));
        }
        // 将局部变换矩阵乘以位移矩阵
        localTransform.trn(x, y);
        // 更新世界变换矩阵
        worldTransform.set(localTransform);
        // 更新批处理变换矩阵
        batchTransform.set(worldTransform);
        // 返回批处理变换矩阵
        return batchTransform;
    }  

    public void setOrigin(float originx, float originy) {
        this.originX = originx;
        this.originY = originy;
    }

    public void setTransform(int transform) {
        this.transform = transform;
    }

    public int getTransform() {
        return transform;
    }

    public void rotate90D() {
        // Each rotate or mirror call replaces the transform with the entry in its table column for
        // the current row.
        transform = ROTATE_TABLE[transform][1];
    }

    public void rotate90A() {
        transform = ROTATE_TABLE[transform][0];
    }

    public void mirrorH() {
        transform = ROTATE_TABLE[transform][2];
    }

    public void mirrorV() {
        transform = ROTATE_TABLE[transform][3];
    }
    
    public void setPlayCount(int count) {
    	// While playing, the new count is ignored; after stop(), playCount restarts from the last
    	// accepted value.
    	if(!this.playing) {
    		this.initPlayerCount = count;
    		playCount = initPlayerCount;
    	}
    }

    public void play() {
        this.play(SpriteX.SPX_PLAY_NORMAL | SpriteX.SPX_STOP_END, 0);
    }

    /**
     * When paused, the call only resumes and returns true, ignoring param and fromFrame. It
     * returns false with nothing changed if the count is 0, playback is running, or fromFrame is
     * outside the sequence. updateTime is not cleared.
     */
    public boolean play(int param, int fromFrame) {
        boolean re = true;
        //如果正在暂停，则执行暂停动作
        if(this.isPause) {
        	this.pause();
        }else{
        	//检查连播次数是否归零
        	if(playCount == 0) {
        		return false;
        	}
        	//检查起始帧是否正确
            if (fromFrame < 0 || fromFrame >= getSequenceLength() ) {
                re= false;
            }else{
            	if(playing) {
            		//播放的时候，不能转换动作
            		return false;
            	}else{
                    setSequenceIndex(fromFrame);
                    startSequenceIndex = fromFrame;
                    //设置播放参数
                    playParam = param;
                    playing = true;
            	}
            }
        }
        
        return re;
    }

    public void pause() {
        if (!playing) {
            return;
        }
        // Toggles, so a second call resumes; it has no effect when not playing.
        isPause = !isPause;
    }

    public void stop() {
        // The sequence index is kept; only the flags and the pass count are reset.
        playing = false;
        isPause = false;
        playCount = initPlayerCount;
    }

    public boolean isPlay() {
        return playing;
    }

    public boolean isPause() {
        return isPause;
    }
    // 更新函数，用于更新动画帧的状态
    public final void update(int deltaTime) {
        //如果没有更新或者播放或者暂停或者未显示，则不进行更新
        if (!update || !playing || isPause || !visible) {
            return;
        }
        //更新时间
        updateTime += deltaTime;
        // 获取序列延迟时间
        int delayTime = getSequenceDelay();
        //如果更新时间大于延迟时间，则进行更新
        if (updateTime >= delayTime) {
            // Subtracting instead of zeroing keeps the overrun, but at most one frame advances per
            // call. Example: delay 100 and updateTime 250 steps once and leaves 150, so the next
            // call steps again.
            updateTime -= delayTime;
            //如果播放参数为顺播，则播放下一帧
            if ((this.playParam & SPX_PLAY_NORMAL) != 0) {
                nextFrame();
            } else if ((this.playParam & SPX_PLAY_BACK) != 0) {
                prevFrame();
            }
            // 如果当前帧为起始帧，则播放次数减1
            if (getSequenceIndex() == startSequenceIndex) {
            	// Counts only when the sequence lands back on its start frame, so there is one
            	// decrement per full pass. The default count of -1 never reaches zero, so the
            	// animation loops forever. Example: setPlayCount(2), start frame 0, four frames:
            	// the count hits 0 on the second return to frame 0 and stop() runs. SPX_PLAY_BACK
            	// steps the other way and counts its passes the same way.
            	if(playCount>0)playCount--;
                if(playCount == 0) {
                	this.stop();
                }
            }
        }

        // The early return skips stopped sprites, so this block runs only in the call where
        // update() itself invoked stop(); a stop() from elsewhere leaves the frame unchanged.
        if (!isPlay()) {
        	//如果是停到片头，则调整到片头
            if ((this.playParam & SPX_STOP_START) != 0) {
                this.setSequenceIndex(this.startSequenceIndex);
            }else{
            	//停到片尾，则调整到片尾
                if ((this.playParam & SPX_STOP_END) != 0) {
                   // This is the last sequence index even for backward play.
                   this.setSequenceIndex(getSequenceLength() - 1);
                }
            }
            //如果设置了播放结束后隐藏，则将sprite设置为不可见
            if ((this.playParam & SPX_END_NO_VISIBLE) != 0) {
                setVisible(false);
            }
        }
    }

    public float getWidth(int act, int frame) {
        // Also stores the result in the width field, as each width and height getter does.
        width = this.spx.getSpxFrame(getSequenceFrameIndex(act, frame)).rect.getWidth();
    	return width;
    }
    public float getHeight(int act, int frame) {
        height = this.spx.getSpxFrame(getSequenceFrameIndex(act, frame)).rect.getHeight();

    	return height;
    }
    public float getWidth() {
        width = this.spx.getSpxFrame(getSequenceFrameIndex()).rect.getWidth();
    	return width;
    }
    public float getHeight() {
        height = this.spx.getSpxFrame(getSequenceFrameIndex()).rect.getHeight();
    	return height;
    }
    
    public Rect getRect() {
        return this.spx.getSpxFrame(getSequenceFrameIndex()).rect;
    }

    public Rect getRect(int act, int frame) {
        return this.spx.getSpxFrame(getSequenceFrameIndex(act, frame)).rect;
    }
    
    public Point getReferencePoint(int index, int act, int frame) {
    	return this.spx.getSpxFrame(getSequenceFrameIndex(act, frame)).referencePoint[index];
    }

    public final int getReferencePointX(int index, int act, int frame) {
        return getReferencePoint(index, act, frame).getX();
    }

    public final int getReferencePointY(int index, int act, int frame) {
        return getReferencePoint(index, act, frame).getY();
    }

    public final int getFrameCollideCount() {
        return spx.getSpxFrame(getSequenceFrameIndex()).collides.length;
    }

    public final Rect[] getFrameCollides(int act, int frame) {
        return spx.getSpxFrame(getSequenceFrameIndex(act, frame)).collides;
    }

    public final Rect[] getFrameCollides() {
        return spx.getSpxFrame(getSequenceFrameIndex()).collides;
    }

    public final Rect getFrameCollideFromIndex(int index) {
        Rect collide = null;
        if (index >= 0 && index < getFrameCollideCount()) {
            // The transform is applied to a new Rect built from the stored collide, not to the
            // array entry; an out-of-range index returns null.
            collide = new Rect(spx.getSpxFrame(getSequenceFrameIndex()).collides[index]);
            collide.transform(transform);
        }
        return collide;
    }

    /**
     * Same rule as getSequenceDelay(), for any action and sequence position instead of the current
     * ones.
     */
    public long getDelayTime(int act, int frame) {
        SpriteXData.SpxAction action = spx.actions[act];
        return action.mode == SpriteXData.SpxAction.SPX_DELAY ? delay + action.frameDelays[frame]
                : delay;
    }

    @Override
    public void dispose() {
    }

	/**
	 * Measured on the current action, so it changes when setAction() switches actions.
	 */
	public int getSequenceLength() {
		return spx.actions[actionIndex].frameSequences.length;
	}
	
	public int getSequenceLength(int action) {
		return spx.actions[action].frameSequences.length;
	}
}
