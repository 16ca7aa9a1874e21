/*
 * Decodes a little-endian binary mesh-warp animation into per-frame grid vertex coordinates.
 * `init` reads the header fields from the start of the byte array. It then picks a body parser
 * from the frame description type: 0 stores plain floats, 1 stores shorts in tenths, and 2 stores
 * a float key frame plus per-frame deltas. For a normalized position, `getFrameData` blends the
 * two neighbouring frames (or takes one exact frame) and then applies scale and translation.
 * `init` must run before any setter or getter, because every one of them calls the parser it
 * creates.
 */
package com.vivo.systemlighteffect.meshwarp;

import com.vivo.fastrenderengine.utils.LogUtils;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.ArrayList;

/**
 * Thin front end: holds the raw bytes and the decoded header, and forwards all frame queries to
 * the body parser chosen in `init`.
 */
public class MeshWarpingDataParser {
    private static final String TAG = "MeshWarpingDataParser";
    private static final boolean DEBUG = false;

    /**
     * Kept as the caller's array, not a copy; the body parser reads vertex data from this same
     * array.
     */
    private byte[] mData;
    private Header mHeader;
    /**
     * Stays null until `init` runs, so `setScale`, `setTranslate`, `getFrameData` and
     * `getFrameDataSize` require `init` first.
     */
    private BodyParser mBodyPaser;

    /**
     * Decoded header values; the offsets are byte positions within the data array, and
     * `mMeshWidth`/`mMeshHeight` count grid cells, so each row has one more vertex than cells.
     */
    public static class Header {
        /**
         * `init` reads only thirteen ints (52 bytes) of this block; `Body2Parser` uses this size
         * as the byte offset where its frame descriptions begin.
         */
        public static final int HEAD_BYTES = 200; // 一共200字节
        int mVersion;
        public int mMeshWidth;
        public int mMeshHeight;
        public int mDesignWidth;
        public int mDesignHeight;
        int mDuration;
        int mFPS;            // frame per second
        int mFrames;        //  frames count
        int mFrameDescriptionType = 0;
        int mFrameDescriptionDataStart = 0;
        int mTextureMeshDataStart = 0;
        int mIndicesDataStart = 0;
        int mVerticesDataStart = 0;
    }

    public MeshWarpingDataParser() {
        mHeader = new Header();
    }

    public Header getHeader() {
        return mHeader;
    }

    /**
     * Maps the header's frame description type to the decoder for that body layout; any value
     * other than 0, 1 or 2 yields null.
     */
    private BodyParser createBodyParser(int frameDescriptionType) {
        switch (frameDescriptionType) {
            case 0:
                return new Body0Parser();
            case 1:
                return new Body1Parser();
            case 2:
                return new Body2Parser();
            default:
                return null;
        }
    }

    /**
     * Fills the shared `mHeader` and then hands the same header and array to the body parser,
     * whose `init` depends on the header already being set.
     */
    public void init(byte[] data) {
        LogUtils.d(TAG, "init():BEGIN");
        this.mData = data;
        ByteBuffer headerBuffer = ByteBuffer.wrap(this.mData);
        headerBuffer.order(ByteOrder.LITTLE_ENDIAN);
        // Read order fixes the file layout: thirteen consecutive little-endian ints from byte 0,
        // each `getInt` advancing four bytes.
        mHeader.mVersion = headerBuffer.getInt();
        mHeader.mMeshWidth = headerBuffer.getInt();
        mHeader.mMeshHeight = headerBuffer.getInt();
        mHeader.mDesignWidth = headerBuffer.getInt();
        mHeader.mDesignHeight = headerBuffer.getInt();
        mHeader.mDuration = headerBuffer.getInt();
        mHeader.mFPS = headerBuffer.getInt();
        mHeader.mFrames = headerBuffer.getInt();
        mHeader.mFrameDescriptionType = headerBuffer.getInt();
        mHeader.mFrameDescriptionDataStart = headerBuffer.getInt();
        // In the file the vertex data offset comes before the texture mesh offset, unlike the
        // field declaration order.
        mHeader.mVerticesDataStart = headerBuffer.getInt();
        mHeader.mTextureMeshDataStart = headerBuffer.getInt();
        mHeader.mIndicesDataStart = headerBuffer.getInt();

        // The parser is rebuilt on each call, so a second `init` with new data discards the old
        // parser's scale and translation.
        this.mBodyPaser = createBodyParser(this.mHeader.mFrameDescriptionType);
        this.mBodyPaser.init(mHeader, data);

        LogUtils.i(TAG, "init():END");
    }

