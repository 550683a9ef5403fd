package com.garvato.core.ent.protos;

/**
 * A reply class that takes whatever max/min type arrived.
 */
public interface ISettableTypeEntProtocol extends IEntProtocol {
    void setMaxType(int maxType);

    void setMinType(int minType);
}
