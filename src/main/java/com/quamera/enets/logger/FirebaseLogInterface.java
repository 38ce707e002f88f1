package com.quamera.enets.logger;

/**
 * Receiver of the SDK's log events; no implementation is registered.
 */
public interface FirebaseLogInterface {
}