    public void setScale(float scaleX, float scaleY) {
        this.mBodyPaser.setScale(scaleX, scaleY);
    }
    public void setTranslate(float x, float y) {
        this.mBodyPaser.setTranslate(x, y);
    }
    /**
     * `out_frameData` must hold at least `getFrameDataSize()` floats, laid out as interleaved x,y
     * pairs per grid vertex.
     */
    public void getFrameData(float position, float[] out_frameData) {
        this.mBodyPaser.getFrameData(position, out_frameData);
    }
    public int getFrameDataSize() {
        return this.mBodyPaser.getFrameDataSize();
    }

    /**
     * Shared state and transform for the three body layouts. Each subclass's `init` must set
     * `mHeader`, `mData` and `mFrameDataSize` before any frame is read.
     */
    abstract static class BodyParser {
        byte[] mData;
        Header mHeader;
        /**
         * Count of values per frame, not bytes: two coordinates per vertex. For example, a 2x3
         * cell grid gives 3*4*2 = 24.
         */
        int mFrameDataSize;
        /**
         * Identity defaults: output is interpolated vertex times scale plus offset, applied
         * separately to x (even index) and y (odd index).
         */
        float mScaleX = 1.0f;
        float mScaleY = 1.0f;
        float mPosX = 0.f;
        float mPosY = 0.f;

        void setScale(float sx, float sy) {
            mScaleX = sx;
            mScaleY = sy;
        }
        void setTranslate(float x, float y) {
            mPosX = x;
            mPosY = y;
        }

        int getFrameDataSize() {
            return mFrameDataSize;
        }

        /**
         * Returns the element index of a frame in a flat decoded array, valid because every frame
         * has the same length. Frame 2 with size 24 starts at 48.
         */
        int getFrameDataOffset(int frameIndex) {
            return frameIndex * mFrameDataSize;
        }

        abstract void init(Header header, byte[] data);

        abstract void getFrameData(float position, float[] out_frameData);

        /**
         * Converts the whole array from byte 0; any trailing 1 to 3 bytes beyond a multiple of
         * four are ignored.
         */
        public static float[] byteArrayToFloatArrayManualLE(byte[] bytes) {
            int floatCount = bytes.length / 4; // 每个 float 占用 4 个字节
            float[] floatArray = new float[floatCount];

            for (int i = 0; i < floatCount; i++) {
                // Assembles a little-endian int, lowest byte first. The `& 0xFF` masks stop sign
                // extension of negative bytes from corrupting the higher bits.
                int bits = (bytes[i * 4] & 0xFF) |
                        ((bytes[i * 4 + 1] & 0xFF) << 8) |
                        ((bytes[i * 4 + 2] & 0xFF) << 16) |
                        ((bytes[i * 4 + 3] & 0xFF) << 24);
                floatArray[i] = Float.intBitsToFloat(bits); // 小端序转换
            }
            return floatArray;
        }
    }

    /**
     * Layout 0: every frame is stored in full as little-endian floats, all decoded into memory
     * once in `init`.
     */
    static class Body0Parser extends BodyParser {
        float[] mMeshData; // array of [(width+1)*(height+1)*2] x frames

