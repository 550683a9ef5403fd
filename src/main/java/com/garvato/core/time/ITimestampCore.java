package com.garvato.core.time;

/**
 * Server time, synchronized over the service channel when it becomes ready.
 */
public interface ITimestampCore {
    void synchronize();
}
