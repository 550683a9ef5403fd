package com.garvato.core.ent.protos;

import com.yy.mobile.yyprotocol.core.ByteString;
import com.yy.mobile.yyprotocol.core.Uint32;

/**
 * A message of the ent protocol, told apart by its max and min type. Implementations need a public
 * no-arg constructor, because replies are created by reflection.
 */
public interface IEntProtocol {
    Uint32 getMaxType();

    Uint32 getMinType();

    /** Encodes the body into bs. */
    void toString(ByteString bs);

    /** Decodes the body from bs. */
    void unString(ByteString bs);
}