        @Override
        void init(Header header, byte[] data) {
            mHeader = header;
            mData = data;
            // Element count per frame; the byte length passed below multiplies by 4 for float
            // width and by the frame count.
            mFrameDataSize = (mHeader.mMeshWidth + 1) * (mHeader.mMeshHeight + 1) * 2;
            // Decodes all frames up front starting at the header's vertex offset, so
            // `getFrameData` only indexes memory.
            mMeshData = byteArrayToFloatArrayManualLE(mData, header.mVerticesDataStart, mFrameDataSize * header.mFrames * 4);
        }

        @Override
        void getFrameData(float position, float[] out_frameData) {
            // A null or too-short output buffer is silently ignored and left unchanged.
            if (out_frameData == null || out_frameData.length < mFrameDataSize) {
                return;
            }
            // Clamps position to [0,1] so the computed frame index never leaves 0 to frames-1.
            float x = position;
            if (x >= 1.0f) {
                x = 1.0f;
            }
            if (x <= 0.f) {
                x = 0.f;
            }
            // Maps position onto frame space. With 11 frames and position 0.25, `float_frame` is
            // 2.5, so frames 2 and 3 are blended with t = 0.5. Position 1 gives exactly 10.0 and
            // takes the exact-frame branch.
            float float_frame = (mHeader.mFrames - 1) * x;
            int frame = (int) float_frame;
            // Interpolates only when there is a fractional part; with one frame, `float_frame` is
            // always 0 and `frame + 1` is never read.
            if (float_frame > frame) {
                float t = float_frame - frame;
                int off0 = getFrameDataOffset(frame);
                int off1 = getFrameDataOffset(frame + 1);
                // Scale is folded into the interpolation weights, so the result equals (p0*(1-t) +
                // p1*t)*scale + offset with one multiply per term.
                float scale0 = (1.f - t) * mScaleX;;
                float scale1 = t * mScaleX;
                // Even indices are x coordinates, odd indices y, so each axis gets its own scale
                // and offset in separate passes.
                for (int i = 0; i < mFrameDataSize; i += 2) {
                    out_frameData[i] = mMeshData[i + off0] * scale0 + mMeshData[i + off1] * scale1 + mPosX;
                }
                scale0 = (1.f - t) * mScaleY;
                scale1 = t * mScaleY;
                for (int i = 1; i < mFrameDataSize; i += 2) {
                    out_frameData[i] = mMeshData[i + off0] * scale0 + mMeshData[i + off1] * scale1 + mPosY;
                }
            } else {
                // Exact frame: copies a single frame with the transform, avoiding a read past the
                // last frame.
                int off = getFrameDataOffset(frame);
                float scale = mScaleX;
                for (int i = 0; i < mFrameDataSize; i += 2) {
                    out_frameData[i] = mMeshData[i + off] * scale + mPosX;
                }
                scale = mScaleY;
                for (int i = 1; i < mFrameDataSize; i += 2) {
                    out_frameData[i] = mMeshData[i + off] * scale + mPosY;
                }
            }
        }

        /**
         * Reads `length/4` floats starting at byte `offset`, assembling each little-endian word by
         * hand.
         */
        float[] byteArrayToFloatArrayManualLE(byte[] bytes, int offset, int length) {
            int floatCount = length / 4; // 每个 float 占用 4 个字节
            float[] floatArray = new float[floatCount];
            int pos = offset;
            for (int i = 0; i < floatCount; i++) {
                int bits = (bytes[pos] & 0xFF) |
                        ((bytes[pos + 1] & 0xFF) << 8) |
                        ((bytes[pos + 2] & 0xFF) << 16) |
                        ((bytes[pos + 3] & 0xFF) << 24);
                floatArray[i] = Float.intBitsToFloat(bits); // 小端序转换
                pos += 4;
            }
            return floatArray;
        }
        /**
         * Same conversion with the most significant byte first.
         */
        float[] byteArrayToFloatArrayManualBE(byte[] bytes, int offset, int length) {
            int floatCount = length / 4; // 每个 float 占用 4 个字节
            float[] floatArray = new float[floatCount];
            int pos = offset;
            for (int i = 0; i < floatCount; i++) {
                int bits = (bytes[pos + 3] & 0xFF) |
                        ((bytes[pos + 2] & 0xFF) << 8) |
                        ((bytes[pos + 1] & 0xFF) << 16) |
                        ((bytes[pos] & 0xFF) << 24);
                floatArray[i] = Float.intBitsToFloat(bits); // 大端序转换
                pos += 4;
            }
            return floatArray;
        }
    }

