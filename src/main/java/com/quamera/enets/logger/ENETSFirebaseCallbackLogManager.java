package com.quamera.enets.logger;

public final class ENETSFirebaseCallbackLogManager {

    /**
     * The name assigned to this logger
     */
    private String name = "DefaultName";
    /**
     * Null until assigned; check it before calling through it.
     */
    private FirebaseLogInterface firebaseLogInterface = null;

}
