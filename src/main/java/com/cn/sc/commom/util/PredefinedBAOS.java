/*
 * Byte output stream sized up front, whose toByteArray skips the copy when the buffer is exactly
 * full.
 */
package com.cn.sc.commom.util;

import java.io.ByteArrayOutputStream;

/**
 * 带初始化大小的输出流
 */
public class PredefinedBAOS extends ByteArrayOutputStream {
    /**
     * With size 4 and four bytes written, toByteArray returns the stream's own array, so a later
     * reset() followed by writes changes that array.
     */
    public PredefinedBAOS(int size) {
        super(size);
    }

    @Override
    public byte[] toByteArray() {
        // 缓冲区正好写满时直接返回,避免复制
        if (count == buf.length)
            return buf;
        else
            return super.toByteArray();
    }
}