    /**
     * Layout 1: same grid layout as layout 0, but each coordinate is a signed 16-bit value in
     * tenths of a unit, halving storage.
     */
    public static class Body1Parser extends BodyParser {
        short[] mMeshData; // array of [(width+1)*(height+1)*2] x frames

        @Override
        void init(Header header, byte[] data) {
            mHeader = header;
            mData = data;
            mFrameDataSize = (mHeader.mMeshWidth + 1) * (mHeader.mMeshHeight + 1) * 2;
            // Byte length uses 2 per short; all frames are decoded once into the short array.
            mMeshData = byteArrayToShortArrayManualLE(mData, header.mVerticesDataStart, mFrameDataSize * header.mFrames * 2);
        }

        @Override
        void getFrameData(float position, float[] out_frameData) {
            if (out_frameData == null || out_frameData.length < mFrameDataSize) {
                return;
            }
            float x = position;
            if (x >= 1.0f) {
                x = 1.0f;
            }
            if (x <= 0.f) {
                x = 0.f;
            }
            float float_frame = (mHeader.mFrames - 1) * x;
            int frame = (int) float_frame;
            if (float_frame > frame) {
                float t = float_frame - frame;
                int off0 = getFrameDataOffset(frame);
                int off1 = getFrameDataOffset(frame + 1);
                // The 1/10 factor converts stored tenths to units. A stored 123 with t = 0 and
                // scale 1 yields 12.3 plus the offset.
                float scale0 = mScaleX * ((1.f - t) / 10.f);
                float scale1 = mScaleX * (t / 10.f);
                for (int i = 0; i < mFrameDataSize; i += 2) {
                    out_frameData[i] = mMeshData[i + off0] * scale0 + mMeshData[i + off1] * scale1 + mPosX;
                }
                scale0 = ((1.f - t) / 10.f) * mScaleY;
                scale1 = (t / 10.f) * mScaleY;
                for (int i = 1; i < mFrameDataSize; i += 2) {
                    out_frameData[i] = mMeshData[i + off0] * scale0 + mMeshData[i + off1] * scale1 + mPosY;
                }
            } else {
                int off = getFrameDataOffset(frame);
                // Exact-frame path uses the same tenths conversion as the blended path.
                float scale = mScaleX * 0.1f;
                for (int i = 0; i < mFrameDataSize; i += 2) {
                    out_frameData[i] = mMeshData[i + off] * scale + mPosX;
                }
                scale = mScaleY * 0.1f;
                for (int i = 1; i < mFrameDataSize; i += 2) {
                    out_frameData[i] = mMeshData[i + off] * scale + mPosY;
                }
            }
        }

