package com.garvato.core.ent.protos;

import com.google.protobuf.nano.InvalidProtocolBufferNanoException;
import com.google.protobuf.nano.MessageNano;
import com.yy.mobile.yyprotocol.core.ByteString;

/**
 * An ent message whose body is a protobuf (javanano) message. Subclasses give the max/min type and
 * the usual writeTo/mergeFrom/computeSerializedSize.
 */
public abstract class EntMessageNano extends MessageNano implements IEntProtocol {

    @Override
    public void toString(ByteString bs) {
        bs.setBytes(MessageNano.toByteArray(this));
    }

    @Override
    public void unString(ByteString bs) {
        try {
            MessageNano.mergeFrom(this, bs.getBytes());
        } catch (InvalidProtocolBufferNanoException e) {
            throw new IllegalStateException("Bad protobuf body for " + getClass().getSimpleName(), e);
        }
    }
}
