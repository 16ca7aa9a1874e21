/*
 * Draws an ambient light made of pairs of mesh-warped shader nodes that follow a looping rhythm,
 * fading one group of nodes out while another fades in. The constructor registers two animations
 * in one play group: a rhythm animation that sets the loop phase, the left and right alpha, and
 * the cross-blended colors, and a short alpha animation that cross-fades the hidden and shown
 * groups. onSizeChanged must run before anything is drawn, because it builds the mesh from an
 * asset. On each onDraw, updateDraw pushes the current mesh frame, alphas and colors into each
 * node's shader uniforms. The public control methods change the shared state field and restart or
 * remove the animations.
 */
package com.vivo.systemlighteffect.ambientlight;

import android.animation.ArgbEvaluator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;

import com.vivo.fastrenderengine.animation.Animation;
import com.vivo.fastrenderengine.canvaseffect.BaseCanvasEffect;
import com.vivo.fastrenderengine.utils.FileUtils;
import com.vivo.fastrenderengine.utils.LogUtils;
import com.vivo.fastrenderengine.utils.PathWrap;
import com.vivo.systemlighteffect.meshwarp.MeshWarping;
import com.vivo.systemlighteffect.meshwarp.MeshWarpingDataParser;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class MusicRhythmCardAmbientEffect extends BaseCanvasEffect {
    private static final String TAG = "MusicRhythmCardAmbientEffect";
    /**
     * Length of one color cycle in rhythm ticks; changeColors splits it into a 300-tick blend out
     * and a 300-tick blend back.
     */
    private static int MESH_EFFECT_COUNT = 600;
    private static final int PLAY_ANIMATION_GROUP_ID = 1;
    private static final int STATE_STOP = 0;
    private static final int STATE_PLAYING = 1;
    private static final int STATE_PAUSE = 2;
    private static final int STATE_CHANGE = 3;
    private float mLeftAlpha = 0.8f;
    private float mRightAlpha = 0.8f;
    private float showAlpha = 1.0f;
    private float hideAlpha = 0f;
    /**
     * Holds STATE_STOP, STATE_PLAYING, STATE_PAUSE or STATE_CHANGE; the animation callbacks read
     * it to decide whether to skip a tick or stop the play group.
     */
    private int state;
    /**
     * Group being faded out and group being faded in; Integer.MIN_VALUE means no such group.
     */
    private int hideGroupId = Integer.MIN_VALUE;
    private int showGroupId = Integer.MIN_VALUE;
    /**
     * Every node keyed by effectId, across all groups; removing a group's nodes does not remove
     * them from this map, so setters by effectId still find them.
     */
    private Map<Integer, MusicMeshEffectNode> mMusicMeshEffectNodes = new HashMap<>(2);
    /**
     * groupId mapped to that group's nodes keyed by effectId; updateDraw and changeColors only
     * handle groups that hold exactly two nodes.
     */
    private Map<Integer, Map<Integer, MusicMeshEffectNode>> mGroupsOfMusicMeshEffectNodes = new HashMap<>();
    private Animation phythmAnimation;
    private Animation alphaAnimation;
    private final static int MESH_WIDTH = 22;
    private final static int MESH_HEIGHT = 10;
    private MeshWarping mMeshWarping;
    private MeshWarpingDataParser mMeshWarpingDataParser;
    private Context mContext;

    /**
     * Loop phase in [0, 1), read by updateDraw to pick the mesh frame.
     */
    private float mAnimationValue;
    /**
     * Rhythm tick counter that cycles through 1..600 and drives changeColors.
     */
    private int frameIndex;
    /**
     * Phase offset added to each rhythm value, so that a resume or a group change continues from
     * the phase already reached and does not jump back to 0.
     */
    private float mLastAnimationValue;
    /**
     * Lowest alpha of the left node in updatePaintAlpha; onDebug can change it.
     */
    private float leftMinAlpha = 0.35f;

    public MusicRhythmCardAmbientEffect(Context context) {
        super(context);
        mContext = context;
        phythmAnimation = new Animation(0, 10000, (f) -> {
            // While paused, ticks leave the phase, alphas and colors unchanged.
            if (state == STATE_PAUSE) {
                return;
            }
            // The first tick after a group change is dropped, and the state goes back to playing,
            // so the new offset set in changeMusicMeshLightGroup takes effect from the next tick.
            if (state == STATE_CHANGE) {
                state = STATE_PLAYING;
                return;
            }
            // Resetting before the increment keeps frameIndex in 1..600. For example, at 600 it
            // becomes 0 and then 1.
            if (frameIndex >= MESH_EFFECT_COUNT) {
                frameIndex = 0;
            }
            // Wraps the offset phase back into [0, 1). For example, an offset of 0.7 plus f 0.5
            // gives 1.2, which becomes 0.2, a progress of 2000 for updatePaintAlpha.
            float value = mLastAnimationValue + f;
            if (mLastAnimationValue + f > 1) {
                value = value - 1;
            }
            frameIndex++;
            updatePaintAlpha(value * 10000);
            changeColors();
            mAnimationValue = value;
        }, () -> LogUtils.d(TAG, "phythmAnimation onEnd"));
        phythmAnimation.setRepeat(PLAY_ANIMATION_GROUP_ID, Integer.MAX_VALUE);
        addAnimation(PLAY_ANIMATION_GROUP_ID, phythmAnimation);
        // Cross-fade: t rises from 0 to 1, so the shown group fades in while the hidden group
        // fades out by the same amount.
        alphaAnimation = new Animation(0, 250, ((t) -> {
            LogUtils.d(TAG, "alpha animation t=" + t);
            showAlpha = t;
            hideAlpha = 1 - t;
        }), (() -> {
            LogUtils.d(TAG, "alpha animation onEnd");
            // Pins the alphas to their final values, in case the last t did not reach exactly 1.
            showAlpha = 1;
            hideAlpha = 0;
            // Once the fade finishes, the hidden group's nodes are detached and its map entry is
            // dropped, so only the shown group is still drawn.
            Map<Integer, MusicMeshEffectNode> musicMeshEffectNodeMap = mGroupsOfMusicMeshEffectNodes.get(hideGroupId);
            if (musicMeshEffectNodeMap != null) {
                Iterator<MusicMeshEffectNode> iterator = musicMeshEffectNodeMap.values().iterator();
                while (iterator.hasNext()) {
                    MusicMeshEffectNode next = iterator.next();
                    removeNode(next.getMeshNode());
                }
                mGroupsOfMusicMeshEffectNodes.remove(hideGroupId);
            }
            hideGroupId = Integer.MIN_VALUE;
            LogUtils.d(TAG, "mGroupsOfMusicMeshEffectNodes SIZE:" + mGroupsOfMusicMeshEffectNodes.size());
            // When the fade came from stopMusicRhythmAnimator, the whole play group is stopped
            // once the old group has faded out.
            if (state == STATE_STOP) {
                stop(PLAY_ANIMATION_GROUP_ID);
            }

        }));
        addAnimation(PLAY_ANIMATION_GROUP_ID, alphaAnimation);
    }

    public void addMusicMeshLight(int groupId, int effectId, float effectWidth, float effectHeight, float centerX, float centerY, int rotation) {
        LogUtils.d(TAG, "addMusicMeshLight: groupId=" + groupId + ", effectId=" + effectId + ", effectWidth=" + effectWidth +
                ", effectHeight=" + effectHeight + ", centerX=" + centerX + ", centerY=" + centerY + ", rotation=" + rotation);
        // A node is reused by effectId, so a repeated call updates its geometry; the groupId given
        // to the constructor applies only when a new node is created.
        MusicMeshEffectNode musicMeshEffectNode = mMusicMeshEffectNodes.get(effectId);
        if (musicMeshEffectNode == null) {
            musicMeshEffectNode = new MusicMeshEffectNode(mContext, groupId, effectId);
        }
        musicMeshEffectNode.setEffectWidth(effectWidth);
        musicMeshEffectNode.setEffectHeight(effectHeight);
        musicMeshEffectNode.setCenterX(centerX);
        musicMeshEffectNode.setCenterY(centerY);
        musicMeshEffectNode.setRotation(rotation);
        mMusicMeshEffectNodes.put(effectId, musicMeshEffectNode);
        //按groupId分组
        Map<Integer, MusicMeshEffectNode> musicMeshEffectNodeMap = mGroupsOfMusicMeshEffectNodes.get(groupId);
        if (musicMeshEffectNodeMap == null) {
            musicMeshEffectNodeMap = new HashMap<>();
            mGroupsOfMusicMeshEffectNodes.put(groupId, musicMeshEffectNodeMap);
        }
        // Pushes the size into the shader right away, since updateDraw only refreshes center,
        // radius, alpha and colors.
        musicMeshEffectNode.getRuntimeShader().setFloatUniform("size", effectWidth, effectHeight);
        musicMeshEffectNodeMap.put(effectId, musicMeshEffectNode);
        // Detaches the mesh node and attaches it again, so a repeated call for the same effectId
        // re-attaches it.
        removeNode(musicMeshEffectNode.getMeshNode());
        addNode(musicMeshEffectNode.getMeshNode());
    }

    /**
     * 切换音乐card特效动效 也就是切换效果组
     *
     * @param oldGroupId group to fade out
     * @param newGroupId group to fade in
     */
    public void changeMusicMeshLightGroup(int oldGroupId, int newGroupId) {
        LogUtils.d(TAG, "changeMusicMeshLightGroup:oldGroupId=" + oldGroupId + ",newGroupId=" + newGroupId);
        // If an earlier fade-out group is still present and is neither of the new groups, its
        // nodes are removed at once, since only one hidden group can be tracked.
        if (hideGroupId != oldGroupId && hideGroupId != newGroupId) {
            removeGroupNodes(hideGroupId);
        }
        showGroupId = newGroupId;
        hideGroupId = oldGroupId;
        // The new group starts invisible and the old one fully visible until alphaAnimation ramps
        // them.
        showAlpha = 0;
        hideAlpha = 1;
        // stopMusicRhythmAnimator removes the rhythm animation, so after a stop it has to be added
        // again before play.
        if (state == STATE_STOP) {
            removeAnimation(PLAY_ANIMATION_GROUP_ID, phythmAnimation);
            addAnimation(PLAY_ANIMATION_GROUP_ID, phythmAnimation);
        }
        state = STATE_CHANGE;
        removeAnimation(PLAY_ANIMATION_GROUP_ID, alphaAnimation);
        addAnimation(PLAY_ANIMATION_GROUP_ID, alphaAnimation);
        // Carries the current phase into the offset, so the rhythm continues from where it was
        // after the change.
        mLastAnimationValue = mAnimationValue;
        play(PLAY_ANIMATION_GROUP_ID);
    }

    @Override
    public void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        LogUtils.d("onSizeChanged", "w:" + w + ",h:" + h + ",oldw:" + oldw + ",oldh:" + oldh);
        // If the asset cannot be read, the method returns and any mesh from an earlier size is
        // kept; if there was none, updateDraw skips drawing updates.
        byte[] meshData = FileUtils.readBytesFromAssets(new PathWrap(mContext, 1, "sample/mesh_data_1166x530.bin"));
        if (meshData == null) {
            LogUtils.e(TAG, "meshData is null");
            return;
        }
        mMeshWarpingDataParser = new MeshWarpingDataParser();
        mMeshWarpingDataParser.init(meshData);
        mMeshWarping = new MeshWarping(1166, 530, mMeshWarpingDataParser.getHeader().mMeshWidth, mMeshWarpingDataParser.getHeader().mMeshHeight);
        // Scales the design-space mesh data to the view. For example, a view half as wide as the
        // header's design width gives an x scale of 0.5.
        mMeshWarpingDataParser.setScale((float) (w) / mMeshWarpingDataParser.getHeader().mDesignWidth, (float) (h) / mMeshWarpingDataParser.getHeader().mDesignHeight);
        // Texture coordinates come from frame 0 once; updateDraw only updates the vertices each
        // frame.
        mMeshWarpingDataParser.getFrameData(0, mMeshWarping.getTextureCoordinate());
    }

    public void stopMusicRhythmAnimator() {
        LogUtils.d(TAG, "stopMusicRhythmAnimator");
        // The rhythm animation is removed first, so only the fade-out keeps running; passing
        // Integer.MIN_VALUE as the new group fades the current group out with nothing shown.
        removeAnimation(PLAY_ANIMATION_GROUP_ID, phythmAnimation);
        changeMusicMeshLightGroup(showGroupId, Integer.MIN_VALUE);
        // Set after changeMusicMeshLightGroup, which sets STATE_CHANGE, so the fade's onEnd sees
        // STATE_STOP and stops the play group.
        state = STATE_STOP;
    }

    public void pauseMusicRhythmAnimator() {
        LogUtils.d(TAG, "pauseMusicRhythmAnimator");
        // Saves the phase so a later resume continues from it.
        mLastAnimationValue = mAnimationValue;
        stop(PLAY_ANIMATION_GROUP_ID);
        state = STATE_PAUSE;
        // Removing the alpha animation freezes any fade partway through;
        // restartMusicRhythmAnimator adds it back.
        removeAnimation(PLAY_ANIMATION_GROUP_ID, alphaAnimation);
    }

    public void restartMusicRhythmAnimator() {
        LogUtils.d(TAG, "restartMusicRhythmAnimator");
        state = STATE_PLAYING;
        // A non-zero hideAlpha means a cross-fade was stopped before it finished, so the alpha
        // animation is added again to complete it.
        if (hideAlpha != 0) {
            removeAnimation(PLAY_ANIMATION_GROUP_ID, alphaAnimation);
            addAnimation(PLAY_ANIMATION_GROUP_ID, alphaAnimation);
        }
        play(PLAY_ANIMATION_GROUP_ID);

    }

    public void payMusicRhythmAnimator() {
        LogUtils.d(TAG, "payMusicRhythmAnimator");
        // Unlike restart, both animations are re-added in every case; mLastAnimationValue is left
        // unchanged.
        state = STATE_PLAYING;
        removeAnimation(PLAY_ANIMATION_GROUP_ID, phythmAnimation);
        addAnimation(PLAY_ANIMATION_GROUP_ID, phythmAnimation);
        removeAnimation(PLAY_ANIMATION_GROUP_ID, alphaAnimation);
        addAnimation(PLAY_ANIMATION_GROUP_ID, alphaAnimation);
        play(PLAY_ANIMATION_GROUP_ID);
    }

    public void setEffectColor(int effectId, int color1, int color2) {
        LogUtils.d(TAG, "setEffectColor");
        MusicMeshEffectNode musicMeshEffectNode = mMusicMeshEffectNodes.get(effectId);
        if (musicMeshEffectNode != null) {
            // The gradient pair is what gets drawn and is overwritten every rhythm tick; color1
            // and color2 keep the base pair that changeColors blends between.
            musicMeshEffectNode.setGradientColors(new int[]{color1, color2});
            musicMeshEffectNode.setColor1(color1);
            musicMeshEffectNode.setColor2(color2);
        }
    }

    public void updateEffectPositionAndSize(int effectId, float effectWidth, float effectHeight, float centerX, float centerY) {
        MusicMeshEffectNode effectNode = mMusicMeshEffectNodes.get(effectId);
        if (effectNode != null) {
            // A negative width or height leaves the size as it is, so a caller can change only the
            // center.
            if (effectWidth >= 0 && effectHeight >= 0) {
                effectNode.setEffectWidth(effectWidth);
                effectNode.setEffectHeight(effectHeight);
                effectNode.getRuntimeShader().setFloatUniform("size", effectWidth, effectHeight);
            }
            // The float value of Integer.MIN_VALUE marks a coordinate to leave unchanged.
            if (centerX != -2147483648f) {
                effectNode.setCenterX(centerX);
            }
            if (centerY != -2147483648f) {
                effectNode.setCenterY(centerY);
            }
        }
    }

    public void setBlurRadius(int effectId, int blurRadius) {
        LogUtils.d(TAG, "setBlurRadius");
        MusicMeshEffectNode musicMeshEffectNode = mMusicMeshEffectNodes.get(effectId);
        if (musicMeshEffectNode != null) {
            musicMeshEffectNode.setBlurRadius(blurRadius);
        }
    }

    public void setNoiseFactor(int effectId, float noiseFactor) {
        LogUtils.d(TAG, "setNoiseFactor:" + noiseFactor);
        MusicMeshEffectNode musicMeshEffectNode = mMusicMeshEffectNodes.get(effectId);
        if (musicMeshEffectNode != null) {
            musicMeshEffectNode.getRuntimeShader().setFloatUniform("noiseFactor", noiseFactor);
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Runs before super.onDraw, so the uniforms and mesh data are set before the base class
        // draws.
        updateDraw();
        super.onDraw(canvas);
    }


    public void setMeshFPS(int fps) {
        LogUtils.d(TAG, "setMeshFPS fps:" + fps);
        setFPS(fps);
    }

    private void updateDraw() {
        if (mMeshWarpingDataParser == null || mMeshWarping == null) {
            return;
        }
        // Fills the shared vertex array for the current phase; every node in every group gets this
        // same vertex, index and texture data.
        mMeshWarpingDataParser.getFrameData(mAnimationValue, mMeshWarping.getVerticesCoordinate());
        for (Map.Entry<Integer, Map<Integer, MusicMeshEffectNode>> entry : mGroupsOfMusicMeshEffectNodes.entrySet()) {
            //此组是hideGroup 设置alpha
            float alpha = 1;
            // Groups that are neither hiding nor showing draw at full alpha, scaled only by the
            // left or right rhythm alpha.
            if (entry.getKey() == hideGroupId) {
                alpha = hideAlpha;
            } else if (entry.getKey() == showGroupId) {
                alpha = showAlpha;
            }
            Map<Integer, MusicMeshEffectNode> musicMeshEffectNodeMap = entry.getValue();
            if (musicMeshEffectNodeMap != null) {
                Set<Map.Entry<Integer, MusicMeshEffectNode>> entries1 = musicMeshEffectNodeMap.entrySet();
                // A group with other than two nodes ends the whole pass with return, so groups
                // visited after it keep the uniforms from the previous frame.
                if (entries1.size() != 2) {
                    return;
                }
                int i = 0;
                for (Map.Entry<Integer, MusicMeshEffectNode> next : entries1) {
                    next.getValue().getMeshNode().setVertices(mMeshWarping.getVerticesCoordinate());
                    next.getValue().getMeshNode().setIndices(mMeshWarping.getIndices());
                    next.getValue().getMeshNode().setTexCoords(mMeshWarping.getTextureCoordinate());
                    next.getValue().getRuntimeShader().setFloatUniform("center", next.getValue().getCenterX(), next.getValue().getCenterY());
                    next.getValue().getRuntimeShader().setFloatUniform("radius", next.getValue().getEffectWidth() / 2, next.getValue().getEffectHeight() / 2);
                    // The first node in map iteration order gets the left alpha and the second
                    // gets the right alpha, each scaled by the group's fade alpha.
                    next.getValue().getRuntimeShader().setFloatUniform("uAlpha", (i == 0 ? mLeftAlpha : mRightAlpha) * alpha);
                    i++;
                    //颜色渐变
                    next.getValue().getRuntimeShader().setFloatUniform("centerColor",
                            Color.red(next.getValue().getGradientColors()[0]) / 255.0f, Color.green(next.getValue().getGradientColors()[0]) / 255.0f,
                            Color.blue(next.getValue().getGradientColors()[0]) / 255.0f, Color.alpha(next.getValue().getGradientColors()[0]) / 255.0f);
                    // Colors are passed as RGBA in 0..1. For example, a red channel of 255 becomes
                    // 1.0.
                    next.getValue().getRuntimeShader().setFloatUniform("edgeColor",
                            Color.red(next.getValue().getGradientColors()[1]) / 255.0f, Color.green(next.getValue().getGradientColors()[1]) / 255.0f,
                            Color.blue(next.getValue().getGradientColors()[1]) / 255.0f, Color.alpha(next.getValue().getGradientColors()[1]) / 255.0f);
                }
            }
        }

    }

    private void offscreenDrawMesh(Canvas canvas) {
    }

    private void removeGroupNodes(int groupId) {
        // Drops the group entry and detaches its nodes; the nodes stay in mMusicMeshEffectNodes.
        Map<Integer, MusicMeshEffectNode> musicMeshEffectNodeMap = mGroupsOfMusicMeshEffectNodes.remove(groupId);
        if (musicMeshEffectNodeMap != null) {
            for (MusicMeshEffectNode node : musicMeshEffectNodeMap.values()) {
                removeNode(node.getMeshNode());
            }
        }
    }


    private void changeColors() {
        ArgbEvaluator argbEvaluator = ArgbEvaluator.getInstance();
        for (Map.Entry<Integer, Map<Integer, MusicMeshEffectNode>> entry : mGroupsOfMusicMeshEffectNodes.entrySet()) {
            Map<Integer, MusicMeshEffectNode> musicMeshEffectNodeMap = entry.getValue();
            if (musicMeshEffectNodeMap != null) {
                Set<Map.Entry<Integer, MusicMeshEffectNode>> entries1 = musicMeshEffectNodeMap.entrySet();
                // Only pairs are blended; a group that is not a pair is skipped and its colors
                // stay as they are.
                if (entries1.size() != 2) {
                    continue;
                }
                // The base colors come from color1 and color2 rather than from the gradient
                // already being drawn, so blending does not build on its own output.
                int v1Color1 = -1, v1Color2 = -1, v2Color1 = -1, v2Color2 = -1;
                int[] f_1Colors = new int[2];
                int[] f_2Colors = new int[2];
                MusicMeshEffectNode v_1 = null, v_2 = null;
                int flag = Integer.MIN_VALUE;
                for (Map.Entry<Integer, MusicMeshEffectNode> next : entries1) {
                    if (flag == Integer.MIN_VALUE) {
                        flag = next.getKey();
                        v_1 = next.getValue();
                        v1Color1 = v_1.getColor1();
                        v1Color2 = v_1.getColor2();
                        System.arraycopy(v_1.getGradientColors(), 0, f_1Colors, 0, 2);

                    } else if (next.getKey() != flag) {
                        v_2 = next.getValue();
                        v2Color1 = v_2.getColor1();
                        v2Color2 = v_2.getColor2();
                        System.arraycopy(next.getValue().getGradientColors(), 0, f_2Colors, 0, 2);
                    }
                }
                // first 300 frames blend each node toward the other's colors, the rest blend back
                if (frameIndex <= 300) {
                    f_1Colors[0] = (Integer) argbEvaluator.evaluate(frameIndex * (1.0F / 300), v1Color1, v2Color1);
                    f_1Colors[1] = (Integer) argbEvaluator.evaluate(frameIndex * (1.0F / 300), v1Color2, v2Color2);
                    v_1.setGradientColors(f_1Colors);
                    f_2Colors[0] = (Integer) argbEvaluator.evaluate(frameIndex * (1.0F / 300), v2Color1, v1Color1);
                    f_2Colors[1] = (Integer) argbEvaluator.evaluate(frameIndex * (1.0F / 300), v2Color2, v1Color2);
                    if (v_2 != null) {
                        v_2.setGradientColors(f_2Colors);
                    }
                } else {
                    f_1Colors[0] = (Integer) argbEvaluator.evaluate((frameIndex - 300) * (1.0F / 300), v2Color1, v1Color1);
                    f_1Colors[1] = (Integer) argbEvaluator.evaluate((frameIndex - 300) * (1.0F / 300), v2Color2, v1Color2);
                    v_1.setGradientColors(f_1Colors);
                    f_2Colors[0] = (Integer) argbEvaluator.evaluate((frameIndex - 300) * (1.0F / 300), v1Color1, v2Color1);
                    f_2Colors[1] = (Integer) argbEvaluator.evaluate((frameIndex - 300) * (1.0F / 300), v1Color2, v2Color2);
                    if (v_2 != null) {
                        v_2.setGradientColors(f_2Colors);
                    }
                }
            }
        }
    }

    /**
     * 根据进度修改alpha
     */
    private void updatePaintAlpha(float progressValue) {
        // The progress runs from 0 to 10000 in four quarters. With leftMinAlpha at 0.35, left and
        // right go from 0.6/0.6 at 0 to 0.35/0.85 at 2500, to 0.85/0.4 just before 5000, to
        // 0.35/0.85 at 7500, and back to 0.6/0.6 at 10000, so the loop joins up.
        if (progressValue >= 7500) {
            // Example: a progress of 8750 gives v = 0.5, so left is 0.475 and right is 0.725.
            float v = (progressValue - 7500) / 2500;
            mLeftAlpha = 0.35f + 0.25f * Math.max(v, 0);
            mRightAlpha = 0.85f - 0.25f * Math.max(v, 0);
        } else if (progressValue >= 5000) {
            // This quarter starts at 0.85/0.35, so the right alpha drops from about 0.4 to 0.35 at
            // 5000. Example: 6250 gives 0.6/0.6.
            float v = (progressValue - 5000) / 2500;
            mLeftAlpha = 0.85f - 0.5f * Math.max(v, 0);
            mRightAlpha = 0.35f + 0.5f * Math.max(v, 0);
        } else if (progressValue >= 2500) {
            float v = (progressValue - 2500) / 2500;
            mLeftAlpha = leftMinAlpha + (0.85f - leftMinAlpha) * Math.max(v, 0);
            mRightAlpha = 0.85f - 0.45f * Math.max(v, 0);
        } else {
            // Only this branch can get a negative v, from a negative progress; Math.max clamps it
            // to 0, which gives 0.6/0.6.
            float v = progressValue / 2500;
            mLeftAlpha = 0.6f - (0.6f - leftMinAlpha) * Math.max(v, 0);
            mRightAlpha = 0.6f + 0.25f * Math.max(v, 0);
        }
    }

    @Override
    public void onDebug(int cmd, Object... objects) {
        super.onDebug(cmd, objects);
        // Debug command 11002: the first argument sets leftMinAlpha, and the optional second
        // argument sets noiseFactor on every node. Both casts unbox Float, so other argument types
        // throw ClassCastException.
        if (cmd == 11002) {
            float alpha = (float) objects[0];
            leftMinAlpha = alpha;
            if (objects.length > 1) {
                float mix = (float) objects[1];
                for (Map.Entry<Integer, Map<Integer, MusicMeshEffectNode>> entry : mGroupsOfMusicMeshEffectNodes.entrySet()) {
                    Map<Integer, MusicMeshEffectNode> musicMeshEffectNodeMap = entry.getValue();
                    if (musicMeshEffectNodeMap != null) {
                        for (Map.Entry<Integer, MusicMeshEffectNode> next : musicMeshEffectNodeMap.entrySet()) {
                            LogUtils.d(TAG, "entry.getKey()=" + next.getKey()+",mix="+mix);
                            next.getValue().getRuntimeShader().setFloatUniform("noiseFactor", mix);
                        }
                    }
                }
            }
        }
    }

    private float[] flattenArray(float[][] src) {
        // The output length is taken from the first row, so src must have at least one row, and
        // the rows are meant to have equal length.
        float[] dst = new float[src.length * src[0].length];
        int pos = 0;
        for (float[] row : src) {
            System.arraycopy(row, 0, dst, pos, row.length);
            pos += row.length;
        }
        return dst;
    }
}