        /**
         * Reads `length/2` little-endian 16-bit values from byte `offset`.
         */
        short[] byteArrayToShortArrayManualLE(byte[] bytes, int offset, int length) {
            int floatCount = length / 2; // 每个 short 占用 2 个字节
            short[] floatArray = new short[floatCount];
            int pos = offset;
            for (int i = 0; i < floatCount; i++) {
                int bits = (bytes[pos] & 0xFF) |
                        ((bytes[pos + 1] & 0xFF) << 8);
                // The narrowing cast restores the sign: bytes 0xFF,0xFF become -1.
                floatArray[i] = (short) bits; // 小端序转换
                pos += 2;
            }
            return floatArray;
        }
        /**
         * Big-endian counterpart: the first byte is the high byte.
         */
        short[] byteArrayToShortArrayManualBE(byte[] bytes, int offset, int length) {
            int floatCount = length / 2; // 每个 short 占用 2 个字节
            short[] floatArray = new short[floatCount];
            int pos = offset;
            for (int i = 0; i < floatCount; i++) {
                int bits = (bytes[pos + 1] & 0xFF) |
                        ((bytes[pos] & 0xFF) << 8);
                floatArray[i] = (short) bits; // 大端序转换
                pos += 2;
            }
            return floatArray;
        }
   }

    /**
     * Layout 2: frame 0 is stored as full floats and kept in memory. Other frames are decoded on
     * demand, from full floats or from deltas against frame 0, into a two-slot cache so forward
     * playback decodes about one new frame per step.
     */
    static class Body2Parser extends BodyParser {
        static class FrameDescription2 {
            short mFrameType; // 1 means full frame, 2 means short frame, 4 means same checks frame data
            short mVerticesCount; // vertices count of the frame
            int mVerticesDataStart; // offset relative to the header's mVerticesDataStart
            float[] mFrameData;
        }

        /**
         * One entry per frame, in frame order, indexed directly by frame number.
         */
        private ArrayList<FrameDescription2> mFrameDescriptions;
        /**
         * Decoded key frame; every delta type is added onto these values.
         */
        private float[] mFrame0;
        /**
         * The two cache slots. Their roles as earlier/later frame swap between calls, so the slot
         * already holding the next frame is reused instead of copied.
         */
        private float[] mFrameP;
        private float[] mFrameN;
        /**
         * Frame numbers currently held in `mFrameP` and `mFrameN`; -1 marks an empty slot.
         */
        private int mFramePIndex;
        private int mFrameNIndex;

        public Body2Parser() {
            mFrameDescriptions = new ArrayList<FrameDescription2>();
        }

        @Override
        void init(Header header, byte[] data) {
            mHeader = header;
            mData = data;
            mFrameDataSize = (mHeader.mMeshWidth + 1) * (mHeader.mMeshHeight + 1) * 2;
            ByteBuffer buffer = ByteBuffer.wrap(mData);
            buffer.order(ByteOrder.LITTLE_ENDIAN);
            // Descriptions are 8 bytes each: short type, short vertex count, int data offset
            // relative to the header's vertex offset.
            int pos = Header.HEAD_BYTES; // frame descriptions follow the header
            buffer.position(pos);
            for (int i = 0; i < mHeader.mFrames; i++) {
                FrameDescription2 fd = new FrameDescription2();
                fd.mFrameType = buffer.getShort();
                fd.mVerticesCount = buffer.getShort();
                fd.mVerticesDataStart = buffer.getInt();
                mFrameDescriptions.add(fd);
            }
            // Slots are allocated once here and reused by every `getFrameData` call.
            mFrame0 = new float[mFrameDataSize];
            mFrameP = new float[mFrameDataSize];
            mFrameN = new float[mFrameDataSize];
            mFramePIndex = -1;
            mFrameNIndex = -1;

            // A bad frame 0 type is only logged; the data below is still read as full floats.
            if (!mFrameDescriptions.isEmpty() &&
                    mFrameDescriptions.get(0).mFrameType != 1 && mFrameDescriptions.get(0).mFrameType != 0) {
                LogUtils.e(TAG, "init():frame0 data is error");
            }
            // Frame 0 is always read as a full float frame, whatever its declared type.
            buffer.position(mHeader.mVerticesDataStart + mFrameDescriptions.get(0).mVerticesDataStart);
            for (int i = 0; i < mFrameDataSize; ++i) {
                mFrame0[i] = buffer.getFloat();
            }
        }

