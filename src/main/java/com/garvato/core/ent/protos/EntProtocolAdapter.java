/*
 * Stores the max and min type handed to its constructor and returns them unchanged. Because
 * toString(ByteString) and unString(ByteString) are empty, a subclass that overrides neither
 * writes no body and ignores any body it reads.
 */
package com.garvato.core.ent.protos;

import com.yy.mobile.yyprotocol.core.ByteString;
import com.yy.mobile.yyprotocol.core.Uint32;

/**
 * Holds the max/min type; subclasses override only the direction they use.
 */
public abstract class EntProtocolAdapter implements IEntProtocol {
    private final Uint32 mMaxType;
    private final Uint32 mMinType;

    public EntProtocolAdapter(Uint32 maxType, Uint32 minType) {
        mMaxType = maxType;
        mMinType = minType;
    }

    @Override
    public Uint32 getMaxType() {
        return mMaxType;
    }

    @Override
    public Uint32 getMinType() {
        return mMinType;
    }

    @Override
    public void toString(ByteString bs) {
    }

    @Override
    public void unString(ByteString bs) {
    }
}