        @Override
        public void getFrameData(float position, float[] out_frameData) {
            if (out_frameData == null || out_frameData.length < mFrameDataSize) {
                return;
            }
            float x = position;
            if (x >= 1.0f) {
                x = 1.0f;
            }
            if (x <= 0.f) {
                x = 0.f;
            }
            // Same clamped mapping as layout 0; the timer below measures decode cost for the log.
            float float_frame = (mHeader.mFrames - 1) * x;
            long t1 = System.currentTimeMillis();
            int blendWithType = 0;
            int blendWith = 0;
            // `blendWith` and `blendWithType` only record which cache path ran, for the slow-frame
            // log.
            int frame = (int) float_frame;
            if (float_frame > frame) {
                float t = float_frame - frame;
                int off0 = frame;
                int off1 = frame + 1;
                FrameDescription2 fd0 = mFrameDescriptions.get(off0);
                FrameDescription2 fd1 = mFrameDescriptions.get(off1);
                float[] frameP;
                float[] frameN;
                float scale0;
                float scale1;
                // Cache hit on the earlier frame in P. If N does not hold `off1`, only that one
                // frame is decoded. Example: P=2, N=3 and a request for 2.x reuses both.
                if (off0 == mFramePIndex) {
                    if (off1 != mFrameNIndex) {
                        // frame = frameP, load next frame into frameN
                        frameP = mFrameP;
                        readFrameData(off1, fd1, mFrameN);
                        blendWithType = fd1.mFrameType;
                        mFrameNIndex = off1;
                        frameN = mFrameN;
                        blendWith = 2;
                    } else {
                        // frame = frameP, blend with frameN
                        frameP = mFrameP;
                        frameN = mFrameN;
                        blendWith = 1;
                    }
                } else if (off0 == mFrameNIndex) {
                    if (off1 != mFramePIndex) {
                        // frame = frameN, load next frame into frameP
                        frameP = mFrameN;
                        readFrameData(off1, fd1, mFrameP);
                        blendWithType = fd1.mFrameType;
                        mFramePIndex = off1;
                        frameN = mFrameP;
                        blendWith = 4;
                    } else {
                        // blend frame N, frame P
                        frameP = mFrameN;
                        frameN = mFrameP;
                        blendWith = 3;
                    }
                } else {
                    // Neither slot matches (start, seek or backward jump), so both frames are
                    // decoded and the slots reset to P=earlier, N=later.
                    readFrameData(off0, fd0, mFrameP);
                    mFramePIndex = off0;
                    readFrameData(off1, fd1, mFrameN);
                    mFrameNIndex = off1;
                    frameP = mFrameP;
                    frameN = mFrameN;
                    blendWith = 5;
                }
                // Weights and transform match layout 0; `frameP`/`frameN` here are the earlier and
                // later frames, not necessarily the slots of the same name.
                scale0 = (1.f - t) * mScaleX;
                scale1 = t * mScaleX;
                for (int i = 0; i < mFrameDataSize; i += 2) {
                    out_frameData[i] = frameP[i] * scale0 + frameN[i] * scale1 + mPosX;
                }
                scale0 = (1.f - t) * mScaleY;
                scale1 = t * mScaleY;
                for (int i = 1; i < mFrameDataSize; i += 2) {
                    out_frameData[i] = frameP[i] * scale0 + frameN[i] * scale1 + mPosY;
                }
            } else {
                // exact frame, no blending
                int off1 = frame;
                // Exact frame bypasses the cache slots entirely and leaves the cached indices
                // unchanged.
                FrameDescription2 fd0 = mFrameDescriptions.get(off1);
                readFrameData(off1, fd0, out_frameData);
                // An exact frame is decoded straight into the output; scaling and translation are
                // only applied when scale differs from 1 or a translation is set.
                if (mScaleX != 1.f || mScaleY != 1.f || mPosX != 0.f || mPosY != 0.f) {
                    for (int i = 0; i < mFrameDataSize; i += 2) {
                        out_frameData[i] = out_frameData[i] * mScaleX + mPosX;
                    }
                    for (int i = 1; i < mFrameDataSize; i += 2) {
                        out_frameData[i] = out_frameData[i] * mScaleY + mPosY;
                    }
                }
            }
            // Any call taking over 1 ms is logged, with the frame position and cache path.
            long t2 = System.currentTimeMillis() - t1;
            if (t2 > 1) {
                LogUtils.d(TAG, "getFrameData():WARNING: update data du=" + t2 + ", framePos=" + float_frame + ", switchIndex=" + blendWith + ", frameType=" + blendWithType);
            }
        }

        /**
         * Decodes one frame into `out_frameData` from its description. The result is the
         * untransformed vertex positions; scale and offset are applied by the caller.
         */
        private void readFrameData(int index, FrameDescription2 fd, float[] out_frameData) {
            // Frame 0 is served from the in-memory key frame, ignoring its description.
            if (index == 0) {
                System.arraycopy(mFrame0, 0, out_frameData, 0, mFrameDataSize);
            }  else if (fd.mFrameType == 2) {
                ByteBuffer buffer = ByteBuffer.wrap(mData);
                buffer.order(ByteOrder.LITTLE_ENDIAN);
                buffer.position(mHeader.mVerticesDataStart + fd.mVerticesDataStart);
                // A count mismatch is only logged; `mFrameDataSize` values are still read.
                if (fd.mVerticesCount * 2 != mFrameDataSize) {
                    LogUtils.e(TAG, "readFrameData(): ERROR: frameIndex=" + index + ", verticesCount error: " + fd.mVerticesCount * 2 + " != " + mFrameDataSize);
                }
                for (int i = 0; i < mFrameDataSize; ++i) {
                    out_frameData[i] = mFrame0[i] + (float) buffer.getShort() / 100.0f;
                }
            } else if (fd.mFrameType == 4) {
                // same checks frame data
                System.arraycopy(mFrame0, 0, out_frameData, 0, mFrameDataSize);
                ByteBuffer buffer = ByteBuffer.wrap(mData);
                buffer.order(ByteOrder.LITTLE_ENDIAN);
                buffer.position(mHeader.mVerticesDataStart + fd.mVerticesDataStart);
                // Type 4 is sparse: after the frame 0 copy, each of `mVerticesCount` 6-byte
                // records overrides one vertex. Each record is a byte x, a byte y, then a short dx
                // and a short dy in hundredths.
                for (int i = 0; i < fd.mVerticesCount; ++i) {
                    byte x = buffer.get();
                    byte y = buffer.get();
                    float dx = (float) buffer.getShort() / 100.0f;
                    float dy = (float) buffer.getShort() / 100.0f;
                    // Grid x,y to interleaved index. With a width of 2 cells (3 vertices per row),
                    // x=1 and y=2 gives (1+6)*2 = 14, so x goes to 14 and y to 15.
                    int offDst = (x + y * (mHeader.mMeshWidth + 1)) * 2;
                    out_frameData[offDst] = mFrame0[offDst] + dx;
                    out_frameData[offDst + 1] = mFrame0[offDst + 1] + dy;
                }
            } else {
                // full frame data
                ByteBuffer buffer = ByteBuffer.wrap(mData);
                buffer.order(ByteOrder.LITTLE_ENDIAN);
                buffer.position(mHeader.mVerticesDataStart + fd.mVerticesDataStart);
                // As with type 2, a wrong count is only logged and a full frame is read.
                if (fd.mVerticesCount * 2 != mFrameDataSize) {
                    LogUtils.e(TAG, "readFrameData(): ERROR: index=" + index + ", verticesCount error: " + fd.mVerticesCount * 2 + " != " + mFrameDataSize);
                }
                for (int i = 0; i < mFrameDataSize; ++i) {
                    out_frameData[i] = buffer.getFloat();
                }
            }
        }
    }
}
